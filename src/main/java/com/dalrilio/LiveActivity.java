/*
 * Shows a menu of tiles that, once a login object exists, opens other screens depending on the
 * user's role and school or class status. It also keeps a red dot in step with the shared list of
 * unread class activity ids. onCreate either hands off to Control.programClear or registers the
 * activity, inflates the layout and wires every tile to one MyListener through initView. Every
 * screen is launched from TopActivity.topActivity, so that static reference must be set before any
 * tap. Entering a class space clears the unread id list and notifies TopActivity's adapter and
 * badge.
 */
package com.dalrilio;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.TVShowActivity;
import com.dalrilio.learning.HomePageActivity;
import com.fenvavio.R;

public class LiveActivity extends BaseActivity {
    public boolean hadInitLayout;
    private Intent intent;
    private LinearLayout found_teacher, found_student, found_coach, found_classic, found_tesk, found_demand, play_game;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private MyListener myListener;
    /**
     * Starts at 0 and is set only for teachers in teacherSpace, so for any other user it stays 0
     * and teacherSpace sends them to profile setup.
     */
    long schoolid = 0;
    private TextView txt_game;
    /**
     * Public and read by showReadPointForClassActvity; it stays null whenever initView has not
     * run.
     */
    public ImageView iv_redPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no login object the layout is never set and initView never runs, so the views stay
        // null and the activity is not added to contextList.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Paired with the remove in onDestroy.
            OverallSituation.contextList.add(this);
            // requestWindowFeature has to come before setContentView; Android throws if a window
            // feature is requested after content is added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.found);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            // Passing the decor view lets the lookups in initView search the whole window.
            initView(getWindow().getDecorView(), getLayoutInflater());
        }

    }

    public void initView(View view, LayoutInflater inflater) {
        main_header = (RelativeLayout) view.findViewById(R.id.main_header);
        // The back arrow and title are looked up inside the header only, not the whole view.
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("校园直播");

        // One listener serves every clickable view; onClick tells them apart by view id.
        myListener = new MyListener();

//        获取控件id
        found_teacher = (LinearLayout) view.findViewById(R.id.found_teacher);
        found_student = (LinearLayout) view.findViewById(R.id.found_student);
        found_coach = (LinearLayout) view.findViewById(R.id.found_coach);
        found_classic = (LinearLayout) view.findViewById(R.id.found_classic);
        found_tesk = (LinearLayout) view.findViewById(R.id.found_tesk);
        found_demand = (LinearLayout) view.findViewById(R.id.found_demand);
        play_game = (LinearLayout) view.findViewById(R.id.play_game);
        txt_game = (TextView) view.findViewById(R.id.txt_game);

        iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);
        // Sets the dot's starting state: visible only when the shared list is non-null and
        // non-empty; later changes go through showReadPointForClassActvity.
        if (MarsControl.getSingleton().unreadClassActivityIds != null && MarsControl.getSingleton().unreadClassActivityIds.size() > 0) {
            iv_redPoint.setVisibility(View.VISIBLE);
        } else {
            iv_redPoint.setVisibility(View.GONE);
        }


        found_teacher.setOnClickListener(myListener);//名师风采
        found_student.setOnClickListener(myListener);//学生风采
        found_coach.setOnClickListener(myListener);//专栏辅导
        found_classic.setOnClickListener(myListener);//经典课堂
        found_tesk.setOnClickListener(myListener);//任务接取
        found_demand.setOnClickListener(myListener);//我要求助
        play_game.setOnClickListener(myListener);
        main_header_back.setOnClickListener(myListener);
        // The class space tile is not kept in a field; the listener is attached straight to it.
        view.findViewById(R.id.found_class_space).setOnClickListener(myListener);
    }

    /**
     * Writes to the outer intent field, and every launch goes through TopActivity.topActivity
     * rather than this activity.
     */
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.play_game:
                    intent = new Intent(TopActivity.topActivity, HomePageActivity.class);
                    // Shared-element transitions need API 21, so older devices start
                    // HomePageActivity without them; txt_game is paired with the transition name
                    // "main_header_name", which the target screen must use for the animation to
                    // match.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        TopActivity.topActivity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(TopActivity.topActivity, txt_game, "main_header_name").toBundle());
                    } else {
                        TopActivity.topActivity.startActivity(intent);
                    }
                    break;

                case R.id.found_teacher://名师风采
                    // The codes 0 to 3 are the ones listed in teacherSpace's Javadoc.
                    teacherSpace(0);
                    break;
                case R.id.found_student://学生风采
                    teacherSpace(1);
                    break;
                case R.id.found_coach://专栏辅导
                    teacherSpace(2);
                    break;
                case R.id.found_classic://经典课堂
                    teacherSpace(3);
                    break;
                case R.id.found_tesk://任务接取
                    // The task and help tiles skip teacherSpace's school checks and open
                    // InterspaceActivity directly with sign 3 or 4; signs 0 and 1 come from
                    // teacherSpace.
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 3);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.found_demand://我要求助
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    intent.putExtra("sign", 4);
                    TopActivity.topActivity.startActivity(intent);
                    break;
                case R.id.main_header_back:
                    LiveActivity.this.finish();
                    break;
                case R.id.found_class_space:
                    // Students are ignored here. Other users need a nonzero school id and identity
                    // status 2: with exactly one taught class they go straight to it; with any
                    // other count, 0 included, they get the class list. Otherwise they are sent to
                    // profile setup.
                    if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent())
                        break;
                    if (MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() != 0 && MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
                        if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassCount() == 1) {
                            gotoClassSpace(2);
                        } else {
                            intent = new Intent(TopActivity.topActivity, ClassSpaceClassListActivity.class);
                            TopActivity.topActivity.startActivity(intent);
                        }
                    } else {
                        // The unread badges are cleared even though this path never enters a class
                        // space.
                        setReaded();
                        CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入班级，请完善班级信息", 20);
                    }
                    break;
            }
        }
    }

    /**
     * An id of 1 does nothing; any other id opens the first taught class.
     */
    private void gotoClassSpace(int id) {
        switch (id) {
            case 1:
                break;
            default:
                // The class id is narrowed to int and sent as an int extra, so
                // ClassSpaceH5Activity has to read it as an int.
                int classId = (int) MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClass(0).getClassid();
                // Badges are cleared before the class space is launched.
                setReaded();
                intent = new Intent(TopActivity.topActivity, ClassSpaceH5Activity.class);
                intent.putExtra("classId", classId);
                TopActivity.topActivity.startActivity(intent);
                break;
        }
    }

    private void setReaded() {
        // The unread ids are handed to the adapter and the list is emptied first; only then is
        // TopActivity told to hide the class space badge.
        unreadClassSpaceRemoveForOnlyOne();
        TopActivity.topActivity.foundClassSpaceUnreadEvent(false);
    }

    /**
     * 老师群 0 ，学生群 1 ，专栏辅导 2 ，经典课堂 3
     */
    private void teacherSpace(int i) {

        // Only teachers refresh schoolid; for everyone else the field keeps its earlier value.
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
            schoolid = MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid();
        }
        // Trace: a teacher with school id 5 and identity status 1 gets the profile prompt. With
        // status 2 and i = 2, TVShowActivity opens. A user who is not a teacher keeps schoolid 0
        // and lands in the else branch.
        if (schoolid > 0) {
            // This check runs only after schoolid > 0, which needs the teacher flag, so it is
            // reached only when both the student and teacher flags are set.
            if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
                Toast.makeText(TopActivity.topActivity, "您尚未加入班级", Toast.LENGTH_SHORT).show();
                return;
            } else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher() && MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() != 2) {//老师未认证校
                CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入学校，请完善学校信息", 20);
                return;
            }
            // Values of i outside 0 to 3 match no case and do nothing.
            switch (i) {
//                老师群、学生群
                case 0:
                case 1:
                    intent = new Intent(TopActivity.topActivity, InterspaceActivity.class);
                    // For the teacher and student groups, the sign extra equals the tile code
                    // itself.
                    intent.putExtra("sign", i);
                    TopActivity.topActivity.startActivity(intent);
                    break;
//                专栏辅导
                case 2:
                    intent = new Intent(TopActivity.topActivity, TVShowActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;
//                经典课堂
                case 3:
                    intent = new Intent(TopActivity.topActivity, DirectSeedingActivity.class);
                    TopActivity.topActivity.startActivity(intent);
                    break;
            }
        } else {
            CommonUtil.getInstance().gotoSetingPersonInfo(TopActivity.topActivity, "您尚未加入学校，请完善学校信息", 20);
        }
    }

    /**
     * 显示班级动态红点
     *
     * @param show
     */
    public void showReadPointForClassActvity(boolean show) {
        // The null check covers calls made when initView never ran, for example on the no-login
        // path of onCreate.
        if (iv_redPoint != null) {
            if (show) {
                iv_redPoint.setVisibility(View.VISIBLE);
            } else {//未读班级动态为0时显示隐藏 红点，多处都调用所以得做判断
                // A hide request only takes effect once the shared unread list is null or empty,
                // so no caller can hide the dot while unread ids remain.
                if (MarsControl.getSingleton().unreadClassActivityIds == null || MarsControl.getSingleton().unreadClassActivityIds.size() == 0) {
                    iv_redPoint.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 当访问班级空间时，去除班级动态对相关条目的数量监听
     */
    private void unreadClassSpaceRemoveForOnlyOne() {
        // A null list is left alone. Otherwise each id is passed to TopActivity's adapter by
        // index, and the list is cleared only after the loop, because clearing first would leave
        // nothing to pass.
        if (MarsControl.getSingleton().unreadClassActivityIds != null) {
            for (int i = 0; i < MarsControl.getSingleton().unreadClassActivityIds.size(); i++) {
                TopActivity.topActivity.adapter.delSomesonClassNum(MarsControl.getSingleton().unreadClassActivityIds.get(i));
            }
            MarsControl.getSingleton().unreadClassActivityIds.clear();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown.
        OverallSituation.contextList.remove(this);
        super.onDestroy();
    }
}
