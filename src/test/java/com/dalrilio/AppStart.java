package com.dalrilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import server.StandInServer;

/**
 * The start: runs the app in its host, Robolectric, as a person would. It starts the server
 * stand-in, launches LoadingActivity as the launcher does, agrees to the privacy dialog, grants the
 * storage permission, logs in on LoginActivity with the seed teacher (the local store holds no
 * account on a first run), passes the first-run guide and reaches TopActivity, printing the
 * current screen and its visible texts after each step.
 * Run: mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final String ACCOUNT = "teacher", PASSWORD = "123456";

    @Test
    public void start() throws Exception {
        StandInServer server = startServer();
        try {
            Activity screen = launch();
            show("launched", screen);
            screen = login(screen, ACCOUNT, PASSWORD);
            show("after login", screen);
            if (screen instanceof LoginGuideActivity) {
                screen = leaveGuide(screen);
                show("after the guide", screen);
            }
        } finally {
            server.stop();
        }
    }

    /** The server stand-in on the seed, or on a copy of it beside it with seedLines added (a key named again takes their value). */
    static StandInServer startServer(String... seedLines) throws Exception {
        freshProcess();
        File seed = new File("stubs/server/seed.properties"), copy = File.createTempFile("seed", ".properties", seed.getParentFile());
        StandInServer server;
        try {
            java.nio.file.Files.writeString(copy.toPath(), java.nio.file.Files.readString(seed.toPath()) + "\n" + String.join("\n", seedLines));
            server = new StandInServer(copy) {
                @Override
                public void stop() { // the test ends, and its process with it
                    settle();
                    super.stop();
                    for (Activity screen : com.renlelin.util.OverallSituation.contextList) { // and the timer threads of its screens
                        if (screen instanceof LoadingActivity && ((LoadingActivity) screen).mTimer != null) {
                            ((LoadingActivity) screen).mTimer.cancel(); // the load timeout, which would end a later test's screen
                        }
                    }
                    // a late answer of its screens, which Robolectric may hand on while it sets the next test up
                    // (before startServer), finds no loading dialog of theirs to close: their windows are gone
                    com.renlelin.util.LoadProgressDialog.customProgressDialog = null;
                    com.renlelin.util.CustomProgressDialog.customProgressDialog = null;
                }
            };
        } finally {
            copy.delete();
        }
        server.start(0);
        System.setProperty("server.port", String.valueOf(server.port()));
        // the process starts: the addresses that it reads once name this server (freshProcess read them first)
        com.renlelin.util.OverallSituation.SERVICEURL = "http://" + com.velnora.cb.usemars.MarsWrapper.serverAddress(
                org.robolectric.RuntimeEnvironment.getApplication()) + "/";
        com.renlelin.util.OverallSituation.JIAOYANYUANURL = com.renlelin.util.OverallSituation.SERVICEURL + "jiaoyanyuan/";
        return server;
    }

    /**
     * Robolectric keeps the app's statics between the tests of one JVM; drop what a new process
     * would not have: the long link and session (as the app's logout does), the shop's session, the
     * open local store, the OA organisation and subjects read and the event bus (with the last test's screens on it
     * and, when a post was pending as the test ended, its main-thread delivery stalled); and, as the
     * storage paths stay those of the first test, the OA interface file that names the last test's server.
     */
    static void freshProcess() {
        com.velnora.cb.usemars.MarsWrapper.MarsWrapple.marsUnit();
        com.velnora.cb.usemars.MarsControl.getSingleton().clearData();
        com.renlelin.control.Control.getSingleton().downloadApk = com.velnora.cb.usemars.MarsControl.getSingleton().downloadApk = false; // and a new version's prompt or download
        com.renlelin.adapter.DatabaseHelper.mInstance = null;
        com.dalrilio.contacts.ChatSingleMars.chatSingle = null;
        com.renlelin.util.OverallSituation.ChatSingle = 0;
        com.dalrilio.TopActivity.topActivity = null; // and its screens, which a late system message (MarsControl) would reach
        com.dalrilio.InterspaceActivity.interspaceActivity = null;
        com.dalrilio.AlbumListActivity.albumListActivity = null;
        com.renlelin.util.OverallSituation.okhttpRequest = new com.dalrilio.official.http.OkhttpRequest();
        com.renlelin.util.CommonUtil.getInstance().orgMyInfo = null;
        com.renlelin.util.CommonUtil.getInstance().newSubjectList.clear();
        new File(com.renlelin.util.OverallSituation.XMLPATH, "oa_interface.xml").delete();
        screens.clear();
        // a throw on a thread of an earlier test (another process, on a phone) does not close this one
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        java.util.Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("UNCAUGHT in " + thread + (earlier.contains(thread) ? " (earlier)" : ""));
            e.printStackTrace(System.out);
            if (!earlier.contains(thread)) {
                crashHandler.uncaughtException(thread, e);
            }
        });
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the host's device: Robolectric reports no free storage unless told (2 GB here)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // and mounted (Robolectric's is removed)
        // and plays any sound it is given (Robolectric's player knows no media unless told)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // for a second, and the ring (raw/hprompt, a WAV) for as long as it lasts
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        try (java.io.InputStream in = app.getResources().openRawResource(com.fenvavio.R.raw.hprompt)) {
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(in.readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("android.resource://"
                    + app.getPackageName() + "/" + com.fenvavio.R.raw.hprompt), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
                    (int) ((wav.capacity() - 44) * 1000L / wav.getInt(28)), 0)); // the data after the header over its bytes a second
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // its microphone gives silence as fast as a real one does (Robolectric's gives any amount at once)
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** LoadingActivity from a launcher intent, through the privacy dialog and the permission request. */
    static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        show("privacy dialog", loading);
        ShadowDialog.getLatestDialog().findViewById(com.fenvavio.R.id.agree).performClick();
        String[] asked = shadowOf(loading).getLastRequestedPermission().requestedPermissions;
        shadowOf(loading.getApplication()).grantPermissions(asked);
        loading.onRequestPermissionsResult(1, asked, new int[] {0});
        return follow(loading, 5000);
    }

    /** Types the account and password on LoginActivity's form and waits for the next screen. */
    static Activity login(Activity screen, String account, String password) {
        ((TextView) screen.findViewById(com.fenvavio.R.id.login_account)).setText(account);
        ((TextView) screen.findViewById(com.fenvavio.R.id.login_password)).setText(password);
        screen.findViewById(com.fenvavio.R.id.login).performClick();
        return follow(screen, 5000);
    }

    /** The first-run guide: swipes to its last page and taps its "next" arrow. */
    static Activity leaveGuide(Activity guide) {
        android.support.v4.view.ViewPager pager = guide.findViewById(com.fenvavio.R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(com.fenvavio.R.id.guide_next).performClick();
        return follow(guide, 5000);
    }

    /** Idles the main looper until the screen starts another one (which is then created) or time runs out. */
    static Activity follow(Activity screen, long millis) {
        if (!screens.contains(screen)) {
            screens.add(screen);
        }
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("   (the app asks the system for " + next + ")");
            } else if (next != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) { // the task's screens end
                        for (Activity old : screens) {
                            old.finish();
                        }
                    }
                    // the system hands the new screen a copy of the intent, as it went through a parcel
                    android.os.Parcel parcel = android.os.Parcel.obtain();
                    next.writeToParcel(parcel, 0);
                    parcel.setDataPosition(0);
                    Intent copy = Intent.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                    Activity started = Robolectric.buildActivity(cls, copy).setup().get();
                    screens.add(started);
                    destroyFinished();
                    return started;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            destroyFinished();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return screen;
    }

    /** The screens that follow has seen and that are not destroyed yet. */
    static final List<Activity> screens = new ArrayList<>();

    /**
     * Destroys the screens that have finished, as Android does once the next one shows, and
     * resumes the screen below when the front one went.
     */
    static void destroyFinished() {
        boolean frontWent = false;
        for (Iterator<Activity> it = screens.iterator(); it.hasNext();) {
            Activity screen = it.next();
            if (screen.isFinishing() && !screen.isDestroyed()) {
                it.remove();
                frontWent = !it.hasNext();
                ActivityReflector lifecycle = reflector(ActivityReflector.class, screen);
                lifecycle.performPause();
                lifecycle.performStop(true, "finish");
                lifecycle.performDestroy();
                if (screen.getWindow().getDecorView().isAttachedToWindow()) { // and its window goes
                    screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
                }
            }
        }
        Activity below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (frontWent && below != null && !below.isFinishing() && !below.isDestroyed()) {
            reflector(ActivityReflector.class, below).performRestart(true); // started again when it was stopped (under home)
            reflector(ActivityReflector.class, below).performResume(false, "back");
        }
    }

    static void show(String step, Activity screen) {
        StringBuilder texts = new StringBuilder();
        texts(screen.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()
                && ((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
            texts.append(" | dialog:");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== " + step + ": " + screen.getClass().getSimpleName() + " —" + texts);
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Idles the main looper until the screen shows text (returned) or time runs out (null). */
    static TextView waitForText(Activity screen, String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView found = find(screen.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String texts(Activity screen) {
        StringBuilder texts = new StringBuilder();
        AppStart.texts(screen.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /**
     * Asserts that a video player of the screen was started on an address that serves the seed's
     * media file (stubs/server/media/file).
     */
    static void assertPlays(Activity screen, String file) throws java.io.IOException {
        android.widget.VideoView video = video(screen.getWindow().getDecorView());
        assertTrue("no video address", video != null);
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File("stubs/server/media", file).toPath()),
                new java.net.URL(shadowOf(video).getVideoURIString()).openStream().readAllBytes()));
        assertTrue(shadowOf(video).getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START);
    }

    /** The first shown framework VideoView under view that was handed an address. */
    static android.widget.VideoView video(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.VideoView && shadowOf((android.widget.VideoView) view).getVideoURIString() != null) {
            return (android.widget.VideoView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.VideoView found = video(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Hands on, while the test still runs, the answers that its screens' requests wait for (till
     * no thread has been in an HTTP call for 300 ms, 5 s at most): Robolectric would hand them on
     * while it sets the next test up, to screens whose test has gone.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 5000, calm = System.currentTimeMillis();
        while (System.currentTimeMillis() - calm < 300 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().startsWith("okhttp3.RealCall")
                            || frame.getClassName().startsWith("sun.net.www.protocol.http.HttpURLConnection")) {
                        calm = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    /** Idles the main looper until the condition holds (or fails after 5 s). */
    static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
