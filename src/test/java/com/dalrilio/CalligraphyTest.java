package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrilio.calligraphy.CalligraphyContestActivity;
import com.dalrilio.calligraphy.CalligraphyUploadActivity;
import com.dalrilio.calligraphy.CalligraphyUploadResultActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;
import com.photoselector.ui.PhotoSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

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
 * The calligraphy contest: the seed teacher opens the contest (CalligraphyContestActivity, started
 * by its manifest entry; its list asks with the shop session), which holds no work yet, then the
 * upload screen as the contest's gotoUpload builds it. A work without a name is refused; with a
 * name and a picture picked from the media store it is uploaded and posted (ActivityApi), the
 * result screen shows it and the contest lists it with its school and class; a second work is
 * listed beside it. The list is the screen's main area, with room for several rows of works, for
 * the teacher and for a student (who has 上传作品 above it).
 */
@RunWith(RobolectricTestRunner.class)
public class CalligraphyTest {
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
    public void theTeacherUploadsTwoWorksAndTheContestListsThem() throws Exception {
        Activity top = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        assertTrue(top.toString(), top instanceof TopActivity);
        AppStart.until(() -> OkhttpRequest.getInstance().sessionValue != null); // the shop session, asked after login
        Robolectric.buildContentProvider(ClassSpaceTest.MediaStoreProvider.class).create("media");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        for (int i = 0; i < 2; i++) {
            File file = new File(dcim, "WORK_" + i + ".png");
            ImageIO.write(new BufferedImage(300 + 100 * i, 400, BufferedImage.TYPE_INT_RGB), "png", file);
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            top.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        Activity contest = Robolectric.buildActivity(CalligraphyContestActivity.class, new Intent(top, CalligraphyContestActivity.class)).setup().get();
        AppStart.until(() -> contest.findViewById(R.id.txt_prompt).getVisibility() == View.VISIBLE); // no work yet

        upload(contest, "", 0);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        upload(contest, "春晓", 0);
        upload(contest, "静夜思", 1);
        AppStart.until(() -> AppStart.texts(contest).contains("[春晓]") && AppStart.texts(contest).contains("[静夜思]"));
        assertTrue(AppStart.texts(contest), AppStart.texts(contest).contains("[实验小学 3年级1班]"));
        assertEquals(View.GONE, contest.findViewById(R.id.txt_prompt).getVisibility());
        assertRoomForSeveralRows(contest);

        contest.finish();
        HomeworkTest.login(HomeworkTest.logout(TopActivity.topActivity), "student", "654321");
        AppStart.until(() -> OkhttpRequest.getInstance().sessionValue != null);
        Activity seen = Robolectric.buildActivity(CalligraphyContestActivity.class, new Intent(top, CalligraphyContestActivity.class)).setup().get();
        AppStart.until(() -> AppStart.texts(seen).contains("[春晓]") && AppStart.texts(seen).contains("[静夜思]"));
        assertEquals(View.VISIBLE, seen.findViewById(R.id.btn_upload).getVisibility());
        assertRoomForSeveralRows(seen);
    }

    /** The works shown whole, and the list at least two rows high (four works). */
    private static void assertRoomForSeveralRows(Activity contest) {
        android.view.ViewGroup list = contest.findViewById(R.id.recy_calligraphy);
        AppStart.until(() -> list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
        View work = list.getChildAt(0);
        int whole = work.findViewById(R.id.txt_work_school).getBottom(); // its last line
        assertTrue(list.getHeight() + " for rows of " + whole, whole <= work.getHeight() && list.getHeight() >= 2 * whole && work.getBottom() <= list.getHeight());
    }

    private static Object thumbnail(Activity upload) {
        try {
            java.lang.reflect.Field thumb = CalligraphyUploadActivity.class.getDeclaredField("thumbPath");
            thumb.setAccessible(true);
            return thumb.get(upload);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The upload screen: the name typed, the picture picked, 提交 and its confirmation; the result screen follows. */
    private static void upload(Activity contest, String name, int picture) {
        Activity upload = Robolectric.buildActivity(CalligraphyUploadActivity.class, new Intent(contest, CalligraphyUploadActivity.class)).setup().get();
        ((TextView) upload.findViewById(R.id.upload_name)).setText(name);
        upload.findViewById(R.id.upload_add).performClick();
        upload.findViewById(R.id.photo_album_bt).performClick();
        Activity picker = AppStart.follow(upload, 2000);
        assertTrue(picker.toString(), picker instanceof PhotoSelectorActivity);
        GridView pictures = picker.findViewById(R.id.gv_photos);
        AppStart.until(() -> pictures.getChildCount() == 2);
        pictures.performItemClick(pictures.getChildAt(picture), picture, picture);
        assertTrue(picker.isFinishing());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.upload_add_del).getVisibility());
        AppStart.until(() -> thumbnail(upload) != null); // made in the background
        upload.findViewById(R.id.upload_tijiao).performClick();
        if (name.isEmpty()) {
            upload.finish();
            AppStart.destroyFinished();
            return;
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
        Activity result = AppStart.follow(upload, 5000);
        assertTrue(result.toString(), result instanceof CalligraphyUploadResultActivity);
        assertNotNull(AppStart.texts(result), AppStart.waitForText(result, name, 5000));
        result.finish();
    }
}
