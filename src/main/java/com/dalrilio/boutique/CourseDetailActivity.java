/*
 * Shows one course's details. onCreate registers with EventBus and the shared context list, then
 * starts two background requests: the course detail and the course's comment count. Both answer
 * through mHandler on the main thread. parseData turns the detail JSON into model plus two
 * parallel lists (chapter titles and each chapter's videos), and updateUI copies them into the
 * header views, the introduction and catalog fragments and the global curriculumBean. Three
 * fragments share the ly_fragment container; the tab clicks swap them and slide an underline
 * cursor. A successful purchase (request 304) or an EventBus event with cmd -1 reloads the detail.
 */
package com.dalrilio.boutique;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.bean.CourseModel;
import com.dalrilio.boutique.bean.VideoModel;
import com.dalrilio.fragment.CourseCatalogFragment;
import com.dalrilio.fragment.CourseIntrodutionFragment;
import com.dalrilio.fragment.CoursePlayCommentFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情页面
 */


public class CourseDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView txt_introdution,txt_catalog,txt_teacher;
    private ImageView iv_main_pic,line;
    private TextView txt_main_title,txt_validity,txt_courseCount,txt_createTime,ly_label;
    private TextView txt_comment;
    /**
     * Reset to null at the start of every parse, so it stays null until a response with keys true
     * has been parsed; the teacher tab checks it before use.
     */
    public CourseModel model;
    /**
     * Entry i holds the videos of the chapter titled parent_list.get(i); parseData,
     * updateVideoData and onDestroy always clear both lists together so the indices stay aligned.
     */
    public ArrayList<ArrayList<VideoModel.Video>> data_list = new ArrayList<>() ;//二级列表子的数据
    public ArrayList<String> parent_list = new ArrayList<>(); //二级列表父级数据
    /**
     * Static handle to the live instance, set in mInitialize and cleared in onDestroy.
     */
    public static CourseDetailActivity courseDetailActivity ;
    private LinearLayout ly_top,ly_fragment;
    private RelativeLayout error_page;

    private RelativeLayout rl_top ;
    /**
     * Measured height of rl_top, read once after the first layout pass; doSomething uses it as the
     * full height when expanding, and it is 0 until that measurement runs.
     */
    public int topY ;
    /**
     * 0 while the top header is expanded, 1 once doSomething(true) has collapsed it; repeated
     * calls in the same direction return early.
     */
    int flag;
    private CourseIntrodutionFragment introdutionFragment;
    private CourseCatalogFragment catalogFragment;
    private CoursePlayCommentFragment commentFragment;

    public int courseid;
    /**
     * Starts at the default 0 but initCursorPos sets it to 1 after layout; onClick compares
     * against it to ignore taps on the tab that is already selected.
     */
    private int typeDetail; //0 是简介 ， 1是目录 ，2是评论
    /**
     * Created with the no-argument constructor inside the activity, so it is bound to the main
     * looper; the background request threads deliver their results here, keeping parsing and view
     * updates on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries a detail JSON string, 2 an error JSON string, 3 is a plain failure
            // toast, 4 triggers a reload, and 5 carries the comment-count JSON requested with code
            // 5 in requestCommentCount.
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    parseData(data);
                    break;

                case 2:
                    String errorStr = (String) msg.obj;
                    parseError(errorStr);
                    break;

                case 3:
                    Toast.makeText(CourseDetailActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;

                // Reloads the detail and the comment fragment's list; it does not re-request the
                // total shown on the comment tab.
                case 4:
                    updateCommentCount();
                    break;
                case 5:
                    String mData = (String) msg.obj;
                    parseCommentCount(mData);
                    break;
            }
        }
    };

    /**
     * super is not called, so the default saving of view and fragment state is skipped.
     */
    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boutique_course_detail);
        //EventBus  将自己注册到事件中心
        EventBus.getDefault().register(this);
        // Removed again in onDestroy, so the list only holds this activity while it is alive.
        OverallSituation.contextList.add(this);
        mInitialize();
    }

    private void mInitialize() {
        courseDetailActivity = this;
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        initView();
    }

    private void initView() {

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_header);
        ImageView ivBack = (ImageView) rl.findViewById(R.id.main_header_back);
        ivBack.setVisibility(View.VISIBLE);
        TextView headName = (TextView) rl.findViewById(R.id.main_header_name);
        headName.setText("课程详情");
        ivBack.setOnClickListener(this);

        txt_introdution = (TextView) findViewById(R.id.txt_introdution);
        txt_main_title = (TextView) findViewById(R.id.txt_main_title);
        txt_teacher = (TextView) findViewById(R.id.txt_teacher);
        txt_validity = (TextView) findViewById(R.id.txt_validity);
        txt_catalog = (TextView) findViewById(R.id.txt_catalog);
        iv_main_pic = (ImageView) findViewById(R.id.iv_main_pic);
        txt_courseCount = (TextView) findViewById(R.id.txt_courseCount);
        line = (ImageView)findViewById(R.id.line);
        ly_top = (LinearLayout) findViewById(R.id.ly_top);
        ly_fragment = (LinearLayout)findViewById(R.id.ly_fragment);
        error_page = (RelativeLayout)findViewById(R.id.error_page);

        txt_introdution.setOnClickListener(this);
        txt_catalog.setOnClickListener(this);
        txt_teacher.setOnClickListener(this);

        LinearLayout ly_botom_player = (LinearLayout) findViewById(R.id.ly_botom_player);

        TextView txt_buy = (TextView) findViewById(R.id.txt_buy);
        txt_buy.setOnClickListener(this);

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // post defers the read until after layout, when getHeight returns the real size; by then
        // initView has finished, so introdutionFragment already exists and receives the value.
        rl_top.post(new Runnable() {
            @Override
            public void run() {
               topY = rl_top.getHeight();
                if(introdutionFragment!=null){
                    introdutionFragment.setTopY(topY);
                }
            }
        });

        //补充label字段

        ly_label = (TextView) findViewById(R.id.ly_label);
        //创建时间
        txt_createTime = (TextView) findViewById(R.id.txt_createTime);
        //评论
        txt_comment = (TextView) findViewById(R.id.txt_comment);
        txt_comment.setOnClickListener(this);
        // Defaults to 0 when the extra is missing; every request below puts this id in its URL.
        courseid = getIntent().getIntExtra("courseid", 0);
        // The response is handled later on the main thread, after initView has assigned the
        // fragment fields that updateUI calls into.
        requestEvent();


        // The introduction fragment is added and hidden, and the comment fragment is added. The
        // catalog fragment then hides the others and is the only one shown.
        initIntrodutionFragment(true);
        initCommentFragment(true);
        initCatalogFragment(false);
        // After layout this selects the catalog tab and moves the cursor under it, matching the
        // catalog fragment shown just above.
        initCursorPos();

         requestCommentCount();

    }


    /**
     * Does nothing when there is no OkhttpRequest instance or its session value is empty, so no
     * error is shown in that case. Otherwise it appends the query on a new thread, e.g. courseid
     * 12 gives "?courseid=12&order=1&type=" followed by COMMENT_TYPE, and hands mHandler to the
     * request so the result comes back to the main thread.
     */
    protected void requestEvent() {

        final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "course");
        DeviceUtil.logMsg("courseDetailActivity catalog url :"+url);
        if (OkhttpRequest.getInstance() != null) {
            if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String bodyString = "?courseid=" + courseid+"&order=1&type="+ OverallSituation.COMMENT_TYPE;
                        OkhttpRequest.getInstance().boutiqueBuyList(url+bodyString, mHandler);
                    }
                }).start();
            }

        }
    }

    /**
     * 更新课程评论数
     */
    private void requestCommentCount(){
        // The URL is a template with [type], [target_groupid] and [userid] placeholders; with
        // courseid 12, "[target_groupid]" becomes "12".
        String curUrl = ClientConnImp.getSingleton().NetQueryWebApi("pinglun", "get_comment_count_in_group");
        DeviceUtil.logMsg("courseDetailActivity get_comment_count_in_group url :"+curUrl);
        // Without a network only a toast is shown and no request is made.
        if (!Control.getSingleton().isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty template means no request is made and the comment label keeps its layout text.
        if(!TextUtils.isEmpty(curUrl)){
            final String postString = curUrl.replace("[type]", "" + OverallSituation.COMMENT_TYPE)
                    .replace("[target_groupid]", "" + courseid)
                    .replace("[userid]", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The 5 passed here matches handler case 5, which sends the reply to
                    // parseCommentCount.
                    OkhttpRequest.getInstance().boutiqueRequestyn(postString, mHandler, 5, 5);
                }
            }).start();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_catalog:
                // Each tab returns early when already selected, so lineMove never gets the index
                // it is already on and no transaction is committed again.
                if(typeDetail == 1){
                    return;
                }
                typeDetail = 1;
                lineMove(typeDetail);
                initCatalogFragment(false);
                break;
            case R.id.txt_introdution:
                if(typeDetail ==0){
                    return;
                }
                typeDetail = 0;
                lineMove(typeDetail);
                initIntrodutionFragment(false);
                // Only the introduction tab expands the collapsed header; switching to the other
                // tabs leaves it as it is.
                doSomething(false);
                break;
            case R.id.txt_teacher:
                Intent intent = new Intent(this, PersonalShopActivity.class);
                // This relies on model having been parsed; until a detail response arrives, model
                // is null and the tap is ignored.
                if (model == null || model.getUserInfo() == null) {
                    break;
                }
                intent.putExtra("userid", model.getUserInfo().getUserid());
                startActivity(intent);
                break;
            case R.id.txt_comment:
                if(typeDetail == 2){
                    return;
                }
                typeDetail = 2;
                lineMove(typeDetail);
                initCommentFragment(false);
                break;

            case R.id.txt_buy:
                Intent buyIntent = new Intent(this,CourseBuyActivity.class);
                buyIntent.putExtra("courseid",courseid);
                // 304 is the request code that onActivityResult checks before reloading.
                startActivityForResult(buyIntent,304);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful purchase result reloads; a cancelled one leaves the current lists.
        if(requestCode==304&&resultCode==RESULT_OK){
            //更新视频列表
            updateVideoData();
        }
    }

    /**
     * The lists are emptied at once, before the new response arrives, and requestEvent fills them
     * again through parseData.
     */
    public void updateVideoData(){
        data_list.clear();
        parent_list.clear();
        requestEvent();
    }

    /**
     * Clears model and both lists first, so a response with keys false, or one that fails to
     * parse, never leaves old data behind. Every getInt and getString below throws on a missing
     * key; the catch then logs and stops, and updateUI is not called. If that happens after model
     * is assigned, model stays non-null but only partly filled.
     */
    protected void parseData(String data) {
        try {
            model = null;
            data_list.clear();
            parent_list.clear();
            JSONObject jsonObject = new JSONObject(data);
            Boolean keys = jsonObject.getBoolean("keys");
            if (keys) {
                // The "data" field holds JSON as a string, so it is parsed a second time.
                JSONObject jsonObject3 = new JSONObject(jsonObject.getString("data"));
                model = new CourseModel();
                CourseModel.CourseInfo courseInfo = model.new CourseInfo();
                JSONObject jsonObject1 = jsonObject3.getJSONObject("courseInfo");
                courseInfo.setId(jsonObject1.getInt("id"));
                courseInfo.setUserid(jsonObject1.getInt("userid"));
                courseInfo.setPriceCount(jsonObject1.getInt("pricecount"));
                courseInfo.setTypeid(jsonObject1.getInt("typeid"));
                courseInfo.setTestid(jsonObject1.getInt("testid"));
                courseInfo.setVideoNum(jsonObject1.getInt("videonum"));
                courseInfo.setPlayNum(jsonObject1.getInt("playnum"));
                courseInfo.setGrade(jsonObject1.getString("grade"));
                courseInfo.setSubject(jsonObject1.getString("subject"));
                courseInfo.setContent(jsonObject1.getString("content"));
                courseInfo.setTitle(jsonObject1.getString("title"));
                courseInfo.setTypeName(jsonObject1.getString("typeName"));
                courseInfo.setFace(jsonObject1.getString("face"));
                // addtime is the only optional course field; any other missing key aborts the
                // whole parse.
                if (jsonObject1.has("addtime")) {
                    courseInfo.setCreateTime(jsonObject1.getString("addtime"));
                }
                model.setCourseInfo(courseInfo);

                JSONObject jsonObject2 = jsonObject3.getJSONObject("userInfo");
                CourseModel.UserInfo userInfo = model.new UserInfo();
                userInfo.setUserid(jsonObject2.getInt("userid"));
                userInfo.setCnum(jsonObject2.getInt("cnum"));
                userInfo.setStuNum(jsonObject2.getInt("stunum"));
                userInfo.setSex(jsonObject2.getInt("sex"));
                userInfo.setUserName(jsonObject2.getString("username"));
                userInfo.setFace(jsonObject2.getString("face"));
                userInfo.setMood(jsonObject2.getString("mood"));
                model.setUserInfo(userInfo);

                JSONArray jsonArray = jsonObject3.getJSONArray("videoList");
                int size = jsonArray.length();

                for (int i = 0; i < size; i++) {
                    VideoModel videoModel = new VideoModel();
                    String name = jsonArray.getJSONObject(i).getString("ctitle");

                    // Like "data", "videos" arrives as a string and is parsed into an array here.
                    JSONArray videos = new JSONArray(jsonArray.getJSONObject(i).getString("videos"));

                    // The title and its child list are appended in the same iteration, keeping
                    // parent_list and data_list the same length and in the same order.
                    parent_list.add(name);

                    ArrayList<VideoModel.Video>child_list = new ArrayList<>(); //二级列表子的数据

                    for (int j = 0; j < videos.length(); j++) {
                         VideoModel.Video videoBean = videoModel.new Video();
                         videoBean.setTitle(videos.getJSONObject(j).getString("title"));
                         videoBean.setId_2(videos.getJSONObject(j).getInt("id"));
                         videoBean.setCid(videos.getJSONObject(j).getInt("cid"));
                         videoBean.setFile(videos.getJSONObject(j).getString("file"));
                         videoBean.setPoint(videos.getJSONObject(j).getString("point"));
                         videoBean.setPrice(videos.getJSONObject(j).getInt("price"));
                         videoBean.setHasbuy(videos.getJSONObject(j).getInt("status"));//1 表示已购买 0表示未购买
                        videoBean.setCommentCount(videos.getJSONObject(j).getInt("comment_count"));
                        videoBean.setLikeCount(videos.getJSONObject(j).getInt("zan_count"));
                         child_list.add(videoBean);
                     }
                    data_list.add(child_list);
                 }

                updateUI();
            } else {
                // A keys false reply replaces the whole page with the error view, using the
                // server's errstr text.
                errorPage(jsonObject.getString("errstr"));
            }
         } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }

    }

    /**
     * Shows the server's "data" text when it is non-empty and the fixed takedown message
     * otherwise; a reply with no "data" key throws, is only logged, and shows no error page.
     */
    protected void parseError(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                errorPage(jsonObject.getString("data"));
            }else{
                errorPage("该课程已下架");
             }

         } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }

    /**
     * Requires model, introdutionFragment and catalogFragment to be non-null, which holds when it
     * is called from a successful parseData after initView.
     */
    protected void updateUI() {
        txt_main_title.setText(model.getCourseInfo().getTitle());
        txt_teacher.setText(model.getUserInfo().getUserName());
        ly_label.setText(model.getCourseInfo().getTypeName());
        txt_createTime.setText( model.getCourseInfo().getCreateTime());

        Glide.with(this).load(model.getCourseInfo().getFace())
                .placeholder(R.drawable.default_img)
                .into(iv_main_pic);
        // Sums the videos in all chapters; e.g. chapters with 3 and 2 videos give "共5节", and an
        // empty videoList gives "共0节".
        int num =0;
        for(int i = 0 ; i<data_list.size();i++){
            ArrayList<VideoModel.Video> temp_list  = data_list.get(i);
            num += temp_list.size();
        }
        txt_courseCount.setText("共"+num+"节" );

        introdutionFragment.updateUiForDetail(model);

        catalogFragment.updateUiForDetail(data_list, parent_list);

        // Copies the course's image, type name, teacher, title and id into the global
        // curriculumBean, overwriting whatever a previous course left there.
        OverallSituation.curriculumBean.setOrder_image(model.getCourseInfo().getFace());
        OverallSituation.curriculumBean.setOrder_summary(model.getCourseInfo().getTypeName());
        OverallSituation.curriculumBean.setOrder_teacher(model.getUserInfo().getUserName());
        OverallSituation.curriculumBean.setOrder_title(model.getCourseInfo().getTitle());
        OverallSituation.curriculumBean.setCourse_id(model.getCourseInfo().getId());

    }

    /**
     * true collapses the header and false expands it; flag makes each direction run only once
     * until the other one runs.
     */
    public void doSomething(boolean bool){
        final boolean dir = bool;
        AnimatorSet animatorSet = null;

        if(bool){
            if(flag ==0){
                flag = 1;
            }else{
                return;
            }
            //隐藏
             animatorSet = new AnimatorSet();


            Log.e("yang","rl_top.getHeight:"+rl_top.getHeight());
            // Each update writes the animated value into rl_top's layout height and requests a
            // layout, so the height runs from topY down to 0 over 300 ms. If topY is still 0, it
            // runs from 0 to 0.
            final ValueAnimator va = ValueAnimator.ofInt(topY, 0);

             animatorSet.playTogether(va,ObjectAnimator.ofFloat(rl_top,"scaleY",1f,0.0f));


            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer)va.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = rl_top.getLayoutParams();
                    layoutParams.height = currentValue;
                    rl_top.requestLayout();
                }
            });

            va.setDuration(300);
            va.start();

        }else{
            //展示
            if(flag ==1){
                flag = 0;
            }else{
                return;
            }

            animatorSet = new AnimatorSet();
            // Made visible before it grows, so the rising height is drawn.
            rl_top.setVisibility(View.VISIBLE);

            // Mirrors the collapse: the height runs from 0 back up to the measured topY.
            final ValueAnimator va = ValueAnimator.ofInt(0, topY); //从小变大

            animatorSet.playTogether(va,ObjectAnimator.ofFloat(rl_top,"scaleY",0.0f,1f));

            animatorSet.setDuration(300);
            animatorSet.start();

            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) va.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = rl_top.getLayoutParams();
                    layoutParams.height = (int) currentValue;
                    rl_top.requestLayout();
                }
            });
            va.setDuration(300);
            va.start();

        }
        // When the set ends, dir picks the final visibility: GONE after a collapse, VISIBLE after
        // an expand.
        if(animatorSet!=null){

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(dir){
                        rl_top.setVisibility(View.GONE);
                    }else{
                        rl_top.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

    }


    /**
     * Undoes onCreate: unregisters from EventBus, drops queued handler messages so no stored
     * response is parsed later, and clears the static handle, lists, model and context-list entry.
     */
    protected void onDestroy() {
        super.onDestroy();

        catalogFragment = null;
        introdutionFragment = null;
        courseDetailActivity = null;
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        data_list.clear();
        parent_list.clear();
        model = null;
        OverallSituation.contextList.remove(this);
    }


    /**
     * Creates the fragment and adds it to ly_fragment only once. It then hides every existing
     * fragment, itself included, and shows itself only when isInit is false, so the first call
     * adds it hidden.
     */
    private void initIntrodutionFragment(boolean isInit) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (introdutionFragment == null) {
            introdutionFragment = new CourseIntrodutionFragment(this);
            transaction.add(R.id.ly_fragment, introdutionFragment);
        }
        hideFragment(transaction);
        if (!isInit) {
            transaction.show(introdutionFragment);
        }
        transaction.commit();
        // topY is still 0 during initView, so on the first call the value reaches the fragment
        // through the runnable posted on rl_top.
        if(topY!=0){
            introdutionFragment.setTopY(topY);
        }
    }

    /**
     * With isInit true the others are not hidden; initView passes false, so the catalog ends up as
     * the only visible fragment.
     */
    private void initCatalogFragment(boolean isInit) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (catalogFragment == null) {
            catalogFragment = new CourseCatalogFragment(this);
            transaction.add(R.id.ly_fragment, catalogFragment);
        }
        if (!isInit) {
            hideFragment(transaction);
        }
        transaction.show(catalogFragment);
        transaction.commit();
    }


    /**
     * Each field is null-checked because the fragments are created lazily and may not exist yet.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (introdutionFragment != null) {
            transaction.hide(introdutionFragment);
        }
        if (catalogFragment != null) {
            transaction.hide(catalogFragment);
        }
        if (commentFragment != null) {
            transaction.hide(commentFragment);
        }

    }

    /**
     * Called with true during init, so it is added and shown without hiding the rest; the catalog
     * call that follows hides it.
     */
    private void initCommentFragment(boolean isInit) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (commentFragment == null) {
            commentFragment = new CoursePlayCommentFragment(this);
            transaction.add(R.id.ly_fragment, commentFragment);
        }
        if (!isInit) {
            hideFragment(transaction);
        }
        transaction.show(commentFragment);
        transaction.commit();
    }


    /**
     * Hides the header, tab row, cursor line and fragment container and shows error_page with the
     * given text; nothing here shows them again.
     */
    private void errorPage(String str){
        rl_top.setVisibility(View.GONE);
        ly_top.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        ly_fragment.setVisibility(View.GONE);
        error_page.setVisibility(View.VISIBLE);
        TextView txt_prompt =  (TextView) error_page.findViewById(R.id.txt_prompt);
        txt_prompt.setText(str);
    }

    /**
     * Greys all three tabs, then highlights one: 0 introduction, 1 catalog, 2 comment; any other
     * value leaves all three grey.
     */
    private void textChangeColor(int type){
        txt_catalog.setTextColor(getResources().getColor( R.color.font_gray));
        txt_introdution.setTextColor( getResources().getColor( R.color.font_gray));
        txt_comment.setTextColor( getResources().getColor( R.color.font_gray));
        switch(type){
            case 0:
                txt_introdution.setTextColor( getResources().getColor( R.color.work));
                break;
            case 1:
                txt_catalog.setTextColor( getResources().getColor( R.color.work));
                break;
            case 2:
                txt_comment.setTextColor( getResources().getColor( R.color.work));
                break;
        }
    }
    /**
     * 游标
     */
    private int bmpw = 0;
    /**
     * Left margin of the cursor inside its slot; bmpw is the slot width and currIndex the tab the
     * cursor sits under, which lineMove uses as its start.
     */
    private int offset = 0;
    private int currIndex = 0;
    public void initCursorPos() {

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Despite its name, screenW is 210 dp converted to pixels, not the display width, so three
        // slots fill that fixed width.
        final int screenW = BitmapUtil.dip2px(this,210);
        // line's background must be a GradientDrawable, otherwise this cast throws.
        GradientDrawable lineDrawable = (GradientDrawable) line.getBackground();
        lineDrawable.setColor(getResources().getColor(R.color.green_title));
        line.post(new Runnable() {
            @Override
            public void run() {
                // bmpw is a third of the width, so offset = (screenW/3 - bmpw)/2 is always 0; e.g.
                // if dip2px gives 420, bmpw is 140 and offset 0.
                bmpw = (screenW/3);
                offset = (screenW/3-bmpw)/2;
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);
                line.setImageMatrix(matrix);
                //点击了 目录

                typeDetail = 1;
                lineMove(typeDetail);
            }
        });
    }

    /**
     * Slot starts are offset for tab 0, two for tab 1 and three for tab 2; with bmpw 140 and
     * offset 0 these are 0, 140 and 280. Each case animates from currIndex's slot to the target.
     * val must be 0 to 2 and differ from currIndex, or animation stays null and setFillAfter
     * throws.
     */
    private void lineMove(int val){
        int three = offset*4+bmpw*2;
        int two = offset*2+bmpw ;
        Animation animation = null ;
        switch (val){
            case 0:
                if(currIndex == 1){
                    animation = new TranslateAnimation(two,0,
                            0, 0);
                }else if(currIndex == 2){
                    animation = new TranslateAnimation(three,0,
                            0, 0);
                }
                break;
            case 1:
                if(currIndex == 0){
                    animation = new TranslateAnimation(offset,two,
                            0, 0);
                }else if(currIndex == 2){
                    animation = new TranslateAnimation(three,two,
                            0, 0);
                }
                break;
            case 2:
                if(currIndex == 0){
                    animation = new TranslateAnimation(offset,three,
                           0, 0);
                }else if(currIndex == 1){
                    animation = new TranslateAnimation(two,three,
                            0, 0);
                }
                break;
        }
        currIndex = val ;
        // setFillAfter keeps the line at the end position, since a TranslateAnimation does not
        // move the view itself.
        animation.setFillAfter(true);
        animation.setDuration(300);
        line.startAnimation(animation);
    }

    /**
     * 更新 目录、评论内容
     */
    public void updateCommentCount(){
        requestEvent();
        commentFragment.requestCourseCommentList(1);


    }
    //EventBus 统一接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo eventBusPojo) {
        // Only events addressed to this class with cmd -1 trigger the reload; ThreadMode.MAIN
        // delivers them on the UI thread.
        if (eventBusPojo.cls.equals(CourseDetailActivity.class)) {
            int type = eventBusPojo.cmd;
            if (type == -1) {
                DeviceUtil.logMsg(" 更新目录、评论内容 ");
                updateCommentCount();
            }
        }

    }

    /**
     * A status of "ok" with non-empty "data" sets the tab label, e.g. comment_count 8 gives "评论
     * 8"; empty data leaves the label unchanged, any other status shows a toast, and parse
     * failures are only logged.
     */
    private void parseCommentCount(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if ("ok".equals(jsonObject.getString("status"))) {
                if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    int commentCount = dataObject.getInt("comment_count");
                    //课程评论数
                    txt_comment.setText("评论 " + commentCount);
                }
            } else {
                Toast.makeText(this, getString(R.string.requestError), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
        }
    }
}
