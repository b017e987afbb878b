package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.official.DocManagerActivity;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.official.OrgSelectionSingleActivity;
import com.dalrilio.official.PersonnelSelectionSingleActivity;
import com.dalrilio.official.ReleaseDocActivity;
import com.fenvavio.R;
import com.renlelin.util.CommonUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/**
 * The office-document job: the seed teacher releases an upward document (text only) from the
 * office screen's 上行公文 list, with the school as the sending unit and his colleague 张主任 as the
 * one who handles it, and then finds it in that list (OA web actions, served by OfficeApi).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialDocTest {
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
    public void theTeacherReleasesAnUpwardDocumentAndFindsItInTheList() {
        Activity top = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        assertTrue(top.toString(), top instanceof TopActivity);
        // the home screen downloads the OA interface file and reads it (getAllUrl), which asks for
        // the user's organisations
        AppStart.until(() -> CommonUtil.getInstance().orgMyInfo != null);

        // the office screen, as the me tab starts it, and its 上行公文 cell
        Activity office = Robolectric.buildActivity(OfficialActivity.class,
                new Intent(top, OfficialActivity.class)).setup().get();
        GridView grid = office.findViewById(R.id.gv_official);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent toList = shadowOf(office).getNextStartedActivity();
        ActivityController<DocManagerActivity> listController = Robolectric.buildActivity(DocManagerActivity.class, toList).setup();
        DocManagerActivity list = listController.get();
        assertEquals("上行公文", ((TextView) list.findViewById(R.id.main_header_name)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.main_header_function).getVisibility()); // may release (1311)

        // the add button opens the release screen
        list.findViewById(R.id.main_header_function).performClick();
        Activity release = AppStart.follow(list, 2000);
        assertTrue(release.toString(), release instanceof ReleaseDocActivity);
        ((TextView) release.findViewById(R.id.et_doc_numValue)).setText("实小〔2026〕1号");
        ((TextView) release.findViewById(R.id.et_doc_titleValue)).setText("关于春季运动会的请示");
        ((TextView) release.findViewById(R.id.edit_content)).setText("拟于四月举办春季运动会，请审阅。");
        release.findViewById(R.id.send_notice).performClick();

        // the sending unit: the school, from the organisation tree
        release.findViewById(R.id.iv_select_sendOrg).performClick();
        Activity org = AppStart.follow(release, 2000);
        assertTrue(org.toString(), org instanceof OrgSelectionSingleActivity);
        ListView orgs = org.findViewById(R.id.selection_lv_bu);
        AppStart.until(() -> orgs.getChildCount() == 1);
        orgs.getChildAt(0).findViewById(R.id.selection_check).performClick();
        org.findViewById(R.id.task_release).performClick();
        returnResult(release, org);
        assertEquals("实验小学", ((TextView) release.findViewById(R.id.txt_sender)).getText().toString());

        // release: first pick who handles it (a colleague of the same school), then it is sent
        release.findViewById(R.id.doc_release).performClick();
        Activity handler = AppStart.follow(release, 2000);
        assertTrue(handler.toString(), handler instanceof PersonnelSelectionSingleActivity);
        ListView people = handler.findViewById(R.id.selection_lv);
        AppStart.until(() -> people.getChildCount() == 1);
        assertEquals("张主任", ((TextView) people.getChildAt(0).findViewById(R.id.selection_name)).getText().toString());
        people.getChildAt(0).findViewById(R.id.selection_check).performClick();
        handler.findViewById(R.id.task_release).performClick();
        returnResult(release, handler);
        AppStart.until(release::isFinishing); // sent ("result": true)

        // back on the list, which reloads and shows the document
        listController.pause().resume();
        AppStart.until(() -> AppStart.texts(list).contains("[关于春季运动会的请示]"));
        assertTrue(AppStart.texts(list), AppStart.texts(list).contains("[发文单位：实验小学]"));
    }

    /** Hands a finished picker's result to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
