/*
 * Shows a course's title, counts, description and teacher card inside whichever course screen
 * hosts it. onCreateView picks a mode from the host activity's type and wires the views. In play
 * mode it then fetches the course on a worker thread; in detail mode the host pushes a CourseModel
 * in through updateUiForDetail. A fetched response comes back through mHandler to parseData, which
 * fills the model and userid fields before updateUI copies them onto the views. Tapping the
 * teacher's face, name or more-courses link opens that teacher's shop for userid.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyScrollview;
import com.renlelin.util.CommonUtil;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.PersonalShopActivity;
import com.dalrilio.boutique.bean.CourseModel;
import com.dalrilio.boutique.bean.MybuyModel;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CourseIntrodutionFragment extends Fragment implements View.OnClickListener{

    /**
     * Host activity, either passed to the constructor or filled from getActivity() in
     * onCreateView; the mode checks, casts and toasts all use it.
     */
    private FragmentActivity activity;

    /**
     * Stays 0 when the host is neither course activity; then initData starts no request and the
     * scroll view gets no activity.
     */
    private int flag;//1.表示导生播放模块，2.表示精品课程详情
    private TextView txt_title;
    private TextView txt_learn_count;
    private TextView txt_play_count;
    private ImageView iv_face;
    private TextView txt_tc_name;
    private TextView txt_course_count;
    private TextView txt_student_count;
    private TextView txt_tc_introdution;
    private TextView txt_course_introdution;
    private MyScrollview myScrollview;
    private MybuyModel model;
    /**
     * Read from the play activity's "courseid" intent extra, defaulting to 0, and sent as the id
     * query parameter.
     */
    private int courseid;
    /**
     * Teacher id passed to the shop screen; it keeps its default 0 until parseData or
     * updateUiForDetail assigns it.
     */
    private int userid;

    /**
     * The framework uses this constructor when it re-creates the fragment; activity is then null
     * until onCreateView fills it.
     */
    @SuppressLint("ValidFragment")
    public CourseIntrodutionFragment(){

    }


    @SuppressLint("ValidFragment")
    public CourseIntrodutionFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_introdution_fragment,container,false);
        RelativeLayout rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        View line0  = (View) view.findViewById(R.id.line0);
        myScrollview = (MyScrollview) view.findViewById(R.id.myScrollview);
        if (activity == null) {
            activity = getActivity();
        }
        // The mode must be chosen before initView, because initView reads flag to hide views in
        // detail mode.
        if (activity!=null && activity instanceof CoursePlayActivity){
            rl_title.setVisibility(View.VISIBLE);
            flag = 1;
            courseid = ((CoursePlayActivity)activity).getIntent().getIntExtra("courseid", 0);
        }else if (activity!=null && activity instanceof  CourseDetailActivity){
            rl_title.setVisibility(View.GONE);
            line0.setVisibility(View.GONE);
            flag = 2;
        }
        // initView runs before initData so the view fields exist by the time a response reaches
        // updateUI.
        initView(view);
        initData();

        return view;
    }

    private void initView(View view) {
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_learn_count = (TextView) view.findViewById(R.id.txt_learn_count);
        txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);

        iv_face = (ImageView) view.findViewById(R.id.iv_face);
        txt_tc_name = (TextView) view.findViewById(R.id.txt_tc_name);
        iv_face.setOnClickListener(this);
        txt_tc_name.setOnClickListener(this);
        view.findViewById(R.id.txt_more_course).setOnClickListener(this);
        txt_course_count = (TextView) view.findViewById(R.id.txt_course_count);
        txt_student_count = (TextView) view.findViewById(R.id.txt_student_count);

        txt_tc_introdution = (TextView) view.findViewById(R.id.txt_tc_introdution);
        txt_course_introdution = (TextView) view.findViewById(R.id.txt_course_introdution);
        // In detail mode the teacher label and more-courses link are hidden, so only the face and
        // the name still open the shop.
        if (flag==2){
            view.findViewById(R.id.txt_tc_lb).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.txt_more_course)).setVisibility(View.GONE);
        }
    }

    private void initData() {
        switch (flag){
            case 1:
                // The base URL comes from the "shop_api"/"mybuy_detail" pair; the course id is
                // appended as ?id=.
                final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "mybuy_detail");
                // Without a session value no request is made, and the views keep their layout
                // defaults.
                if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                    // The request runs off the main thread, and its result is posted back through
                    // mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OkhttpRequest.getInstance()
                                    .boutiqueBuyList(url + "?id=" + courseid, mHandler);
                        }
                    }).start();
                }
                break;
            case 2:
                // Detail mode only hands the host to the scroll view; the cast holds because flag
                // 2 is set only for a CourseDetailActivity host.
                myScrollview.setActivity((CourseDetailActivity)activity);
                break;
            default:
                break;
        }

    }

    /**
     * Forwards a top offset to the scroll view, which is assigned only in onCreateView, so callers
     * must wait until the view exists.
     */
    public void setTopY(final int topY) {
        myScrollview.setTopY(topY);
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment, and
     * handleMessage runs there rather than on the request thread. A what of 1 carries the response
     * string in obj; 2 and 3 only show a toast.
     */
    public Handler mHandler = new Handler(){
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String response = (String) msg.obj;
                    parseData(response);
                    break;
                case 3:
                    Toast.makeText(activity,"数据获取失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(activity,"请求失败，请尝试重新登陆或稍后重试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void parseData(String response) {
        try {
            // The top-level "data" value is read as a string and parsed again as its own object,
            // so a response without "data" throws and lands in the catch.
            JSONObject dateObj = new JSONObject(response);

            JSONObject courseObj = new JSONObject(dateObj.getString("data"));
            if (!TextUtils.isEmpty(response)){
                model = new MybuyModel();
                model.setCourseTitle(courseObj.getString("course_title"));
                model.setCourseId(courseObj.getInt("course_id"));
                model.setCourseLearners(courseObj.getInt("course_learners"));
                model.setCoursePlays(courseObj.getInt("course_plays"));
                model.setCourseIntroduce(courseObj.getString("course_introduce"));
                model.setCourseUserid(courseObj.getString("course_userid"));
                model.setPicUrl(courseObj.getString("face"));

                // Any key read with getString, getInt or getJSONObject that is missing throws
                // JSONException and skips updateUI.
                JSONObject user_Obj = courseObj.getJSONObject("course_user");
                model.setCourseUser();
                model.getCourseUser().setUserName(user_Obj.getString("username"));
                model.getCourseUser().setMood(user_Obj.getString("mood"));
                model.getCourseUser().setFace(user_Obj.getString("face"));
                model.getCourseUser().setUserid(user_Obj.getString("userid"));
                // Uses optInt, so a missing or non-numeric id falls back to 0; the int is kept for
                // the shop intent while the model stores the same value as a string.
                userid = user_Obj.optInt("userid");
                model.getCourseUser().setStuNum(user_Obj.getInt("stunum"));
                model.getCourseUser().setcNum(user_Obj.getInt("cnum"));
                // The play activity learns the course author's id. If it was opened with the
                // "fromMsg" extra and already has a comment fragment, that fragment is told the
                // video author as well.
                if (activity instanceof CoursePlayActivity){
                    ((CoursePlayActivity) activity).courseAuthorId = user_Obj.getString("userid");
                    if (getActivity().getIntent().getBooleanExtra("fromMsg",false)){
                        if (((CoursePlayActivity) activity).commentFragment!=null){
                            ((CoursePlayActivity) activity).commentFragment.setVideoAuthor(user_Obj.getString("userid"));
                        }
                    }
                }
                updateUI();
            }else{
                Toast.makeText(activity,"数据异常，请稍后重试！",Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Parse errors are only logged, so the views keep whatever they showed before.
            Log.e("yang","JSONException error :"+e.getLocalizedMessage());
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void updateUI() {
        if (model != null){
            txt_title.setText(model.getCourseTitle());
            txt_course_introdution.setText(model.getCourseIntroduce());
            txt_course_count.setText("课程："+model.getCourseUser().getcNum());
            txt_learn_count.setText("课程："+model.getCourseUser().getcNum());
            txt_play_count.setText("播放："+ model.getCoursePlays());

            txt_student_count.setText("学生："+model.getCourseUser().getStuNum());
            // An empty mood hides the teacher introduction instead of leaving a blank line.
            if (!TextUtils.isEmpty(model.getCourseUser().getMood())){
                txt_tc_introdution.setText(""+model.getCourseUser().getMood());
            }else {
                txt_tc_introdution.setVisibility(View.GONE);
            }
            txt_tc_name.setText(model.getCourseUser().getUserName());
            Log.e("yang", "model.getCourseUser().getFace :" + model.getCourseUser().getFace() );
            CommonUtil.getInstance().getFaceForNet(model.getCourseUser().getFace(), iv_face, 1);

            // Only the play screen receives the course cover picture URL.
            if (activity instanceof CoursePlayActivity){
                ((CoursePlayActivity) activity).setCourseFace(model.getPicUrl());
            }
        }

    }

    //精品课程详解
    @SuppressLint("NewApi")
    public void updateUiForDetail(CourseModel courseModel) {
        // Fills the same views as updateUI, but from a CourseModel the caller supplies. It must
        // run after onCreateView, since every view field is null before that, and unlike updateUI
        // it hides no view.
        txt_course_introdution.setText(courseModel.getCourseInfo().getContent());
        txt_course_count.setText("课程："+courseModel.getUserInfo().getCnum());
        txt_student_count.setText("学生："+courseModel.getUserInfo().getStuNum());
        txt_tc_introdution.setText(""+courseModel.getUserInfo().getMood());
        txt_tc_name.setText(courseModel.getUserInfo().getUserName());
        // Detail mode sets userid here; play mode sets it in parseData.
        userid = courseModel.getUserInfo().getUserid();
        Log.e("yang", "face:" + courseModel.getUserInfo().getFace());
        CommonUtil.getInstance().getFaceForNet(courseModel.getUserInfo().getFace(), iv_face, 1);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_face:
            case R.id.txt_more_course:
            case R.id.txt_tc_name:
                // All three click targets share this branch and open the shop with the current
                // userid.
                Intent intent = new Intent(activity,PersonalShopActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
        }
    }
}
