/*
 * Shows one user's shop page: a header with name, mood, course and student counts, a sex icon and
 * a face image, and below it three tabs backed by a view pager with a sliding underline. On
 * creation the views are bound, the user id is read from the intent and a request is started on a
 * worker thread with mHandler passed along. When the handler gets what 1 it parses the JSON reply
 * into the header and then builds the pager. Tab taps and swipes share typeDetail, while currIndex
 * tracks where the underline is. onDestroy unregisters from EventBus and nulls mHandler so late
 * replies are ignored.
 */
package com.dalrilio.boutique;

import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyViewPager;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.ViewPagerFragmentAdater;
import com.dalrilio.boutique.bean.ShopModel;
import com.dalrilio.fragment.BoutiqueShopCourseFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalShopActivity extends BaseActivity implements View.OnClickListener , ViewPager.OnPageChangeListener{

    private TextView txt_name,txt_mood,txt_course_count,txt_student_count;
    private ImageView iv_face,iv_sex,line;
    private TextView txt_boutiqueCourse,txt_famousTeacher,txt_studyGuide;
    private MyViewPager viewPager;//内容区域
    /**
     * Pager position of the selected tab, 0 to 2. onClick compares against it and onPageSelected
     * keeps it in step with swipes.
     */
    private int typeDetail;//当前选中的页卡编号
    private ShopModel model;
    private BoutiqueShopCourseFragment boutiqueFragment;
    private ViewPagerFragmentAdater vpgAdapter;
    private int userid;
    /**
     * Receives the request outcome on the main thread. what 1 carries the reply string in obj, and
     * what 2 and 3 only show a prompt.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://成功
                    // onDestroy sets the field to null but queued messages still reach this
                    // object, so this stops parsing and pager setup after the activity is gone.
                    if (mHandler == null) break;
                    String result = (String)msg.obj;
                    parseData(result);
                    // The pager is built only after a what 1 reply, even if parseData failed, so
                    // the tabs stay empty until the request succeeds.
                    initViewPager();
                    break;
                case 2://失败
                    CommonUtil.getInstance().promptInfoLong(viewPager,PersonalShopActivity.this,
                            "请求失败，请尝试重新登陆或稍后重试");
                    break;
                case 3://失败
                    CommonUtil.getInstance().promptInfoLong(viewPager,PersonalShopActivity.this,
                            "数据获取失败，请稍后重试");
                    break;
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.boutique_personalshop);
        // Added here and removed in onDestroy, so the shared list holds the activity only while it
        // is alive.
        OverallSituation.contextList.add(this);
        CommonUtil.getInstance().setColor(this,this.getResources().getColor(R.color.work));
        initView();
        setListener();
        initdata();
        // Runs last because it needs the line view bound by initView.
        initCursorPos();
    }
    private void initView(){
        RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.main_header);
        ImageView iv_left = (ImageView)rl_main.findViewById(R.id.main_header_back);
        iv_left.setVisibility(View.VISIBLE);
        TextView tv_headerName = (TextView) rl_main.findViewById(R.id.main_header_name);
        tv_headerName.setText("个人店铺");
        iv_left.setOnClickListener(this);
        txt_name = (TextView)findViewById(R.id.txt_name);
        txt_mood = (TextView)findViewById(R.id.txt_mood);
        txt_course_count = (TextView)findViewById(R.id.txt_course_count);
        txt_student_count = (TextView)findViewById(R.id.txt_student_count);
        txt_boutiqueCourse = (TextView)findViewById(R.id.txt_boutiqueCourse);
        txt_famousTeacher = (TextView)findViewById(R.id.txt_famousTeacher);
        txt_studyGuide = (TextView)findViewById(R.id.txt_studyGuide);
        iv_face = (ImageView)findViewById(R.id.iv_face);
        iv_sex = (ImageView)findViewById(R.id.iv_sex);
        line = (ImageView)findViewById(R.id.line);
        txt_boutiqueCourse.setOnClickListener(this);
        txt_famousTeacher.setOnClickListener(this);
        txt_studyGuide.setOnClickListener(this);
        viewPager = (MyViewPager)findViewById(R.id.viewPager);
    }
    private void setListener(){
    }
    private void initdata() {
        // Falls back to 0 when the intent has no "userid" extra, and 0 is then sent as the query
        // value.
        userid = getIntent().getIntExtra("userid",0);
        final  String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api","shop_user");
        if(Control.getSingleton().isNetworkAvailable(this)){
            // Without a session value no request is made and no message is shown, so the page
            // keeps its layout defaults.
            if(!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread. Results come back only through mHandler, whose
                        // handler code touches the views.
                        OkhttpRequest.getInstance().boutiqueBuyList( url + "?userid="+userid,mHandler );
                    }
                }).start();
            }
        }else{
            CommonUtil.getInstance().promptInfoLong(viewPager,PersonalShopActivity.this,
                    "当前无可用网络");
        }
    }
    protected void initViewPager() {
        // 初始化页卡的Fragment
        List<Fragment> fragmentList = new ArrayList<>();
        // Fragment types 1, 2 and 3 map to pager positions 0, 1 and 2. This local shadows the
        // unused field of the same name.
        BoutiqueShopCourseFragment boutiqueFragment = new BoutiqueShopCourseFragment(this,1);
        BoutiqueShopCourseFragment famousTeacher = new BoutiqueShopCourseFragment(this,2);
        BoutiqueShopCourseFragment studyGuide = new BoutiqueShopCourseFragment(this,3);
        fragmentList.add(boutiqueFragment);
        fragmentList.add(famousTeacher);
        fragmentList.add(studyGuide);
        // 适配器
        vpgAdapter = new ViewPagerFragmentAdater(getSupportFragmentManager(),fragmentList);
        // 绑定适配器
        viewPager.setAdapter(vpgAdapter);
        // 设置默认页
        viewPager.setCurrentItem(0);
        // Registered after the adapter and default page are set.
        viewPager.addOnPageChangeListener(this);
    }
    /**
     * Gives the activity a subscriber method, because EventBus rejects register() for a class that
     * has none.
     */
    @Subscribe
    public void onMessageEvent(int positon) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps typeDetail matching swipes, so a later tap on the now-current tab is treated as a
        // no-op.
        this.typeDetail = position;
        viewPager.setCurrentItem(position);
        textChangeColor(position);
        lineMove(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_header_back:
                finish();
                break;
            case R.id.txt_boutiqueCourse:
                // Tapping the tab already shown does nothing. Otherwise setCurrentItem fires
                // onPageSelected, which recolors the titles and moves the underline.
                if(typeDetail != 0){
                    typeDetail = 0;
                    viewPager.setCurrentItem(typeDetail);
                }
                break;
            case R.id.txt_famousTeacher:
                if(typeDetail != 1){
                    typeDetail = 1;
                    viewPager.setCurrentItem(typeDetail);
                }
                break;
            case R.id.txt_studyGuide:
                if(typeDetail != 2){
                    typeDetail = 2;
                    viewPager.setCurrentItem(typeDetail);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler = null;
        OverallSituation.contextList.remove(this);
    }
    protected void parseData(String json){
        try{
            JSONObject jsonobject = new JSONObject(json);
            // getString throws JSONException when "data" is missing. The catch below only logs it,
            // so the header keeps its defaults.
            if(!TextUtils.isEmpty(jsonobject.getString("data"))){
                JSONObject object = new JSONObject(jsonobject.getString("data"));
                ShopModel model = new ShopModel();
                model.setUserid(object.getInt("userid"));
                model.setCnum(object.getInt("cnum"));
                model.setStuNum(object.getInt("stunum"));
                model.setSex(object.getInt("sex"));
                model.setUserName(object.getString("username"));
                model.setUserFace(object.getString("face"));
                model.setMood(object.getString("mood"));
                updateUI(model);
            }
        }catch (JSONException e){
            // Any missing or mistyped field aborts the whole parse before updateUI, so the header
            // is never partly filled.
            Log.e("yang","JSONException error :" + e.getLocalizedMessage());
        }
    }
    private void updateUI(ShopModel model){
        txt_name.setText(model.getUserName());
        // An empty or null mood shows the placeholder text instead.
        txt_mood.setText(TextUtils.isEmpty(model.getMood())?"这个人很懒，什么东西也没有留下……":model.getMood());
        // Appending "" makes a String. Passing the int alone would call setText(int), which treats
        // it as a string resource id.
        txt_course_count.setText(model.getCnum()+"");
        txt_student_count.setText( model.getStuNum()+"");
        // Only sex 1 shows the male icon, and every other value, including 0, shows the female
        // icon.
        iv_sex.setImageResource(model.getSex() == 1 ? R.drawable.icon_male : R.drawable.icon_female);
        CommonUtil.getInstance().getFaceForNet(model.getUserFace(),iv_face,1);
    }
    /**
     * @param type
     * @Description 顶部字体颜色变化
     */
    private void textChangeColor(int type){
        // Resets all three titles to gray first, so only the selected one is highlighted. Types
        // outside 0 to 2 leave all three gray.
        txt_boutiqueCourse.setTextColor(getResources().getColor(R.color.font_gray));
        txt_famousTeacher.setTextColor(getResources().getColor(R.color.font_gray));
        txt_studyGuide.setTextColor(getResources().getColor(R.color.font_gray));
        switch (type){
            case 0:
                txt_boutiqueCourse.setTextColor(getResources().getColor(R.color.work));
                break;
            case 1:
                txt_famousTeacher.setTextColor(getResources().getColor(R.color.work));
                break;
            case 2:
                txt_studyGuide.setTextColor(getResources().getColor(R.color.work));
                break;
            default:
                break;
        }
    }
    /**
     * Laid-out width of the underline, set in initCursorPos. It stays 0 until the posted runnable
     * runs.
     */
    private int bmpw = 0;// 动画图片宽度
    /**
     * Horizontal gap that centers the underline inside one third of the screen.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Tab the underline currently sits under. lineMove reads it as the animation's start before
     * overwriting it.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * 初始化动画
     */
    public void initCursorPos() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenW = dm.widthPixels;
        // The underline is one third of the screen wide and 6 pixels tall. For example, a
        // 1080-pixel screen gives 360.
        FrameLayout.LayoutParams layout_params=new FrameLayout.LayoutParams(screenW/3, 6);
        line.setLayoutParams(layout_params);
        // Posted so it runs after layout, when getWidth returns the real width rather than 0.
        line.post(new Runnable() {
            @Override
            public void run() {
                bmpw = line.getWidth();// 获取图片宽度
                // For example, a 1080-pixel screen with a 300-pixel line gives (360 - 300) / 2 =
                // 30. If the line fills its 360-pixel third, offset is 0.
                offset = (screenW/3 - bmpw) / 2;
                Matrix matrix = new Matrix();
                matrix.postTranslate(offset, 0);
                line.setImageMatrix(matrix);
            }
        });
    }
    /**
     * 移动动画
     *
     * @param position
     *            标题编号
     */
    private void lineMove(int position) {
        // Starts of the underline per tab are offset, bmpw + 2*offset and 2*bmpw + 4*offset. With
        // bmpw 300 and offset 30 these are 30, 360 and 720, one third of the screen apart.
        Animation animation = null;
        switch (position) {
            case 0:
                if (currIndex == 1) {
                    // Slides from tab 1's spot back to 0. The offset for tab 0 already comes from
                    // the image matrix set in initCursorPos.
                    animation = new TranslateAnimation(bmpw + 2 * offset, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(2 * bmpw + 4 * offset, 0,
                            0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, bmpw + 2
                            * offset, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(2 * bmpw + 4 * offset,
                            bmpw + 2 * offset, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, 2 * bmpw + 4
                            * offset, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(bmpw + 2 * offset, 2
                            * bmpw + 4 * offset, 0, 0);
                }
                break;
            default:
                break;
        }
        // Recorded before the animation starts, so the next move begins from this tab.
        currIndex = position;
        // Keeps the underline at its end position after the 300 ms slide instead of snapping back.
        animation.setFillAfter(true);
        animation.setDuration(300);
        line.startAnimation(animation);
    }
}
