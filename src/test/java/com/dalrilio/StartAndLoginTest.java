package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fenvavio.R;
import com.renlelin.util.BoutiquePromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

/** The start-and-login job, from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A server is started before each test and stopped after it, so versions and logins set by
        // one test stay with that test.
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        // This stops whatever server the field holds when the test ends, including the one
        // aNewerVersionIsOfferedOnTheLoadingScreen puts in place of the first.
        server.stop();
    }

    @Test
    public void wrongPasswordThenTheSeedTeacherThenAutoLogin() {
        Activity screen = AppStart.launch();
        assertTrue(screen instanceof LoginActivity);
        // A wrong password must leave the form on LoginActivity with the error line visible, and
        // the correct login below reuses that same screen.
        screen = AppStart.login(screen, AppStart.ACCOUNT, "wrong");
        assertTrue(screen instanceof LoginActivity);
        TextView error = screen.findViewById(R.id.login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("密码错误", error.getText().toString());

        screen = AppStart.leaveGuide(AppStart.login(screen, AppStart.ACCOUNT, AppStart.PASSWORD));
        assertTrue(screen.toString(), screen instanceof TopActivity);

        // the next start logs in with the account that the local store now holds
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        screen = AppStart.follow(Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get(), 5000);
        assertTrue(screen.toString(), screen instanceof TopActivity);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof BoutiquePromptDialog)); // the seed's version: no prompt
    }

    /**
     * With a newer version in the seed, a form login waits on the login screen for the prompt's answer: 下次再说 goes on
     * (and an upload then shows its progress). An auto-login start asks on the loading screen: 下次再说 closes the app,
     * 更新 installs it, and the next start asks at once to install the saved package and logs in.
     */
    @Test
    public void aNewerVersionIsOfferedOnTheLoadingScreen() throws Exception {
        // The server from startServer is stopped before one with app.version=1.0.1 takes its
        // place, or two would be running.
        server.stop();
        server = AppStart.startServer("app.version=1.0.1");
        Activity screen = AppStart.launch();
        Dialog prompt = null;
        for (int login = 0; login < 2; login++) { // the second with the OA interface file kept: the first one's download (4004) clears the flags anyway
            screen = AppStart.login(screen, "student", "654321");
            prompt = ShadowDialog.getLatestDialog();
            // The prompt's base context must be the login screen itself, which shows that the form
            // login waits there for an answer rather than moving on.
            assertTrue(screen.toString(), screen instanceof LoginActivity && prompt.isShowing() && ((ContextWrapper) prompt.getContext()).getBaseContext() == screen);
            prompt.findViewById(R.id.txt_cancel).performClick(); // 下次再说
            // Only the first pass logs out, so the second login starts from the form again. The
            // second pass stays logged in for the album step.
            screen = login == 0 ? HomeworkTest.logout(AppStart.leaveGuide(AppStart.follow(screen, 2000))) : AppStart.follow(screen, 2000);
        }
        ClassSpaceTest.studentsAlbum(screen);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Cancel has to come before goto. The start after the loop expects the saved package that
        // goto's answer leaves behind.
        for (int answer : new int[] {R.id.txt_cancel, R.id.txt_goto}) {
            Activity loading = AppStart.follow(Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get(), 2000);
            assertTrue(loading.toString(), loading instanceof LoadingActivity);
            prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing() && ((ContextWrapper) prompt.getContext()).getBaseContext() == loading);
            assertEquals("当前检测到新版本发布", ((TextView) prompt.findViewById(R.id.txt_prompt)).getText().toString());
            prompt.findViewById(answer).performClick();
            if (answer == R.id.txt_cancel) {
                assertTrue(loading.isFinishing());
            } else {
                // The install intent appears only after some time, so the test waits until one is
                // queued before reading it.
                AppStart.until(() -> shadowOf(loading).peekNextStartedActivity() != null);
                Intent install = shadowOf(loading).getNextStartedActivity();
                assertEquals("application/vnd.android.package-archive", install.getType());
                assertEquals("package 1.0.1", Files.readString(new File(install.getData().getPath()).toPath()));
            }
        }
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        AppStart.until(() -> loading.isFinishing()); // and the started screens, the last first: the home screen, the install
        // Robolectric's getNextStartedActivity removes what it returns, so the first call gives
        // the home screen and the second gives the install.
        assertEquals(TopActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertEquals("application/vnd.android.package-archive", shadowOf(loading).getNextStartedActivity().getType());
    }

    /** A link that opens the app without an identity starts it as the launcher does. */
    @Test
    public void aLinkWithoutAnIdentityStartsTheApp() {
        // A VIEW link with no identity in it has to reach the privacy dialog, just as a launcher
        // start does.
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("fenvavio://open"))).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing() && privacy.findViewById(R.id.agree) != null);
    }

    /** The old library's login data comes from the login: 我的 → 激励值等级 is the teacher's table. */
    @Test
    public void theMeTabShowsTheTeachersGrade() {
        Activity top = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        top.findViewById(R.id.main_me).performClick();
        top.findViewById(R.id.information_grade).performClick();
        Activity grade = AppStart.follow(top, 2000);
        assertTrue(grade.toString(), grade instanceof IntegralGradeActivity);
        // The header's source layout is what tells the teacher's grade table apart from the other
        // layouts.
        assertEquals(R.layout.integral_grade_teacher, grade.findViewById(R.id.main_header).getSourceLayoutResId());
    }
}
