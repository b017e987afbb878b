package com.dalrilio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.fenvavio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Binding a subject, grade and class in settings (我的 → 绑定学校), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BindSchoolTest {

    @Test
    public void aTeacherWithNoClassBindsASubjectGradeAndClass() throws Exception {
        StandInServer server = AppStart.startServer();
        try {
            Activity top = AppStart.login(AppStart.launch(), "colleague", "778899");
            if (top instanceof LoginGuideActivity) {
                top = AppStart.leaveGuide(top);
            }
            top.findViewById(R.id.main_me).performClick();
            top.findViewById(R.id.information_school).performClick();
            Activity school = AppStart.follow(top, 2000);
            assertTrue(school.toString(), school instanceof SettingSchoolNewActivity);
            assertTrue(AppStart.texts(school), AppStart.waitForText(school, "实验小学", 5000) != null);

            add(school, "数学", "2班");

            // the server keeps the class and subject: the screen's rows are its answer (2/1) again
            assertTrue(AppStart.texts(school), AppStart.waitForText(school, "三年级   2班,", 5000) != null);
            assertTrue(AppStart.texts(school), AppStart.find(school.getWindow().getDecorView(), "数学") != null);

            // the row opened and left (放弃本次编辑) changes nothing: a row added next is one more
            school.findViewById(R.id.add_item).performClick();
            Activity edit = AppStart.follow(school, 2000);
            assertTrue(edit.toString(), edit instanceof AddSchoolMessActivity);
            edit.findViewById(R.id.main_header_back).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_goto).performClick();
            AppStart.destroyFinished();
            shadowOf(school).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            add(school, "语文", "1班");
            assertTrue(AppStart.texts(school), AppStart.waitForText(school, "三年级   1班,", 5000) != null);
            assertTrue(AppStart.texts(school), AppStart.find(school.getWindow().getDecorView(), "三年级   2班,") != null);

            // 设置学校 names the school's place from citys.xml, which the app fetched once logged in
            school.findViewById(R.id.school_layout).performClick();
            assertTrue(AppStart.texts(school), AppStart.waitForText(AppStart.follow(school, 2000), "北京市 市辖区 东城区", 2000) != null);
        } finally {
            server.stop();
        }
    }

    /** Adds a row from 新增教学信息 for the subject and a class of 三年级, and hands its result back. */
    private static void add(Activity school, String subject, String classNo) {
        school.findViewById(R.id.add_school_mess).performClick();
        Activity add = AppStart.follow(school, 2000);
        assertTrue(add.toString(), add instanceof AddSchoolMessActivity);
        pick(add, R.id.sub_layout, subject);
        pick(add, R.id.grade_layout, "三年级");
        add.findViewById(R.id.class_layout).performClick();
        Activity classes = AppStart.follow(add, 2000);
        AppStart.waitForText(classes, classNo, 2000).performClick();
        classes.findViewById(R.id.txt_save).performClick();
        AppStart.destroyFinished();
        add.findViewById(R.id.txt_save).performClick();
        AppStart.destroyFinished();
        shadowOf(school).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /** Opens the subject or grade list from the row and taps the entry named text. */
    private static void pick(Activity add, int row, String text) {
        add.findViewById(row).performClick();
        Activity list = AppStart.follow(add, 2000);
        assertTrue(list.toString(), list instanceof SettingSchoolSubjectActivity);
        ListView entries = list.findViewById(R.id.setting_school_list);
        AppStart.until(() -> AppStart.find(entries, text) != null);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (AppStart.find(entries.getChildAt(i), text) != null) {
                entries.performItemClick(entries.getChildAt(i), i, i);
            }
        }
        AppStart.destroyFinished();
    }
}
