package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.boutique.SinglePlayer;
import com.fenvavio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The live lessons job: the seed teacher opens 发现 → 经典课堂, which lists her school's live lessons
 * (live/getLiveList), opens one, whose details (getLiveDetailsInfo) play its stream and count her
 * among its watchers (getLiveWatchRecordList); then 班级 → 正在直播 lists the lessons on air (the user
 * space's SearchICanSeeWebCast), and one of them plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LivesTest {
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
    public void theTeacherFindsTheLessonsOnAirOpensOneAndPlaysAnother() throws Exception {
        // 正在直播 brought back while no one is logged in (as Android does once the app's process
        // has ended) hands over to the start screen
        ActivityController<OngoingLiveActivity> none = Robolectric.buildActivity(OngoingLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OngoingLiveActivity.class)).create(); // finished in onCreate, it is not started
        assertTrue(none.get().isFinishing());
        assertEquals(LoadingActivity.class.getName(), shadowOf(none.get()).getNextStartedActivity().getComponent().getClassName());
        none.destroy();

        Activity top = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        assertTrue(top.toString(), top instanceof TopActivity);

        top.findViewById(R.id.main_found).performClick();
        top.findViewById(R.id.found_classic).performClick();
        Activity lessons = AppStart.follow(top, 2000);
        assertTrue(lessons.toString(), lessons instanceof DirectSeedingActivity);
        TextView lesson = AppStart.waitForText(lessons, "秋天的古诗朗读", 5000);
        assertTrue(AppStart.texts(lessons), lesson != null && AppStart.texts(lessons).contains("[巧算二十四点] [张主任] [正在直播]"));
        click(lessons.findViewById(R.id.seeding_lv), lesson);
        final Activity details = AppStart.follow(lessons, 2000);
        assertTrue(details.toString(), details instanceof DirectSeedingDetailsActivity);
        assertTrue(AppStart.texts(details), AppStart.waitForText(details, "简介：一起朗读《山行》，说说诗里的秋景。", 5000) != null);
        AppStart.assertPlays(details, "live_1.mp4");
        AppStart.until(() -> details.findViewById(R.id.recycler_Layout).getVisibility() == View.VISIBLE);

        top.findViewById(R.id.main_friend).performClick();
        top.findViewById(R.id.ly_home_live).performClick();
        Activity onAir = AppStart.follow(top, 2000);
        assertTrue(onAir.toString(), onAir instanceof OngoingLiveActivity);
        TextView other = AppStart.waitForText(onAir, "巧算二十四点", 5000);
        assertTrue(AppStart.texts(onAir), other != null && AppStart.texts(onAir).contains("[秋天的古诗朗读]"));
        click(onAir.findViewById(R.id.sliderLv), other);
        Activity player = AppStart.follow(onAir, 2000);
        assertTrue(player.toString(), player instanceof SinglePlayer);
        AppStart.assertPlays(player, "live_2.mp4");
    }

    /** Taps the list's row that holds the text. */
    private static void click(View list, TextView text) {
        ListView rows = (ListView) list;
        int position = rows.getPositionForView(text);
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, 0);
    }
}
