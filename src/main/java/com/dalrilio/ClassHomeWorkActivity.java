/*
 * Shows the teacher's class homework menu with three entries: homework, seat work and a
 * school-only entry. onCreate checks the login and builds the header. initView reads unread counts
 * from the intent extras "zuoye" and "jiance" and shows them as badges. Tapping an entry whose
 * badge is showing hides it, tells boutiqueRecommendActivity through setClassHome, and sends
 * SetCounterMessage to zero that counter on the server before the target screen starts from
 * TopActivity.topActivity. The seat-work and school-only entries first check the teacher's school
 * id and identity status.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.assignment.AssignmentActivity;
import com.fenvavio.R;

public class ClassHomeWorkActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private RelativeLayout class_homework_zuoye;
    private RelativeLayout class_homework_suitang;
    private RelativeLayout class_homework_smart;
    Intent intent;
    private TextView zuoye_num;
    private TextView suiyang_num;
    int zuoye = 0;
    int jiance = 0;
    /**
     * Filled only for teachers in teacherSpace; for others it stays 0, so teacherSpace takes its
     * else branch.
     */
    public long schoolid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // With no logged-in user, the app state is cleared and the views are never looked up;
        // super.onCreate still runs.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.class_homework);
            CommonUtil.getInstance().setColor(ClassHomeWorkActivity.this, this.getResources().getColor(R.color.font_color_white));

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = ((ImageView) main_header.findViewById(R.id.main_header_back));
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = ((TextView) main_header.findViewById(R.id.main_header_name));
            main_header_name.setText("班级作业");
            main_header_back.setOnClickListener(this);
            initView();
        }

        super.onCreate(savedInstanceState);
    }

    private void initView(){
        class_homework_zuoye = (RelativeLayout) findViewById(R.id.class_homework_zuoye);
        class_homework_suitang = (RelativeLayout) findViewById(R.id.class_homework_suitang);
        class_homework_smart = (RelativeLayout) findViewById(R.id.class_homework_smart);
        // Each listener is attached only if its view exists in the layout, so a missing row does
        // not throw.
        if (null != class_homework_zuoye)
            class_homework_zuoye.setOnClickListener(this);
        if (null != class_homework_suitang)
            class_homework_suitang.setOnClickListener(this);
        if (null != class_homework_smart)
            class_homework_smart.setOnClickListener(this);

        zuoye_num = (TextView) findViewById(R.id.zuoye_num);
        suiyang_num = (TextView) findViewById(R.id.suiyang_num);
        zuoye = getIntent().getIntExtra("zuoye",0);
        jiance = getIntent().getIntExtra("jiance",0);//随堂
        // A badge shows only for a count above zero, capped at 99. A count of 150 shows "99" and 5
        // shows "5"; both expressions give the same cap.
        if (zuoye>0){//作业
            zuoye_num.setVisibility(View.VISIBLE);
            zuoye_num.setText(""+(zuoye>=99?99:(zuoye)));
        }

        if (jiance>0){
            suiyang_num.setVisibility(View.VISIBLE);
            suiyang_num.setText((jiance<99?jiance:99)+"");
        }
    }
    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.class_homework_zuoye://老师端的作业
                // A visible badge means unread items, so the reset and the server request happen
                // only on the first tap; after that the badge is GONE.
                if (zuoye_num.getVisibility() == View.VISIBLE) {
                    zuoye_num.setVisibility(View.GONE);
                    zuoye_num.setText("");
                    OverallSituation.boutiqueRecommendActivity.setClassHome(1);
                    SetCounterMessage(ClientConnMessage.CounterMessage.MESSAGE_TYPE.kMsgTypeSchoolHomework);
                }
                intent = new Intent(TopActivity.topActivity, AssignmentActivity.class);
                startActivity(intent);
                break;
            case R.id.class_homework_suitang:
                teacherSpace();
                break;
            case R.id.class_homework_smart:
                // Needs a nonzero school id and identity status 2; otherwise the school-info
                // dialog is shown.
                if(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() != 0 && MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
                    Intent intent = new Intent(TopActivity.topActivity, ChurchWork2Activity.class);
                    TopActivity.topActivity.startActivity(intent);
                } else {
                    showDialog();
                }

                break;
            case R.id.main_header_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Skipped when the current show type is showTypeJiaoyanyuan. The dialog is posted to
     * TopActivity's UI thread and uses it as the Context.
     */
    private void showDialog() {
        if (OverallSituation.CurrentShowType != OverallSituation.showTypeJiaoyanyuan)
        {
            TopActivity.topActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.getInstance().gotoSetingSchoolInfo(TopActivity.topActivity, 1,R.layout.complete_schoolinfo_dialog);
                }
            });
        }
    }
    /**
     * The checks run in order. A school id above 0 comes first, but a student is stopped with a
     * toast. A teacher whose identity status is not 2 is sent to complete school info (code 20).
     * Only then is the seat-work badge cleared and ChurchWorkActivity opened.
     */
    private void teacherSpace(){
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()){
            schoolid = MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
        }

        if (schoolid > 0) {

            if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {//学生
                Toast.makeText(this,"您尚未加入班级",Toast.LENGTH_SHORT).show();
                return;
            }

            if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher() && MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() != 2) {
                CommonUtil.getInstance().gotoSetingPersonInfo(this,"您尚未加入学校，请完善学校信息",20);
                return;
            }



            if (suiyang_num.getVisibility() == View.VISIBLE) {
                suiyang_num.setVisibility (View.GONE);
                suiyang_num.setText ("");
                OverallSituation.boutiqueRecommendActivity.setClassHome(2);
                SetCounterMessage(ClientConnMessage.CounterMessage.MESSAGE_TYPE.kMsgTypeSchoolSeatwork);
            }

            intent = new Intent(TopActivity.topActivity, ChurchWorkActivity.class);
            TopActivity.topActivity.startActivity(intent);
        } else {
            CommonUtil.getInstance().gotoSetingPersonInfo(this,"您尚未加入学校，请完善学校信息",20);
        }
    }


    /**
     * Builds a SetCounterMessageReadedRequest for the current user with kSetToZero for the given
     * message type, and sends it through marsSend(1, 109, …).
     */
    private void SetCounterMessage(ClientConnMessage.CounterMessage.MESSAGE_TYPE message_type) {
        Log.e("dahui","SetCounterMessage---"+message_type);
        ClientConnIM.SetCounterMessageReadedRequest.Builder builder = ClientConnIM.SetCounterMessageReadedRequest.newBuilder();
        builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        ClientConnMessage.CounterMessage.Builder counterMessage = ClientConnMessage.CounterMessage.newBuilder();
        counterMessage.setMsgType(message_type);
        counterMessage.setType(ClientConnMessage.CounterMessage.TYPE.kSetToZero);
        builder.setMsg(counterMessage);
        Log.e("dahui","SetCounterMessage---"+builder.toString());
        byte[] bs = builder.build().toByteArray();
        MarsWrapple.marsSend(1, 109, bs, bs.length, "SetCounterMessageReaded");

    }
}
