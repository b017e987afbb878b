package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvavio.R;
import com.renlelin.util.BindPhoneDialog2;
import com.renlelin.util.JavaScriptInterface;
import com.renlelin.widget.DatePickerView;
import com.velnora.cb.usemars.MarsControl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The account and settings jobs against the server stand-in: change password, register and log in,
 * a profile edit, delete the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {
    /**
     * NEW_PASSWORD serves both the password change and the new account; NEW_PHONE has to be a
     * number the server has no account for, or the register flow would stop at the
     * already-registered prompt.
     */
    private static final String NEW_PASSWORD = "abc123", NEW_PHONE = "13900000009";
    /**
     * Kept as a field so tests can ask it for the captcha it issued for a phone.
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
    public void wrongOldPasswordThenChangeThenLoginWithTheNewOne() {
        // Logs in as the seed teacher; the same account is logged in again after the change to
        // prove the old password is refused.
        Activity screen = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        // A login can land on the guide screen first; leaveGuide steps past it so the check below
        // sees TopActivity.
        if (screen instanceof LoginGuideActivity) {
            screen = AppStart.leaveGuide(screen);
        }
        assertTrue(screen.toString(), screen instanceof TopActivity);

        // as SettingActivity starts it (R.id.setting_newpass)
        Activity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
                new Intent(screen, ModifyPasswordActivity.class)).setup().get();
        // its back button shows its placeholder with the word
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        // Drawing onto a bare Canvas lets the shadow record each text draw.
        modify.findViewById(R.id.main_header_back).draw(canvas);
        // Exactly one recorded text, 返回, means the back button draws only that word.
        assertTrue(shadowOf(canvas).getTextHistoryCount() == 1 && "返回".equals(shadowOf(canvas).getDrawnTextEvent(0).text));
        // a repeat that differs is refused with a prompt at the bottom
        ((TextView) modify.findViewById(R.id.old_password)).setText(AppStart.PASSWORD);
        ((TextView) modify.findViewById(R.id.new_password)).setText(NEW_PASSWORD);
        ((TextView) modify.findViewById(R.id.new_password2)).setText(NEW_PASSWORD + "4");
        // The repeat differs from the new password only by a trailing 4.
        modify.findViewById(R.id.password_ok).performClick();
        // Waits up to 2000 ms for the mismatch prompt to appear among the screen's texts.
        assertNotNull(AppStart.texts(modify), AppStart.waitForText(modify, "两次新密码不一致!", 2000));

        // change returns only once the button is enabled again, so the server's answer is already
        // shown.
        change(modify, "wrong1", NEW_PASSWORD);
        assertTrue(AppStart.texts(modify), AppStart.texts(modify).contains("[旧密码错误]"));

        // With the right old password the change is accepted and the success prompt follows.
        change(modify, AppStart.PASSWORD, NEW_PASSWORD);
        assertTrue(AppStart.texts(modify), AppStart.texts(modify).contains("[修改成功,请重新登录!]"));

        // when the prompt goes away the app logs out and shows the login screen
        screen = AppStart.follow(modify, 5000);
        // follow waits up to 5000 ms for the activity that replaces the password screen.
        assertTrue(screen.toString(), screen instanceof LoginActivity);
        screen = AppStart.login(screen, AppStart.ACCOUNT, AppStart.PASSWORD);
        // The old password now fails, so login stays on LoginActivity with its error text.
        assertTrue(screen instanceof LoginActivity);
        assertEquals("密码错误", ((TextView) screen.findViewById(R.id.login_error)).getText().toString());
        // The new password passes; the guide may appear again before the top screen.
        screen = AppStart.login(screen, AppStart.ACCOUNT, NEW_PASSWORD);
        if (screen instanceof LoginGuideActivity) {
            screen = AppStart.leaveGuide(screen);
        }
        assertTrue(screen.toString(), screen instanceof TopActivity);
    }

    /** 登录页 → 注册账号: a phone that has an account is refused; a new one gets a code, and the account made on the register page logs in. */
    @Test
    public void aNewAccountRegistersAndLogsIn() throws Exception {
        Activity login = AppStart.launch();
        // 注册账号 on the login page opens the phone-number step.
        login.findViewById(R.id.login_register).performClick();
        Activity phone = AppStart.follow(login, 2000);
        ((TextView) phone.findViewById(R.id.et_phone)).setText("13800000001");
        phone.findViewById(R.id.btn_next).performClick();
        // until polls until the prompt is shown, since the check is an asynchronous server call.
        AppStart.until(() -> phone.findViewById(R.id.txt_prompt).getVisibility() == View.VISIBLE);
        // 13800000001 already has an account, so the server refuses it.
        assertEquals("该手机号码已注册", ((TextView) phone.findViewById(R.id.txt_prompt)).getText().toString());

        ((TextView) phone.findViewById(R.id.et_phone)).setText(NEW_PHONE);
        phone.findViewById(R.id.btn_next).performClick();
        // The new phone passes the check and a code is sent, which leads to PhoneConfirmActivity.
        Activity confirm = AppStart.follow(phone, 5000);
        assertTrue(confirm.toString(), confirm instanceof PhoneConfirmActivity);
        ((TextView) confirm.findViewById(R.id.txt_pin_entry)).setText(server.captcha(NEW_PHONE));
        // The code typed is read back from the server for NEW_PHONE.
        confirm.findViewById(R.id.btn_rigister).performClick();
        Activity identity = AppStart.follow(confirm, 2000);
        identity.findViewById(R.id.identity_teacher).performClick();
        Activity register = AppStart.follow(identity, 2000);
        assertTrue(register.toString(), register instanceof RegisterActivity);

        // Robolectric's WebView runs no page: send its form as the page does, then call the
        // bridge as the answer page does
        URL url = new URL(shadowOf((WebView) register.findViewById(R.id.h5_web)).getLastLoadedUrl());
        // A GET of the loaded URL returns the form page, which must contain a password field and
        // the phone already filled in.
        String page = read(url.openConnection());
        assertTrue(page, page.contains("name=\"password\"") && page.contains(NEW_PHONE));
        // POSTs the same fields the page's form sends, to the same URL.
        HttpURLConnection form = (HttpURLConnection) url.openConnection();
        form.setDoOutput(true);
        // The name is URL-encoded because it is Chinese text.
        form.getOutputStream().write(("phone=" + NEW_PHONE + "&code=" + server.captcha(NEW_PHONE) + "&identity=2&name="
                + URLEncoder.encode("赵老师", "UTF-8") + "&password=" + NEW_PASSWORD).getBytes("UTF-8"));
        String done = read(form);
        // The answer page holds the bridge call with the new phone and password.
        assertTrue(done, done.contains("javaScriptInterface.onLogin(\"" + NEW_PHONE + "\",\"" + NEW_PASSWORD + "\")"));
        // The test makes that bridge call itself, as the page's script would.
        new JavaScriptInterface().onLogin(NEW_PHONE, NEW_PASSWORD);

        // The bridge's login starts from the login screen, so the next activity is followed from
        // there.
        Activity top = AppStart.follow(login, 5000);
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        assertTrue(top.toString(), top instanceof TopActivity);
        // The username on the logged-in account is the name sent in the form.
        assertEquals("赵老师", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
        assertEquals(NEW_PHONE, MarsControl.getSingleton().LoginRenlelin.getPhone());
    }

    /** 我的 → 设置 → 注销账号: a wrong code is refused; with the texted code the account goes and no longer logs in. */
    @Test
    public void theStudentDeletesHerAccountAndItNoLongerLogsIn() {
        // Logs in as the seed student, whose account is deleted below.
        Activity top = AppStart.login(AppStart.launch(), "student", "654321");
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        top.findViewById(R.id.main_me).performClick();
        top.findViewById(R.id.information_setting).performClick();
        Activity settings = AppStart.follow(top, 2000);
        settings.findViewById(R.id.setting_zhuxiao).performClick();
        DeleteUserActivity delete = (DeleteUserActivity) AppStart.follow(settings, 2000);
        delete.et_phone.setText("13800000002");
        delete.findViewById(R.id.btn_rigister).performClick();
        // Waits until the server has recorded a code for the phone, meaning the send request
        // arrived.
        AppStart.until(() -> server.captcha("13800000002") != null);
        // Picks whichever of two fixed codes differs from the server's, so this first attempt is
        // always wrong.
        delete.verification.setText("000000".equals(server.captcha("13800000002")) ? "111111" : "000000");
        delete.findViewById(R.id.btn_del_user).performClick();
        AppStart.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Now the server's own code is entered.
        delete.verification.setText(server.captcha("13800000002"));
        delete.findViewById(R.id.btn_del_user).performClick();
        // A correct code brings up the confirm dialog, whose button finishes the deletion.
        AppStart.until(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bind_phone).performClick();
        // After confirming, the app ends up on the login screen with a success toast.
        Activity login = AppStart.follow(delete, 5000);
        assertTrue(login.toString(), login instanceof LoginActivity);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.login_account)).setText("student");
        ((TextView) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login).performClick();
        TextView error = login.findViewById(R.id.login_error);
        // The deleted account is now unknown to the server.
        AppStart.until(() -> "账号不存在".equals(error.getText().toString()));
    }

    /** 我的 → 个人信息: a new name and birthday reach the server and show on the me tab and the profile. */
    @Test
    public void profileEditShowsOnTheMeTab() {
        Activity top = AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD);
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        top.findViewById(R.id.main_me).performClick();
        top.findViewById(R.id.setting_school).performClick();
        Activity info = AppStart.follow(top, 2000);
        assertTrue(info.toString(), info instanceof SettingInformationNewActivity);
        // The nickname row opens the name editor, which saves the new name on txt_save.
        info.findViewById(R.id.nickname_layout).performClick();
        Activity name = AppStart.follow(info, 2000);
        ((TextView) name.findViewById(R.id.name_edit)).setText("王小老师");
        name.findViewById(R.id.txt_save).performClick();

        // the picker opens at the birthday kept (1985-03-12): drag the year up a line to 1986
        info.findViewById(R.id.setting_birthday).performClick();
        Activity birthday = AppStart.follow(info, 2000);
        // The dialog's first DatePickerView is taken as the year wheel.
        View year = wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // All three events share start time t so they form a single gesture.
        long t = SystemClock.uptimeMillis();
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Moving from y 100 to y 60 drags the wheel 40 px upward.
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 60, 0));
        // 完成 closes the picker with the chosen date before the page's own save.
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成").performClick();
        birthday.findViewById(R.id.txt_save).performClick();
        AppStart.follow(birthday, 1000); // the two answers arrive

        // back on the me tab: the closed profile stops (and asks for the profile again), the me tab starts
        info.findViewById(R.id.main_header_back).performClick();
        AppStart.destroyFinished();
        // The birthday is kept as a yyyymmdd number: 1986-03-12 is 19860312.
        AppStart.until(() -> MarsControl.getSingleton().LoginRenlelin.getBirthday() == 19860312L
                && "王小老师".equals(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername()));
        // Runs the top screen's onStart by hand, after which the me tab is expected to show the
        // new name.
        new Instrumentation().callActivityOnStart(top);
        assertTrue(AppStart.texts(top), AppStart.waitForText(top, "王小老师", 2000) != null);
        top.findViewById(R.id.setting_school).performClick();
        info = AppStart.follow(top, 2000);
        // Reopening the profile shows the saved birthday formatted with dashes.
        assertEquals("1986-03-12", ((TextView) info.findViewById(R.id.setting_birthday_name)).getText().toString());
    }

    /** The first wheel (the year) of the date picker. */
    private static View wheel(View view) {
        // Depth-first: the first DatePickerView in child order wins.
        if (view instanceof DatePickerView) {
            return view;
        }
        // A leaf that is not a ViewGroup ends the loop at once, so the search returns null there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the server answers on c. */
    private static String read(URLConnection c) throws Exception {
        // getInputStream sends the request, including any body already written, and waits for the
        // answer.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until -1 and decodes only at the end, so multibyte UTF-8
        // characters are never split.
        for (int n; (n = in.read()) >= 0; ) {
            out.write(n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Fills the three fields, taps the button and waits until the answer enables it again. */
    private static void change(Activity modify, String old, String newPassword) {
        ((TextView) modify.findViewById(R.id.old_password)).setText(old);
        ((TextView) modify.findViewById(R.id.new_password)).setText(newPassword);
        ((TextView) modify.findViewById(R.id.new_password2)).setText(newPassword);
        // The enabled state of the button is the signal that the server's answer has been handled.
        View ok = modify.findViewById(R.id.password_ok);
        ok.performClick();
        // Polls for at most 5000 ms, idling the main looper so posted answer handlers run.
        long end = System.currentTimeMillis() + 5000;
        while (!ok.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it; the loop still ends by time
                // or by the button.
                Thread.currentThread().interrupt();
            }
        }
        // Fails with no answer if the button is still disabled when time runs out.
        assertTrue("no answer", ok.isEnabled());
    }
}
