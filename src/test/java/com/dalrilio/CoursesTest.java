package com.dalrilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.PersonalShopActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import server.StandInServer;

/**
 * The courses job: the seed teacher opens her shop (shop_api/getsession, shop_user, shop_course),
 * one of her seed courses (shop_api/course, pinglun/get_comment_count_in_group), a video of its
 * catalogue (the play screen, shop_api/mybuy_detail), posts a comment there (pinglun/insert_comment)
 * and the course's comment list shows it (pinglun/get_comment_list_in_group). Nothing is bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a common phone screen: the course screens hold more than Robolectric's 320x470
public class CoursesTest {
    private static final String COURSE = "三年级语文阅读精讲", COMMENT = "讲得很清楚";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theTeacherCommentsOnHerCourseAndTheCourseListsTheComment() {
        Activity screen = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        if (screen instanceof LoginGuideActivity) {
            screen = AppStart.leaveGuide(screen);
        }
        assertTrue(screen.toString(), screen instanceof TopActivity);

        // the shop's session, which the app asks for once logged in
        AppStart.until(() -> !TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue));

        // her shop, as the course details' teacher name opens it
        Activity shop = Robolectric.buildActivity(PersonalShopActivity.class,
                new Intent(screen, PersonalShopActivity.class).putExtra("userid", 10001)).setup().get();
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
