package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenvavio.R;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The learning records (the 课程 tab's records page, RealestateActivity): the teacher opens the tab
 * and saves her class in settings (2/5), so the school info is read again and the page asks for her
 * first class's recorded lessons (the old library's record-course search); the rows show them, and
 * 我的班级 asks for them by grade and class number. Her lesson with questions plays its file, her
 * view is logged as she opens its homework (CourseHomeworkActivity), and its 学习记录 page shows
 * that she watched it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a common phone screen: the course tab holds more than Robolectric's 320x470
public class LearningRecordsTest {
    private static final String LESSON = "秋天的雨（课堂实录）";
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
    public void theTeacherBindsHerClassAndWatchesItsRecordedLessonAndItsHomework() throws Exception {
        Activity top = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        top.findViewById(R.id.main_demand).performClick();

        // 我的 → 学校: her first teaching row, saved again
        top.findViewById(R.id.main_me).performClick();
        top.findViewById(R.id.information_school).performClick();
        Activity school = AppStart.follow(top, 2000);
        ((ViewGroup) school.findViewById(R.id.add_setting)).getChildAt(0).findViewById(R.id.add_item).performClick();
        Activity row = AppStart.follow(school, 2000);
        row.findViewById(R.id.txt_save).performClick();
        shadowOf(school).receiveResult(shadowOf(school).getNextStartedActivityForResult().intent,
                shadowOf(row).getResultCode(), shadowOf(row).getResultIntent());
        AppStart.follow(school, 2000);
        school.findViewById(R.id.main_header_back).performClick();
        AppStart.destroyFinished();

        // the records page lists the class's two lessons, also when 我的班级 asks for them by number
        top.findViewById(R.id.main_demand).performClick();
        ListView list = top.findViewById(R.id.industry_list);
        AppStart.until(() -> AppStart.find(list, LESSON) != null);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        top.findViewById(R.id.class_own).performClick();
        AppStart.follow(top, 1500);
        assertTrue(AppStart.texts(top), AppStart.find(list, LESSON) != null && top.findViewById(R.id.nodata).getVisibility() != View.VISIBLE);

        // the lesson plays its file
        View lesson = (View) AppStart.find(list, LESSON).getParent().getParent();
        lesson.findViewById(R.id.realestate_item_buy).performClick();
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "进入课堂").performClick();
        Activity player = AppStart.follow(top, 2000);
        AppStart.assertPlays(player, "record_1.mp4");

        // after a second of its one, its homework: the player closes and logs the view
        Thread.sleep(1100);
        player.findViewById(R.id.write_homework).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agree).performClick();
        Activity homework = AppStart.follow(player, 2000);
        assertTrue(homework.toString(), homework instanceof CourseHomeworkActivity);
        assertTrue(AppStart.texts(homework), AppStart.find(homework.getWindow().getDecorView(), "答题详情") != null);
        ListView questions = homework.findViewById(R.id.add_friend_message);
        AppStart.until(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 5 + 1); // and the footer
        homework.findViewById(R.id.main_header_back).performClick();
        AppStart.follow(homework, 1000);

        // 学习记录: the class's view log shows her
        lesson.findViewById(R.id.record).performClick();
        Activity record = AppStart.follow(top, 2000);
        String log = new String(new URL(shadowOf((WebView) record.findViewById(R.id.realestate_web)).getLastLoadedUrl())
                .openStream().readAllBytes(), "UTF-8");
        assertTrue(log, log.contains("王老师：已观看1次"));
    }
}
