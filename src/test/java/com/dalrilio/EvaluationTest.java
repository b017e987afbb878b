package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Lesson evaluations: the director's two invitations to the seed teacher (EvaluationApi) come over
 * the long link when the home screen asks for what was not received; their row in the messages tab
 * opens the evaluation messages screen (EvaluationListActivity), which lists them, and a tap opens the
 * teacher invitation with its details (search get_pingke_teacher_msg).
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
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
    public void theTeacherListsHerTwoInvitationsAndOpensOne() {
        Activity top = AppStart.leaveGuide(AppStart.login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD));
        assertTrue(top.toString(), top instanceof TopActivity);
        // Two passes: the first right after login, the second after a fresh process launched from
        // LoadingActivity without logging in again. The invitations must still be listed, now with
        // none unread.
        for (int start = 0; start < 2; start++) { // and after a restart: none unread, their row stays while they are kept
            // their row in the messages tab, with two unread (none after the restart), opens the evaluation messages
            top.findViewById(R.id.main_information).performClick();
            View recent = (View) AppStart.waitForText(top, "评课消息", 5000).getParent();
            TextView unread = recent.findViewById(R.id.recent_item_num);
            // A hidden badge counts as no unread, so the second pass expects an empty string.
            assertEquals(start == 0 ? "2" : "", unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "");
            ListView recents = top.findViewById(R.id.contacts_recent_list);
            recents.performItemClick(recent, recents.getPositionForView(recent), 0);
            Activity list = AppStart.follow(top, 2000);
            assertTrue(list.toString(), list instanceof EvaluationListActivity);
            String texts = AppStart.texts(list);
            assertTrue(texts, texts.contains("[三年级语文公开课评比]") && texts.contains("[青年教师优质课评选]"));
            assertTrue(texts, texts.contains("[发布人：张主任]"));

            ListView rows = list.findViewById(R.id.sliderLv);
            View row = AppStart.find(rows, "三年级语文公开课评比");
            // find returns the title's TextView. The loop climbs to the list's direct child,
            // because getPositionForView and performItemClick need the row itself.
            while (row.getParent() != rows) {
                row = (View) row.getParent();
            }
            int position = rows.getPositionForView(row);
            rows.performItemClick(row, position, position);
            Activity details = AppStart.follow(list, 2000);
            assertTrue(details.toString(), details instanceof EvaluationDetailsActivity);
            assertNotNull(AppStart.texts(details), AppStart.waitForText(details, "参评教师邀请-三年级语文公开课评比", 5000));
            assertEquals("2026-03-15-2026-03-20", ((android.widget.TextView) details.findViewById(R.id.details_pk_date)).getText().toString());
            assertEquals("2026-03-01-2026-03-10", ((android.widget.TextView) details.findViewById(R.id.details_tg_date)).getText().toString());
            // The details screen read in this pass is left open while the process is reset.
            AppStart.freshProcess();
            // The launcher intent starts the app as the system would, and follow waits up to 5000
            // ms for the screen that becomes top for the next pass.
            top = AppStart.follow(Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get(), 5000);
        }
    }
}
