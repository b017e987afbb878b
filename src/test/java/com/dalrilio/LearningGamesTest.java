package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilio.learning.AnswerActivity;
import com.dalrilio.learning.AnswerDialog;
import com.dalrilio.learning.AnswerErrorCampActivity;
import com.dalrilio.learning.AnswerResultActivity;
import com.dalrilio.learning.AnswerResultFailActivity;
import com.dalrilio.learning.HomePageActivity;
import com.dalrilio.learning.LeaderboardActivity;
import com.dalrilio.learning.LevelListActivity;
import com.fenvavio.R;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The learning games: the seed student opens the games home (HomePageActivity, as the found page's
 * play_game starts it), which shows her game info (GConnGetMyGameInfo) and the week's sign-ins
 * (GConnGetMySignInInfo); she signs in for the day (GConnDoSignIn), which adds to her score, and a
 * second tap is shown as done. The levels (LevelListActivity, GConnGetGameScenesInfo) open the
 * first level's dialog and hold back the second. With the games' music on she plays level 1
 * (begin_game_scene, submit_game_scene): one answer right and one wrong fails it; the wrong one is
 * in the wrong-answer book (get_my_error_questions), and answered right there it leaves it
 * (submit_err_ques_answer); played again with both right, the level passes, her score, experience
 * and passed levels grow, level 2 opens, and the ranking (GConnGetRankingList) lists her first.
 * The second student, with six days signed before today, signs in for the seventh and picks one of
 * the month's gift cards (GConnDoSignInPresent), which adds the gift to his score once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen, on which the games home scrolls to its lists
public class LearningGamesTest {
    /**
     * A new server for each test, so both tests start from the same seed data and neither sees
     * what the other changed.
     */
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
    public void theStudentSignsInPlaysALevelAndSeesTheRanking() throws Exception {
        // the host has no audio decoder: each of the games' tracks plays as the one-second tone it is
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity top = AppStart.login(AppStart.launch(), "student", "654321");
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        assertTrue(top.toString(), top instanceof TopActivity);

        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(TopActivity.topActivity, HomePageActivity.class)).setup().get();
        final TextView score = home.findViewById(R.id.txt_score), signState = home.findViewById(R.id.txt_sign_state);
        // Waits for both replies, game info for the score and sign-in info for the state; checking
        // the score alone could read the state before it has arrived.
        await(() -> "积分 20".equals(score.getText().toString()) && signState.getText().length() > 0);
        assertEquals("李同学", ((TextView) home.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("实验小学", ((TextView) home.findViewById(R.id.txt_school)).getText().toString());
        assertEquals("已连续签到0天", signState.getText().toString());

        home.findViewById(R.id.txt_sign_in).performClick();
        // One sign-in adds 5: 20 becomes 25, and the streak goes from 0 to 1 day.
        await(() -> "积分 25".equals(score.getText().toString()) && "已连续签到1天".equals(signState.getText().toString()));
        RecyclerView week = home.findViewById(R.id.rcy_sign_in);
        assertEquals("已签", ((TextView) week.getChildAt(6).findViewById(R.id.btn_sign_in)).getText().toString());
        RecyclerView days = home.findViewById(R.id.rcy_sign_continue);
        assertEquals(7, days.getChildCount());
        // With one day signed in a row, only the first day of the streak row has the marked
        // background; the second keeps the unmarked one.
        assertEquals(R.drawable.game_sign_date1, resId(days.getChildAt(0).findViewById(R.id.txt_1).getBackground()));
        assertEquals(R.drawable.game_sign_date_2, resId(days.getChildAt(1).findViewById(R.id.txt_1).getBackground()));
        // The month's gift cards stay hidden until the seventh day in a row.
        assertEquals(View.GONE, home.findViewById(R.id.rcy_sign_open).getVisibility());
        home.findViewById(R.id.txt_sign_in).performClick();
        // Lets the toast post; the score must stay at 25, since a second sign-in on the same day
        // adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("今天已经签到", ShadowToast.getTextOfLatestToast());
        assertEquals("积分 25", score.getText().toString());

        RecyclerView games = home.findViewById(R.id.rcy_game_type);
        assertEquals(3, games.getChildCount());
        games.getChildAt(0).performClick(); // 闯关答题
        Activity levels = AppStart.follow(home, 2000);
        assertTrue(levels.toString(), levels instanceof LevelListActivity);
        // There is no single view state to wait on here, so this waits a fixed 1.5 s of wall time
        // while the looper runs.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the levels arrive
        }
        RecyclerView now = levels.findViewById(R.id.rcy_level_now);
        now.getChildAt(1).performClick();
        // Level 2 is locked until level 1 has passed.
        assertEquals("请先通过前面的关卡", ShadowToast.getTextOfLatestToast());
        now.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AnswerDialog && ShadowDialog.getLatestDialog().isShowing());

