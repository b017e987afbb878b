/*
 * Shows one join request and lets the user approve or reject it. The request is taken from
 * RecentlySystomActivity.recentlySystomActivity's list at the "position" intent extra. Its
 * new_isadd status decides the view: 0 shows accept and reject buttons that send an
 * ApproveStudentApplyRequest. 1 and 2 show who handled it, and that user's name is looked up over
 * the network unless it is the logged-in user. Replies come back through EventBus into busEvent,
 * which updates the screen and the local database and then asks the list activity to reload.
 * EventBus registration happens in onCreate and unregistration in onDestroy.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlySystomDetailsActivity extends BaseActivity {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private ImageView  systom_details_head;
    private TextView  systom_details_name;
    private TextView  systom_details_user;
    private TextView  systom_details_class;
    private TextView  systom_details_time;
    private TextView  systom_details_chuliuser;
    private TextView  systom_details_m;
    private Button systom_details_reject;
    private  Button systom_details_accept;
    private RelativeLayout systom_details_r;
    private LinearLayout button;
    private LinearLayout chuli;

    /**
     * The request shown on this screen. The click handlers and busEvent all read it after initView
     * sets it.
     */
    NewGroupBean bean = null;

    /**
     * The decision last sent: 1 for accept, 2 for reject, and 0 until a button is pressed.
     * busEvent stores it in the database and picks the result text from it.
     */
    private int myAgree = 0;
    /**
     * Cleared when the sender panel is tapped. From then on, name-lookup replies (cmd 3) no longer
     * update the handled-by panel.
     */
    private boolean isUser = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data the program is cleared, and no views are set up and no EventBus
        // registration is made.
        if(MarsControl.getSingleton().LoginRenlelin==null){
            Control.getSingleton().programClear(this);
        }else{
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.recently_systom_details);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("加群申请");
            // Registered before initView, which may send a name lookup whose reply is delivered to
            // busEvent.
            EventBus.getDefault().register(this);
            main_header_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });

            initView();
        }

    }

    private void initView() {
        // A missing "position" extra falls back to 0, the first request in the list activity's
        // data.
        bean =RecentlySystomActivity.recentlySystomActivity.messageInfoList.get(getIntent().getIntExtra("position",0));

        systom_details_head =(ImageView)findViewById(R.id.systom_details_head);
        systom_details_name=(TextView)findViewById(R.id.systom_details_name);
        systom_details_user=(TextView)findViewById(R.id.systom_details_user);
        systom_details_class=(TextView)findViewById(R.id.systom_details_class);
        systom_details_time=(TextView)findViewById(R.id.systom_details_time);
        systom_details_chuliuser=(TextView)findViewById(R.id.systom_details_chuliuser);
        systom_details_m=(TextView)findViewById(R.id.systom_details_m);
        systom_details_reject= (Button)findViewById(R.id.systom_details_reject);
        systom_details_accept=(Button)findViewById(R.id.systom_details_accept);
        button=(LinearLayout)findViewById(R.id.button);
        chuli=(LinearLayout)findViewById(R.id.chuli);

        systom_details_r=(RelativeLayout)findViewById(R.id.systom_details_r);
        systom_details_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUser = false;
                Intent intent = new Intent(RecentlySystomDetailsActivity.this, ContactFriendInfoActivity.class);
                // The sender id is cast to int for the profile screen's "userid" extra.
                intent.putExtra("userid",(int)bean.getNew_sendid());
                startActivity(intent);
            }
        });

        if (bean!=null){
            systom_details_head.setImageBitmap(CommonUtil.getInstance().getFace(bean.getNew_sendface()));
            systom_details_name.setText(bean.getNew_sendname());
            systom_details_user.setText(bean.getNew_sendid()+"");
            systom_details_class.setText(bean.getNew_sendclasstype()+"  "+bean.getNew_sendclassname());
            // Shows the second space-separated field of the send date text, so "A B" shows "B". A
            // value without a space has no index 1 and throws.
            systom_details_time.setText(bean.getNew_senddata().split(" ")[1]);
            //0 待处理   1 同意   2 拒绝

            switch (bean.getNew_isadd()){
                // Pending: both buttons become visible, and each records its choice in myAgree
                // before sending.
                case 0:
                    button.setVisibility(View.VISIBLE);
                    //拒绝
                    systom_details_reject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myAgree = 2;
                            sendDeails(false);
                        }
                    });
                    //同意
                    systom_details_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myAgree = 1;
                            sendDeails(true);
                        }
                    });
                    break;
                case 1:
                case 2:
                    // When the handler is the logged-in user, the name is already known locally,
                    // so no request is sent.
                    if( bean.getNew_processing()==MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()){
                        chuli.setVisibility(View.VISIBLE);
                        systom_details_chuliuser.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
                        switch (bean.getNew_isadd()){
                            case 1:
                                systom_details_m.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername()+"已同意该申请");
                                break;
                            case 2:
                                systom_details_m.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername()+"已拒绝该申请");
                                break;
                        }
                    }else{
                        // Asks for the base info of the single handler id. busEvent cmd 3 reads
                        // the first entry of the reply's list.
                        ClientConnIM.GetUserBaseInfoRequest.Builder builder = ClientConnIM.GetUserBaseInfoRequest.newBuilder();
                        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                        Log.e("devtag","---userid()-----"+bean.getNew_processing());
                        builder.addQueryUserids(bean.getNew_processing());
                        byte[] body = builder.build().toByteArray();
                        MarsWrapple.marsSend(1, 3,body, body.length, "RecentlySystomDetails");
                    }
                    break;
            }
        }
    }

    /**
     * Builds the approval for the request's sender (studentid) in class bean.getSchool() of the
     * teacher's school, with b as the agree flag, and sends it. The ApproveStudentApplyResponse is
     * handled under cmd 7 in busEvent.
     */
    private void sendDeails(Boolean b){
        ClientConnSchool.ApproveStudentApplyRequest.Builder builder = ClientConnSchool.ApproveStudentApplyRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        builder.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
        builder.setClassid(bean.getSchool());
        builder.setStudentid(bean.getNew_sendid());
        builder.setIsAgree(b);
        byte[] body = builder.build().toByteArray();
        MarsWrapple.marsSend(2, 7,body, body.length, "ApproveStudentApply");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        // The bus is shared, so events addressed to any other class are ignored here.
        if(pojo.cls.equals(RecentlySystomDetailsActivity.class)){
            switch (pojo.cmd) {
                case 3://客户端根据id查找回来的名称
                    if(isUser){
                        ClientConnIM.GetUserBaseInfoResponse getUserBaseInfoResponse = (ClientConnIM.GetUserBaseInfoResponse)pojo.obj;
                        chuli.setVisibility(View.VISIBLE);
                        systom_details_chuliuser.setText(getUserBaseInfoResponse.getList(0).getUsername());
                        switch (bean.getNew_isadd()){
                            case 1:
                                systom_details_m.setText(getUserBaseInfoResponse.getList(0).getUsername()+"已同意该申请");
                                break;
                            case 2:
                                systom_details_m.setText(getUserBaseInfoResponse.getList(0).getUsername()+"已拒绝该申请");
                                break;
                        }

                    }
                    break;
                //教师审核学生申请加入班级 [07接口]
                case 7:
                    ClientConnSchool.ApproveStudentApplyResponse oApproveStudentApplyResponse = (ClientConnSchool.ApproveStudentApplyResponse)pojo.obj;
                    switch (oApproveStudentApplyResponse.getResult()){
                        // On success the local record gets myAgree as its status and the current
                        // user as its handler. The buttons give way to the handled-by panel, and
                        // the list activity reloads from page 0.
                        case kCmdResultSuccess://返回成功
                            Toast.makeText(this,"处理成功",Toast.LENGTH_SHORT).show();
                            TopActivity.topActivity.adapter.updateGroupAdd(myAgree,bean.getNew_sendid(),//更新
                                    MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                            button.setVisibility(View.GONE);
                            chuli.setVisibility(View.VISIBLE);
                            systom_details_chuliuser.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
                            switch (myAgree){
                                case 1:
                                    systom_details_m.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername()+"已同意该申请");
                                    break;
                                case 2:
                                    systom_details_m.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername()+"已拒绝该申请");
                                    break;
                            }

                            RecentlySystomActivity.recentlySystomActivity.onDownPullRefresh();//刷新
                            break;
                        case kCmdResultNone://返回失败
                            Toast.makeText(this,"服务调用失败 ",Toast.LENGTH_SHORT).show();
                            break;
                        case kCmdResultInputError:
                            Toast.makeText(this,"传入数据格式错误或不合法",Toast.LENGTH_SHORT).show();
                            break;
                        // A service error is treated as an expired request: status 3 is written
                        // for the sender, both panels are hidden, and the list is reloaded.
                        case kCmdResultServiceError://申请已经失效
                            Toast.makeText(this,"申请已失效",Toast.LENGTH_SHORT).show();
                            TopActivity.topActivity.adapter.updateGroupAdd(3,bean.getNew_sendid(),//更新
                                    MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                            button.setVisibility(View.GONE);
                            chuli.setVisibility(View.GONE);

                            RecentlySystomActivity.recentlySystomActivity.onDownPullRefresh();

                            break;
                    }

                    break;
            }
        }

    }
    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;

        // Unregistering stops the bus from delivering replies to this destroyed activity.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();

        super.onDestroy();
    }
}
