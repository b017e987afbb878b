package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

/** The settings job "change password", over the long link to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {
    private static final String NEW_PASSWORD = "abc123";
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
    public void wrongOldPasswordThenChangeThenLoginWithTheNewOne() {
        Activity screen = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        if (screen instanceof LoginGuideActivity) {
            screen = AppStart.leaveGuide(screen);
        }
        assertTrue(screen.toString(), screen instanceof TopActivity);

        // as SettingActivity starts it (R.id.setting_newpass)
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
                new Intent(screen, ModifyPasswordActivity.class)).setup().get();
        // a repeat that differs is refused with a prompt at the bottom
        ((TextView) modify.findViewById(R.id.old_password)).setText(AppStart.PASSWORD);
        ((TextView) modify.findViewById(R.id.new_password)).setText(NEW_PASSWORD);
        ((TextView) modify.findViewById(R.id.new_password2)).setText(NEW_PASSWORD + "4");
        modify.findViewById(R.id.password_ok).performClick();
        assertNotNull(AppStart.texts(modify), AppStart.waitForText(modify, "两次新密码不一致!", 2000));

        change(modify, "wrong1", NEW_PASSWORD);
        assertTrue(AppStart.texts(modify), AppStart.texts(modify).contains("[旧密码错误]"));

        change(modify, AppStart.PASSWORD, NEW_PASSWORD);
        assertTrue(AppStart.texts(modify), AppStart.texts(modify).contains("[修改成功,请重新登录!]"));

        // when the prompt goes away the app logs out and shows the login screen
        screen = AppStart.follow(modify, 5000);
        assertTrue(screen.toString(), screen instanceof LoginActivity);
        screen = AppStart.login(screen, AppStart.ACCOUNT, AppStart.PASSWORD);
        assertTrue(screen instanceof LoginActivity);
        assertEquals("密码错误", ((TextView) screen.findViewById(R.id.login_error)).getText().toString());
        screen = AppStart.login(screen, AppStart.ACCOUNT, NEW_PASSWORD);
        if (screen instanceof LoginGuideActivity) {
            screen = AppStart.leaveGuide(screen);
        }
        assertTrue(screen.toString(), screen instanceof TopActivity);
    }

    /** Fills the three fields, taps the button and waits until the answer enables it again. */
    private static void change(Activity modify, String old, String newPassword) {
        ((TextView) modify.findViewById(R.id.old_password)).setText(old);
        ((TextView) modify.findViewById(R.id.new_password)).setText(newPassword);
        ((TextView) modify.findViewById(R.id.new_password2)).setText(newPassword);
        View ok = modify.findViewById(R.id.password_ok);
        ok.performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!ok.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("no answer", ok.isEnabled());
    }
}
