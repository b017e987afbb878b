package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvavio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The start-and-login job, from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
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
    public void wrongPasswordThenTheSeedTeacherThenAutoLogin() {
        Activity screen = AppStart.launch();
        assertTrue(screen instanceof LoginActivity);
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
    }

    /** The old library's login data comes from the login: 我的 → 激励值等级 is the teacher's table. */
    @Test
    public void theMeTabShowsTheTeachersGrade() {
        Activity top = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        top.findViewById(R.id.main_me).performClick();
        top.findViewById(R.id.information_grade).performClick();
        Activity grade = AppStart.follow(top, 2000);
        assertTrue(grade.toString(), grade instanceof IntegralGradeActivity);
        assertEquals(R.layout.integral_grade_teacher, grade.findViewById(R.id.main_header).getSourceLayoutResId());
    }
}
