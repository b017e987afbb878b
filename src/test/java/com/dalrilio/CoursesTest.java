package com.dalrilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrilio.boutique.CourseBuyActivity;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.MicroClassActivity;
import com.dalrilio.boutique.MyBuyListActivity;
import com.dalrilio.boutique.MyOrderActivity;
import com.dalrilio.boutique.MyWalletActivity;
import com.dalrilio.boutique.OrderSearchActivity;
import com.dalrilio.boutique.PersonalShopActivity;
import com.dalrilio.boutique.TransactionRecordActivity;
import com.dalrilio.boutique.UpgradeActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import server.StandInServer;

/**
 * The courses job: the seed teacher opens her shop (shop_api/getsession, shop_user, shop_course),
 * one of her seed courses (shop_api/course, pinglun/get_comment_count_in_group), a video of its
 * catalogue (the play screen, shop_api/mybuy_detail), which plays its file after the non-WiFi prompt, posts a comment there (pinglun/insert_comment)
 * and the course's comment list shows it (pinglun/get_comment_list_in_group). The student searches
 * the entrance-exam courses (shop_api/getCourseList), opens one and its buying screen
 * (getBuyCourseDetail), plays its free video, whose order completes (createBuyOrder), and buys a
 * paid one, whose order the billing stand-in leaves unpaid; 我的订单 and its search (order) show it
 * 待付款, and she deletes it (delOrder); the wallet's record (record), 我的购买 and the course tab (mybuy)
 * show the free video's order, and the course's introduction counts its play. Both use the shop's session that the app asks for once logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a common phone screen: the course screens hold more than Robolectric's 320x470
public class CoursesTest {
    private static final String COURSE = "三年级语文阅读精讲", COMMENT = "讲得很清楚", EXAM_COURSE = "小升初数学冲刺";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // six more of the teacher's 精品课程 (练习课11 to 练习课16): her shop lists them seven a page
        String[] more = new String[18];
        for (int i = 0; i < 6; i++) {
            more[3 * i] = "course." + (11 + i) + ".teacher=10001";
            more[3 * i + 1] = "course." + (11 + i) + ".type=1";
            more[3 * i + 2] = "course." + (11 + i) + ".title=练习课" + (11 + i);
        }
        server = AppStart.startServer(more);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theTeacherPlaysAVideoOfHerCourseCommentsOnItAndTheCourseListsTheComment() throws Exception {
        Activity screen = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        if (screen instanceof LoginGuideActivity) {
            screen = AppStart.leaveGuide(screen);
        }
        assertTrue(screen.toString(), screen instanceof TopActivity);

        // the shop's session, which the app asks for once logged in
        AppStart.until(() -> !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue));

        // her shop, as the course details' teacher name opens it; made again (as after a
        // rotation), its pages come back through their empty constructor and list her course again
        ActivityController<PersonalShopActivity> shopScreen = Robolectric.buildActivity(PersonalShopActivity.class,
                new Intent(screen, PersonalShopActivity.class).putExtra("userid", 10001)).setup();
        assertTrue(AppStart.texts(shopScreen.get()), AppStart.waitForText(shopScreen.get(), COURSE, 5000) != null);
        Activity shop = shopScreen.recreate().get();
        // the first page's last course (the seventh) has its row, before the row that loads more
        RecyclerView courses = shop.findViewById(R.id.recyclerview);
        courses.scrollToPosition(6);
        assertTrue(AppStart.texts(shop), AppStart.waitForText(shop, "练习课15", 5000) != null);
        courses.scrollToPosition(0);
        TextView course = AppStart.waitForText(shop, COURSE, 5000);
        assertTrue(AppStart.texts(shop), course != null && AppStart.texts(shop).contains("[王老师]"));
        ((View) course.getParent()).performClick();
        Activity details = AppStart.follow(shop, 2000);
        assertTrue(details.toString(), details instanceof CourseDetailActivity);
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, "共2节", 5000) != null);
        assertTrue(AppStart.texts(details), AppStart.texts(details).contains("[" + COURSE + "]") && AppStart.texts(details).contains("[王老师]"));
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, "评论 0", 5000) != null);

        // the catalogue's first video (hers: it plays without buying)
        ExpandableListView catalogue = details.findViewById(R.id.expListview);
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, "第一单元", 2000) != null);
        catalogue.setSelectedChild(0, 0, true); // scrolled to the chapter's first video
        TextView video = AppStart.waitForText(details, "秋天的雨", 2000);
        assertTrue(AppStart.texts(details), video != null);
        int position = catalogue.getPositionForView(video);
        catalogue.performItemClick(catalogue.getChildAt(position - catalogue.getFirstVisiblePosition()), position, 0);
        Activity play = AppStart.follow(details, 2000);
        assertTrue(play.toString(), play instanceof CoursePlayActivity);
        idle(1000);
        // off WiFi the video waits for the go-ahead, then plays the file the server keeps for it
        AppStart.waitForText(play, "继续播放", 2000).performClick();
        AppStart.assertPlays(play, "course_1_1.mp4");

        // the comment tab, its input and send
        play.findViewById(R.id.txt_comment).performClick();
        idle(500);
        play.findViewById(R.id.iv_comment).performClick(); // asks for the soft keyboard
        keyboard(play, true);
        PopupWindow input = shadowOf(play.getApplication()).getLatestPopupWindow();
        assertTrue(String.valueOf(input), input != null);
        ((TextView) input.getContentView().findViewById(R.id.et_msg)).setText(COMMENT);
        input.getContentView().findViewById(R.id.tv_send).performClick();
        keyboard(play, false);
        assertTrue(AppStart.texts(play), AppStart.waitForText(play, "评论 1", 5000) != null);

        // back on the course: its comment list shows the comment
        details.findViewById(R.id.txt_comment).performClick();
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, COMMENT, 5000) != null);
    }

    @Test
    public void theStudentFindsACoursePlaysItsFreeVideoAndTheOrderOfAPaidOneStaysUnpaid() throws Exception {
        Activity top = AppStart.login(AppStart.launch(), "student", "654321");
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        assertTrue(top.toString(), top instanceof TopActivity);
        AppStart.until(() -> !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue));

        // the school tab's micro lessons, and their entrance-exam courses (shop_api/getCourseList)
        top.findViewById(R.id.main_friend).performClick();
        top.findViewById(R.id.ly_home_course).performClick();
        Activity micro = AppStart.follow(top, 2000);
        assertTrue(micro.toString(), micro instanceof MicroClassActivity);
        micro.findViewById(R.id.class_sx).performClick();
        Activity search = AppStart.follow(micro, 2000);
        assertTrue(search.toString(), search instanceof UpgradeActivity);
        // a word no course has, then one that a course has
        ((TextView) search.findViewById(R.id.setting_school_edit)).setText("物理");
        search.findViewById(R.id.search_search).performClick();
        AppStart.until(() -> search.findViewById(R.id.content_no).getVisibility() == View.VISIBLE);
        assertTrue(AppStart.texts(search), AppStart.find(search.getWindow().getDecorView(), EXAM_COURSE) == null);
        ((TextView) search.findViewById(R.id.setting_school_edit)).setText("数学");
        search.findViewById(R.id.search_search).performClick();
        TextView found = AppStart.waitForText(search, EXAM_COURSE, 5000);
        assertTrue(AppStart.texts(search), found != null);
        ListView results = search.findViewById(R.id.sliderLv);
        int row = results.getPositionForView(found);
        results.performItemClick(results.getChildAt(row - results.getFirstVisiblePosition()), row, 0);
        Activity details = AppStart.follow(search, 2000);
        assertTrue(details.toString(), details instanceof CourseDetailActivity);

        // buying: the course's videos with their prices and the student's balance (getBuyCourseDetail)
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, "第一讲", 5000) != null);
        details.findViewById(R.id.txt_buy).performClick();
        Activity buy = AppStart.follow(details, 2000);
        assertTrue(buy.toString(), buy instanceof CourseBuyActivity);
        assertTrue(AppStart.texts(buy), AppStart.waitForText(buy, "余额：20元", 5000) != null);
        buy.finish();

        // the catalogue's free video: its order completes (createBuyOrder) and it plays
        ExpandableListView catalogue = details.findViewById(R.id.expListview);
        catalogue.setSelectedChild(0, 0, true); // scrolled to the chapter's first video
        tap(catalogue, AppStart.waitForText(details, "分数应用题", 2000));
        Activity play = AppStart.follow(details, 3000);
        assertTrue(play.toString(), play instanceof CoursePlayActivity);
        idle(1000);
        AppStart.waitForText(play, "继续播放", 2000).performClick();
        AppStart.assertPlays(play, "course_3_1.mp4");
        play.finish();

        // the paid video: 购买 sends its order, which the billing stand-in leaves unpaid: the failure dialog
        catalogue.setSelectedChild(0, 1, true);
        idle(500);
        TextView paid = AppStart.waitForText(details, "比例应用题", 2000);
        assertTrue(AppStart.texts(details), paid != null);
        tap(catalogue, paid);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
        AppStart.until(() -> ShadowDialog.getLatestDialog().isShowing() && shadowOf(((ImageView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.iv_success)).getDrawable()).getCreatedFromResId() == R.drawable.pic_fail);

        // 我的订单: the paid order 待付款 above the free one, completed (shop_api/order)
        top.findViewById(R.id.main_me).performClick();
        top.findViewById(R.id.information_order).performClick();
        Activity orders = AppStart.follow(top, 2000);
        assertTrue(orders.toString(), orders instanceof MyOrderActivity);
        assertTrue(AppStart.texts(orders), AppStart.waitForText(orders, "比例应用题", 5000) != null);
        assertTrue(AppStart.texts(orders), AppStart.texts(orders).contains("[分数应用题] [免费]") && AppStart.texts(orders).contains("[已完成]"));
        assertTrue(orders.findViewById(R.id.order_tobepaid).getVisibility() == View.VISIBLE);

        // its search finds the unpaid one by its video's title
        orders.findViewById(R.id.setting_school_rLayout).performClick();
        Activity orderSearch = AppStart.follow(orders, 2000);
        assertTrue(orderSearch.toString(), orderSearch instanceof OrderSearchActivity);
        ((TextView) orderSearch.findViewById(R.id.setting_school_edit)).setText("比例");
        orderSearch.findViewById(R.id.search_search).performClick();
        assertTrue(AppStart.texts(orderSearch), AppStart.waitForText(orderSearch, EXAM_COURSE, 5000) != null);
        assertTrue(orderSearch.findViewById(R.id.order_tobepaid).getVisibility() == View.VISIBLE);
        orderSearch.finish();

        // deleted (shop_api/delOrder)
        orders.findViewById(R.id.order_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
        AppStart.until(() -> AppStart.find(orders.getWindow().getDecorView(), "比例应用题") == null);

        // the wallet's record (shop_api/record): the free order
        top.findViewById(R.id.information_recharge).performClick();
        Activity wallet = AppStart.follow(top, 2000);
        assertTrue(wallet.toString(), wallet instanceof MyWalletActivity);
        wallet.findViewById(R.id.txt_transaction).performClick();
        Activity record = AppStart.follow(wallet, 2000);
        assertTrue(record.toString(), record instanceof TransactionRecordActivity);
        assertTrue(AppStart.texts(record), AppStart.waitForText(record, EXAM_COURSE, 5000) != null);
        // made again (as after a rotation), its pages come back through their empty constructor and list it again
        Activity again = Robolectric.buildActivity(TransactionRecordActivity.class, record.getIntent()).setup().recreate().get();
        assertTrue(AppStart.texts(again), AppStart.waitForText(again, EXAM_COURSE, 5000) != null);

        // 我的 → 购买清单, opened before the course tab: the course of the free video (shop_api/mybuy)
        top.findViewById(R.id.information_purchase).performClick();
        Activity purchases = AppStart.follow(top, 2000);
        assertTrue(purchases.toString(), purchases instanceof MyBuyListActivity);
        assertTrue(AppStart.texts(purchases), AppStart.waitForText(purchases, EXAM_COURSE, 5000) != null);
        purchases.finish();

        // the course tab: the student's purchases (shop_api/mybuy), the course of the free video,
        // whose introduction counts the play (shop_api/mybuy_detail)
        top.findViewById(R.id.main_demand).performClick();
        TextView bought = AppStart.waitForText(top, EXAM_COURSE, 5000);
        assertTrue(AppStart.texts(top), bought != null);
        ((View) bought.getParent()).performClick();
        Activity course = AppStart.follow(top, 2000);
        assertTrue(course.toString(), course instanceof CoursePlayActivity);
        course.findViewById(R.id.txt_introdution).performClick();
        assertTrue(AppStart.texts(course), AppStart.waitForText(course, "播放：1", 5000) != null);
    }

    private static void tap(ExpandableListView catalogue, TextView video) {
        int position = catalogue.getPositionForView(video);
        catalogue.performItemClick(catalogue.getChildAt(position - catalogue.getFirstVisiblePosition()), position, 0);
        idle(500);
    }

    /**
     * The soft keyboard as the system shows or hides it: the window's visible frame (Robolectric
     * reports the display's size) loses or gets back its lower half while the window keeps its size.
     */
    private static void keyboard(Activity screen, boolean shown) {
        View decor = screen.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? decor.getHeight() / 2 : decor.getHeight());
        decor.requestLayout();
        idle(500);
    }

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
