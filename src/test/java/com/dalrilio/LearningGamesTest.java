package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrilio.learning.AnswerDialog;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LeaderboardActivity;
import com.dalrilio.learning.LevelListActivity;
import com.fenvavio.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The learning games: the seed student opens the games home (HomePageActivity, as the found page's
 * play_game starts it), which shows her game info (GConnGetMyGameInfo) and the week's sign-ins
 * (GConnGetMySignInInfo); she signs in for the day (GConnDoSignIn), which adds to her score, and a
 * second tap is shown as done. The levels (LevelListActivity, GConnGetGameScenesInfo) open the
 * first level's dialog and hold back the second; the ranking (GConnGetRankingList) lists her first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen: the games home's lists share what its texts leave
public class LearningGamesTest {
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
    public void theStudentSignsInAndSeesTheLevelsAndTheRanking() throws Exception {
        Activity top = AppStart.login(AppStart.launch(), "student", "654321");
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        assertTrue(top.toString(), top instanceof TopActivity);

        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(TopActivity.topActivity, HomePageActivity.class)).setup().get();
        final TextView score = home.findViewById(R.id.txt_score), signState = home.findViewById(R.id.txt_sign_state);
        await(() -> "积分 20".equals(score.getText().toString()) && signState.getText().length() > 0);
        assertEquals("李同学", ((TextView) home.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("实验小学", ((TextView) home.findViewById(R.id.txt_school)).getText().toString());
        assertEquals("已连续签到0天", signState.getText().toString());

        home.findViewById(R.id.txt_sign_in).performClick();
        await(() -> "积分 25".equals(score.getText().toString()) && "已连续签到1天".equals(signState.getText().toString()));
        RecyclerView week = home.findViewById(R.id.rcy_sign_in);
        assertEquals("已签", ((TextView) week.getChildAt(6).findViewById(R.id.btn_sign_in)).getText().toString());
        home.findViewById(R.id.txt_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("今天已经签到", ShadowToast.getTextOfLatestToast());
        assertEquals("积分 25", score.getText().toString());

        // music off: the games' background tracks (assets/music) are not in this build, and
        // Robolectric's MediaPlayer cannot start a player that has no data
        home.findViewById(R.id.txt_music).performClick();
        RecyclerView games = home.findViewById(R.id.rcy_game_type);
        games.getChildAt(0).performClick(); // 闯关答题
        Activity levels = AppStart.follow(home, 2000);
        assertTrue(levels.toString(), levels instanceof LevelListActivity);
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the levels arrive
        }
        RecyclerView now = levels.findViewById(R.id.rcy_level_now);
        now.getChildAt(1).performClick();
        assertEquals("请先通过前面的关卡", ShadowToast.getTextOfLatestToast());
        now.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AnswerDialog && ShadowDialog.getLatestDialog().isShowing());

        // as HomePageActivity starts it once the player has joined the ranking
        Activity board = Robolectric.buildActivity(LeaderboardActivity.class,
                new Intent(home, LeaderboardActivity.class)).setup().get();
        final TextView myRank = board.findViewById(R.id.txt_my_rank);
        await(() -> myRank.getText().toString().startsWith("我的排名"));
        assertEquals("我的排名：第1名", myRank.getText().toString());
        RecyclerView rows = board.findViewById(R.id.rcy_board);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