        // Choosing B twice fails level 1, so the second question's right answer is not B. The
        // replay with B then A passes, so it is A.
        Activity failed = play(levels, 2, 2); // level 1: the first answer right, the second wrong
        assertTrue(failed.toString(), failed instanceof AnswerResultFailActivity);
        // The wrong answer appears in the wrong-answer row's count on the home list.
        await(() -> "已收录1道错题".equals(joinText(games, 1)));
        failed.findViewById(R.id.answer_result_next).performClick();

        games.getChildAt(1).performClick(); // 错题营
        Activity camp = AppStart.follow(home, 2000);
        assertTrue(camp.toString(), camp instanceof AnswerErrorCampActivity);
        await(() -> AppStart.find(camp.getWindow().getDecorView(), "A：正确") != null);
        // The book holds exactly the one question missed in the failed run.
        assertEquals("1/1", ((TextView) camp.findViewById(R.id.answer_num_size)).getText().toString());
        AppStart.find(camp.getWindow().getDecorView(), "A：正确").performClick();
        camp.findViewById(R.id.main_header_back).performClick();
        AppStart.destroyFinished(); // as Android does before the next screen starts
        await(() -> "已收录0道错题".equals(joinText(games, 1)));

        now.getChildAt(0).performClick();
        Activity passed = play(levels, 2, 1); // level 1 again, both right
        assertTrue(passed.toString(), passed instanceof AnswerResultActivity);
        // The pass adds 10: the score goes from 25 to 35.
        assertEquals("+10", ((TextView) passed.findViewById(R.id.answer_integral)).getText().toString());
        await(() -> "积分 35".equals(score.getText().toString()));
        assertEquals("10/49", ((TextView) home.findViewById(R.id.txt_experience)).getText().toString());
        assertEquals("已收录0道错题", joinText(games, 1));
        assertEquals("1 人已经加入", joinText(games, 0));
        passed.findViewById(R.id.answer_result_next).performClick();
        // The pass count changes only after the result screen's next button, so level 2 is tried
        // only after it has.
        await(() -> HomePageActivity.homePageActivity.hadPassNumber == 1);
        // Looked up again so the tap reaches whatever list the screen shows after the pass.
        now = levels.findViewById(R.id.rcy_level_now);
        now.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AnswerDialog && ShadowDialog.getLatestDialog().isShowing());

        // as HomePageActivity starts it once the player has joined the ranking
        Activity board = Robolectric.buildActivity(LeaderboardActivity.class,
                new Intent(home, LeaderboardActivity.class)).setup().get();
        final TextView myRank = board.findViewById(R.id.txt_my_rank);
        await(() -> myRank.getText().toString().startsWith("我的排名"));
        assertEquals("我的排名：第1名", myRank.getText().toString());
        RecyclerView rows = board.findViewById(R.id.rcy_board);
        // Runs layout so the board's first row exists as a child view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // The ranking shows passed levels, one for this student.
        assertEquals("1关", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_integral)).getText().toString());
    }

    @Test
    public void theSeventhDayInARowOpensTheMonthsGift() throws Exception {
        Activity top = AppStart.login(AppStart.launch(), "student2", "246810");
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(TopActivity.topActivity, HomePageActivity.class)).setup().get();
        final TextView score = home.findViewById(R.id.txt_score), signState = home.findViewById(R.id.txt_sign_state);
        // The second student starts with no score and six days already in a row.
        await(() -> "积分 0".equals(score.getText().toString()) && "已连续签到6天".equals(signState.getText().toString()));
        RecyclerView cards = home.findViewById(R.id.rcy_sign_open);
        assertEquals(View.GONE, cards.getVisibility());

        home.findViewById(R.id.txt_sign_in).performClick();
        // The seventh day adds the same 5: 0 becomes 5.
        await(() -> "积分 5".equals(score.getText().toString()) && "已连续签到7天".equals(signState.getText().toString()));
        RecyclerView days = home.findViewById(R.id.rcy_sign_continue);
        for (int i = 0; i < 7; i++) {
            assertEquals(R.drawable.game_sign_date1, resId(days.getChildAt(i).findViewById(R.id.txt_1).getBackground()));
        }
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(6, cards.getChildCount());
        // Picking the third card adds its gift of 20: 5 becomes 25.
        cards.getChildAt(2).performClick();
        await(() -> "积分 25".equals(score.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the other cards turn
        // Only the picked card, index 2, shows its medal in the picked style; the other five show
        // theirs in the other style.
        int[] medals = { R.drawable.medal_level_1_n, R.drawable.medal_level_2_n, R.drawable.medal_level_3_s,
                R.drawable.medal_level_4_n, R.drawable.medal_level_5_n, R.drawable.medal_level_6_n };
        for (int i = 0; i < 6; i++) {
            ImageView medal = cards.getChildAt(i).findViewById(R.id.iv_score);
            assertEquals(View.VISIBLE, medal.getVisibility());
            assertEquals(medals[i], resId(medal.getDrawable()));
        }

        OverallSituation.game.GConnDoSignInPresent(Control.getSingleton().m_handle, 1); // a second ask, as a pick makes it
        await(() -> "签到失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A second gift request is refused, and the reopened home shows the score still at 25 with
        // no cards offered.
        home.findViewById(R.id.main_header_back).performClick();
        HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(TopActivity.topActivity, HomePageActivity.class)).setup().get();
        final TextView scoreAgain = again.findViewById(R.id.txt_score), stateAgain = again.findViewById(R.id.txt_sign_state);
        await(() -> "积分 25".equals(scoreAgain.getText().toString()) && "已连续签到7天".equals(stateAgain.getText().toString()));
        assertEquals(View.GONE, again.findViewById(R.id.rcy_sign_open).getVisibility());
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Enters the level of the level dialog that shows, answers its questions with the choices (1-4: A-D); the result screen. */
    private static Activity play(Activity levels, int... choices) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Activity answer = AppStart.follow(levels, 2000);
        assertTrue(answer.toString(), answer instanceof AnswerActivity);
        int[] options = { R.id.answer_A, R.id.answer_B, R.id.answer_C, R.id.answer_D };
        for (int i = 0; i < choices.length; i++) {
            // For example, the second of two questions shows "2/2".
            String shown = (i + 1) + "/" + choices.length;
            await(() -> shown.equals(((TextView) answer.findViewById(R.id.answer_num_size)).getText().toString()));
            // mediaPlayer is read as a static field, hence get(null). It plays only because the
            // media info provider set at the start of the first test gives every track a length.
            java.lang.reflect.Field player = com.dalrilio.learning.BaseActivity.class.getDeclaredField("mediaPlayer");
            player.setAccessible(true);
            assertTrue("the game's music plays", ((MediaPlayer) player.get(null)).isPlaying());
            // Choices map 1 to A through 4 to D; a 0 or a 5 throws an index error.
            answer.findViewById(options[choices[i] - 1]).performClick();
            answer.findViewById(R.id.answer_next).performClick();
        }
        return AppStart.follow(answer, 3000);
    }

    /** The "joined" text of a row of the games home's list. */
    private static String joinText(RecyclerView games, int row) {
        return ((TextView) games.getChildAt(row).findViewById(R.id.txt_join)).getText().toString();
    }

    /**
     * Polls for up to 5 s of wall time. Each pass advances the main looper by 100 ms and sleeps 20
     * ms, so posted UI work and the server's replies on other threads can both progress. The final
     * check fails with "timed out" if the condition never held.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
