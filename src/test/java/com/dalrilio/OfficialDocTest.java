package com.dalrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilio.official.ApproveDetailActivity;
import com.dalrilio.official.ApproveSignActivity;
import com.dalrilio.official.DocManagerActivity;
import com.dalrilio.official.MissionDetailsActivity;
import com.dalrilio.official.MyTaskActivity;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.official.OrgSelectionSingleActivity;
import com.dalrilio.official.PermissionActivity;
import com.dalrilio.official.PersonnelSelectionManyActivity;
import com.dalrilio.official.PersonnelSelectionSingleActivity;
import com.dalrilio.official.ReleaseDocActivity;
import com.dalrilio.official.SearchActivity;
import com.dalrilio.official.SystemNotificationActivity;
import com.dalrilio.official.TaskAddActivity;
import com.dalrilio.official.TaskMarkActivity;
import com.dalrilio.official.TaskReportActivity;
import com.dalrilio.official.TypeSelectActivity;
import com.fenvavio.R;
import com.renlelin.util.CommonUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The office (OA) jobs, from 我的 → the office row, with the seed's school: the director leads the
 * school and holds a leader's OA authorities, the teacher leads the grade group where 刘老师 is.
 * Documents: the teacher releases an upward document (a blank title is refused), which only the
 * director may proofread, review and approve; published, it waits for the director's signature,
 * and the teacher sees who signed it. The director sends a downward document to the teacher and
 * 刘老师, and each signs it. Tasks: the director gives the teacher a task, the teacher accepts it
 * and reports, the director marks the report. Pending counts, system notifications and a search
 * follow (OA web actions, served by OfficeApi).
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialDocTest {
    /**
     * Rows are found by these titles (see rowOf), so each must appear only in the row it names on
     * the screens searched.
     */
    private static final String UP = "关于春季运动会的请示", DOWN = "关于开展读书月活动的通知", TASK = "整理三年级期中成绩";
    /**
     * Positions of cells in the office grid, which has six cells; each is used both to click the
     * cell and to read its badge.
     */
    private static final int TASKS = 1, UPWARD = 3, DOWNWARD = 4, SYSTEM = 5;
    /**
     * Each test sets this field in startServer and stops it in stopServer.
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
    public void documentsGoThroughTheirStepsAndAreSigned() {
        // The user id is what login waits for in the loaded organisation info: 10001 is the
        // teacher, 10003 the director and 10005 the colleague.
        Activity top = login(AppStart.launch(), AppStart.ACCOUNT, AppStart.PASSWORD, 10001);
        ActivityController<OfficialActivity> office = office(top);
        ActivityController<DocManagerActivity> list = list(office, UPWARD, "上行公文");
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.main_header_function).getVisibility()); // may draft (1311)

        // the teacher's upward document, from the school
        list.get().findViewById(R.id.main_header_function).performClick();
        // The draft button starts the release screen; follow returns the screen the tap started.
        Activity release = AppStart.follow(list.get(), 2000);
        assertTrue(release.toString(), release instanceof ReleaseDocActivity);
        ((TextView) release.findViewById(R.id.et_doc_numValue)).setText("实小〔2026〕1号");
        ((TextView) release.findViewById(R.id.et_doc_titleValue)).setText(" ");
        ((TextView) release.findViewById(R.id.edit_content)).setText("拟于四月举办春季运动会，请审阅。");
        // The title is only a space at this point; the refusal is checked once the document is
        // sent.
        release.findViewById(R.id.send_notice).performClick();
        release.findViewById(R.id.iv_select_sendOrg).performClick();
        Activity org = AppStart.follow(release, 2000);
        assertTrue(org.toString(), org instanceof OrgSelectionSingleActivity);
        ListView orgs = org.findViewById(R.id.selection_lv_bu);
        // The organisation list fills in after a server reply, so the check waits for both rows
        // before reading names.
        AppStart.until(() -> orgs.getChildCount() == 2);
        assertEquals("实验小学,三年级组", names(orgs));
        // Row 0 is 实验小学, per the names checked just above; that name then shows as the sender.
        orgs.getChildAt(0).findViewById(R.id.selection_check).performClick();
        org.findViewById(R.id.task_release).performClick();
        // The picker has finished, so its result is passed to the release screen by hand before
        // the sender field is read.
        returnResult(release, org);
        assertEquals("实验小学", ((TextView) release.findViewById(R.id.txt_sender)).getText().toString());

        // a blank title passes the screen and the proofreader's choice (only the director may
        // proofread), but the server refuses it
        release.findViewById(R.id.doc_release).performClick();
        // pick returns the names offered, so an exact "张主任" proves the director is the only
        // proofreader offered.
        assertEquals("张主任", pick(release, "张主任"));
        AppStart.until(() -> "发送失败。".equals(ShadowToast.getTextOfLatestToast()));
        // Refused by the server, the release screen stays open, so the title can be corrected and
        // sent again.
        assertFalse(release.isFinishing());
        ((TextView) release.findViewById(R.id.et_doc_titleValue)).setText(UP);
        release.findViewById(R.id.doc_release).performClick();
        pick(release, "张主任");
        AppStart.until(release::isFinishing);
        // row reloads the list until the document shows the 起草 state and returns all its texts,
        // where the sender appears.
        assertTrue(row(list, UP, "起草").contains("[发文单位：实验小学]"));

        // the director: the office screen counts it and a notification tells him
        top = login(logout(top), "director", "112233", 10003);
        office = office(top);
        // A lambda needs an effectively final variable, and office is reassigned later, so a copy
        // is taken.
        ActivityController<OfficialActivity> directorsOffice = office;
        AppStart.until(() -> "1".equals(badge(directorsOffice, UPWARD)) && "1".equals(badge(directorsOffice, SYSTEM)));
        Activity informs = cell(office, SYSTEM);
        assertTrue(informs.toString(), informs instanceof SystemNotificationActivity);
        assertNotNull(AppStart.texts(informs), AppStart.waitForText(informs, "《" + UP + "》等您校对。", 5000));
        back(informs, office);
        // Returning to the office resumes it, which reloads its counts; the notification count
        // then shows nothing.
        AppStart.until(() -> "".equals(badge(directorsOffice, SYSTEM)));

        // he proofreads it and hands it to the reviewer, reviews it, approves (publishes) and signs it
        list = list(office, UPWARD, "上行公文");
        // The director's draft is in the 校对 state; opening it brings up the release screen again,
        // filled from the server.
        Activity proofread = open(list, UP, "校对");
        assertTrue(proofread.toString(), proofread instanceof ReleaseDocActivity);
        // The fields fill asynchronously; sending before the title arrives would send an empty
        // one.
        AppStart.until(() -> UP.equals(((TextView) proofread.findViewById(R.id.et_doc_titleValue)).getText().toString()));
        proofread.findViewById(R.id.doc_release).performClick();
        pick(proofread, "张主任");
        AppStart.until(proofread::isFinishing);
        handle(list, UP);

        // the downward document, to the teacher and 刘老师, which the director handles too
        back(list.get(), office);
        list = list(office, DOWNWARD, "下行公文");
        list.get().findViewById(R.id.main_header_function).performClick();
        release = AppStart.follow(list.get(), 2000);
        ((TextView) release.findViewById(R.id.et_doc_numValue)).setText("实小〔2026〕2号");
        ((TextView) release.findViewById(R.id.edit_view_laiyuan)).setText("校长办公室");
        ((TextView) release.findViewById(R.id.et_doc_titleValue)).setText(DOWN);
        ((TextView) release.findViewById(R.id.edit_content)).setText("四月为读书月，请各位老师组织学生阅读。");
        // The people button opens the many-person picker for the receivers.
        release.findViewById(R.id.task_add_type_people).performClick();
        Activity people = AppStart.follow(release, 2000);
        assertTrue(people.toString(), people instanceof PersonnelSelectionManyActivity);
        tick(people, "王老师");
        tick(people, "刘老师");
        people.findViewById(R.id.task_release).performClick();
        // The ticked receivers come back through returnResult; row 170 later shows them as
        // 王老师,刘老师.
        returnResult(release, people);
        release.findViewById(R.id.iv_select_sendOrg).performClick();
        org = AppStart.follow(release, 2000);
        ListView units = org.findViewById(R.id.selection_lv_bu);
        AppStart.until(() -> units.getChildCount() == 2);
        units.getChildAt(0).findViewById(R.id.selection_check).performClick();
        org.findViewById(R.id.task_release).performClick();
        returnResult(release, org);
        release.findViewById(R.id.doc_release).performClick();
        pick(release, "张主任");
        AppStart.until(release::isFinishing);
        // A document the director drafts still goes through proofreading, so it is reopened in the
        // 校对 state and sent on.
        Activity own = open(list, DOWN, "校对");
        AppStart.until(() -> DOWN.equals(((TextView) own.findViewById(R.id.et_doc_titleValue)).getText().toString()));
        own.findViewById(R.id.doc_release).performClick();
        pick(own, "张主任");
        AppStart.until(own::isFinishing);
        // handle skips signing for the downward document, since it waits for the teacher and 刘老师,
        // not the director.
        handle(list, DOWN);
        assertTrue(row(list, DOWN, "已发出").contains("[接收单位：王老师,刘老师]"));

        // the teacher sees who signed his document, signs the downward one and finds his by a word
        top = login(logout(top), AppStart.ACCOUNT, AppStart.PASSWORD, 10001);
        office = office(top);
        ActivityController<OfficialActivity> teachersOffice = office;
        // The teacher's upward count is empty because his document needs nothing more from him;
        // the downward one waits for his signature.
        AppStart.until(() -> "".equals(badge(teachersOffice, UPWARD)) && "1".equals(badge(teachersOffice, DOWNWARD)));
        list = list(office, UPWARD, "上行公文");
        Activity state = open(list, UP, "已发出");
        assertTrue(state.toString(), state instanceof ApproveSignActivity);
        assertNotNull(AppStart.texts(state), AppStart.waitForText(state, "已阅，同意。", 5000));
        // AppStart.texts renders each text in square brackets, separated by spaces, so the signer
        // is matched as a label and value pair.
        assertTrue(AppStart.texts(state), AppStart.texts(state).contains("[签收人:] [张主任]"));
        back(state, list);
        list.get().findViewById(R.id.ly_search).performClick();
        Activity search = AppStart.follow(list.get(), 2000);
        assertTrue(search.toString(), search instanceof SearchActivity);
        ((TextView) search.findViewById(R.id.et_search)).setText("足球");
        search.findViewById(R.id.btn_search).performClick();
        // A word with no match yields the 当前无数据 toast, not an empty list.
        AppStart.until(() -> "当前无数据".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) search.findViewById(R.id.et_search)).setText("运动会");
        search.findViewById(R.id.btn_search).performClick();
        assertNotNull(AppStart.texts(search), AppStart.waitForText(search, UP, 5000));
        back(search, list);
        back(list.get(), office);
        sign(list(office, DOWNWARD, "下行公文"), DOWN);

        // 刘老师 logs in as the colleague (10005) and signs the same downward document.
        top = login(logout(top), "colleague", "778899", 10005);
        office = office(top);
        sign(list(office, DOWNWARD, "下行公文"), DOWN);
    }

    @Test
    public void theDirectorGivesATaskTheTeacherReportsAndTheDirectorMarksIt() {
        // The director has no leader, so the accept button is hidden, which the existing comment
        // checks.
        Activity top = login(AppStart.launch(), "director", "112233", 10003);
        ActivityController<OfficialActivity> office = office(top);
        Activity tasks = cell(office, TASKS);
        assertTrue(tasks.toString(), tasks instanceof MyTaskActivity);
        assertEquals(View.GONE, tasks.findViewById(R.id.accept_task).getVisibility()); // nobody leads him
        tasks.findViewById(R.id.main_header_function).performClick();
        Activity add = AppStart.follow(tasks, 2000);
        assertTrue(add.toString(), add instanceof TaskAddActivity);
        ((TextView) add.findViewById(R.id.task_add_num)).setText("10");
        ((TextView) add.findViewById(R.id.task_add_title)).setText(TASK);
        ((TextView) add.findViewById(R.id.task_add_content)).setText("周五前把各班成绩汇总上报。");
        // Both type fields open TypeSelectActivity; choose taps the named row and returns the
        // result.
        choose(add, R.id.task_add_type, "随机任务");
        choose(add, R.id.task_add_type2, "单项任务");
        // Each time field opens a popup window; tapping its confirm button keeps the time it
        // offers.
        for (int time : new int[] {R.id.task_add_starttime, R.id.task_add_stoptime}) {
            add.findViewById(time).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ensure).performClick();
        }
        add.findViewById(R.id.task_add_type_people).performClick();
        Activity people = AppStart.follow(add, 2000);
        assertTrue(people.toString(), people instanceof PersonnelSelectionManyActivity);
        AppStart.until(() -> "王老师,刘老师".equals(names(people.findViewById(R.id.selection_lv)))); // whom he leads
        tick(people, "王老师");
        people.findViewById(R.id.task_release).performClick();
        returnResult(add, people);
        add.findViewById(R.id.task_release).performClick();
        // The add screen finishes only once the server accepts the task.
        AppStart.until(add::isFinishing);

        // the teacher accepts it and reports
        top = login(logout(top), AppStart.ACCOUNT, AppStart.PASSWORD, 10001);
        office = office(top);
        ActivityController<OfficialActivity> teachersOffice = office;
        AppStart.until(() -> "1".equals(badge(teachersOffice, TASKS)));
        tasks = cell(office, TASKS);
        // The accept-task entry lists tasks given to the user; the new one shows as 待接收 and opens
        // its details.
        Activity received = task(tasks, R.id.accept_task, "待接收");
        assertTrue(received.toString(), received instanceof MissionDetailsActivity);
        AppStart.until(() -> TASK.equals(((TextView) received.findViewById(R.id.details_item_name)).getText().toString()));
        received.findViewById(R.id.task_accept).performClick();
        // Once the task is accepted, the accept and refuse layout hides, which shows the server
        // has taken the change.
        AppStart.until(() -> received.findViewById(R.id.task_handle_layout).getVisibility() == View.GONE);
        // The task list is a plain Activity, not a controller, so nothing below is resumed.
        back(received, null);
        // Once accepted, the same task opens the report screen instead of the details.
        Activity report = task(tasks, R.id.accept_task, "已接受");
        assertTrue(report.toString(), report instanceof TaskReportActivity);
        AppStart.until(() -> "张主任".equals(((TextView) report.findViewById(R.id.details_item_from_username)).getText().toString()));
        ((TextView) report.findViewById(R.id.task_report_edit)).setText("各班成绩已汇总，见附表。");
        report.findViewById(R.id.issue_task).performClick();
        AppStart.until(report::isFinishing);
        assertEquals("汇报成功。", ShadowToast.getTextOfLatestToast());

        // the director marks it
        top = login(logout(top), "director", "112233", 10003);
        tasks = cell(office(top), TASKS);
        // The accept-report entry lists reports the director receives; a reported task opens the
        // marking screen.
        Activity mark = task(tasks, R.id.accept_report, "已汇报");
        assertTrue(mark.toString(), mark instanceof TaskMarkActivity);
        // The report text and the task's score come from separate loads, so both are awaited
        // before the first click.
        AppStart.until(() -> "各班成绩已汇总，见附表。".equals(((TextView) mark.findViewById(R.id.task_report_edit)).getText().toString())
                && ((TextView) mark.findViewById(R.id.details_item_from_score)).length() > 0); // the report and the task's score come apart
        mark.findViewById(R.id.issue_task).performClick(); // no score yet: the screen asks for one and stays
        assertEquals("请输入有效的分数。", ShadowToast.getTextOfLatestToast());
        assertTrue(!mark.isFinishing());
        ((TextView) mark.findViewById(R.id.mark_num)).setText("9");
        mark.findViewById(R.id.issue_task).performClick();
        AppStart.until(mark::isFinishing);
        assertEquals("打分成功。", ShadowToast.getTextOfLatestToast());
        // After marking, the task's row must show 已打分; the screen it opens is not used.
        task(tasks, R.id.accept_report, "已打分");
    }

    /** Logs in and waits until the office's organisation read is the user's. */
    private static Activity login(Activity screen, String account, String password, int userid) {
        // A first login on a device can land on the guide screen, which is left before checking
        // for the main screen.
        Activity top = AppStart.login(screen, account, password);
        if (top instanceof LoginGuideActivity) {
            top = AppStart.leaveGuide(top);
        }
        assertTrue(top.toString(), top instanceof TopActivity);
        // Waits for the user's own organisation info, so later screens read the right user's
        // authorities.
        AppStart.until(() -> CommonUtil.getInstance().orgMyInfo != null && CommonUtil.getInstance().orgMyInfo.getUserid() == userid);
        return top;
    }

    /** 我的 → settings → 退出登录. */
    private static Activity logout(Activity top) {
        top.findViewById(R.id.main_me).performClick();
        top.findViewById(R.id.information_setting).performClick();
        Activity settings = AppStart.follow(top, 2000);
        assertTrue(settings.toString(), settings instanceof SettingActivity);
        settings.findViewById(R.id.exit_login_bt).performClick();
        // Logging out leads to the login screen, which is given a longer wait than other screens.
        Activity login = AppStart.follow(settings, 5000);
        assertTrue(login.toString(), login instanceof LoginActivity);
        return login;
    }

    /** 我的 → the office row. */
    private static ActivityController<OfficialActivity> office(Activity top) {
        top.findViewById(R.id.main_me).performClick();
        top.findViewById(R.id.information_work).performClick();
        // The office row starts OfficialActivity; it is built as a controller so that badges
        // reload on resume.
        return started(OfficialActivity.class);
    }

    /** Builds the screen that was just started, as the system does, keeping it to pause and resume. */
    private static <T extends Activity> ActivityController<T> started(Class<T> cls) {
        // Takes the intent the app started, checks its class and builds the screen from that same
        // intent, so its extras arrive.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup runs the create, start and resume steps, as the system would for a started screen.
        ActivityController<T> screen = Robolectric.buildActivity(cls, next).setup();
        // The new screen joins AppStart.screens with the screens the AppStart helpers started.
        AppStart.screens.add(screen.get());
        return screen;
    }

    private static Activity cell(ActivityController<OfficialActivity> office, int position) {
        GridView grid = office.get().findViewById(R.id.gv_official);
        // The grid's cells come from a server reply; clicking before all six exist would miss the
        // cell.
        AppStart.until(() -> grid.getChildCount() == 6);
        // The item id is passed as the position; only the position identifies the cell here.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return AppStart.follow(office.get(), 2000);
    }

    /**
     * Like cell, but returns a controller so the document list can be paused and resumed to
     * reload, and checks the list's title.
     */
    private static ActivityController<DocManagerActivity> list(ActivityController<OfficialActivity> office, int position, String title) {
        GridView grid = office.get().findViewById(R.id.gv_official);
        AppStart.until(() -> grid.getChildCount() == 6);
        grid.performItemClick(grid.getChildAt(position), position, position);
        ActivityController<DocManagerActivity> list = started(DocManagerActivity.class);
        assertEquals(title, ((TextView) list.get().findViewById(R.id.main_header_name)).getText().toString());
        return list;
    }

    /** The pending count on an office cell ("" when it shows none). */
    private static String badge(ActivityController<OfficialActivity> office, int position) {
        // Before layout the grid has no child at the position, so the count reads as "".
        View cell = ((GridView) office.get().findViewById(R.id.gv_official)).getChildAt(position);
        TextView count = cell == null ? null : cell.findViewById(R.id.txt_prompt);
        return count == null || count.getVisibility() != View.VISIBLE ? "" : count.getText().toString();
    }

    /** Taps a screen's back arrow; the screen below resumes. */
    private static void back(Activity screen, ActivityController<?> below) {
        screen.findViewById(R.id.main_header_back).performClick();
        // A tap on the arrow must finish the screen at once; destroyFinished then tears it down so
        // it no longer counts as the top screen.
        assertTrue(screen.isFinishing());
        AppStart.destroyFinished();
        if (below != null) {
            // Pausing and resuming the screen below runs its resume code, which reloads its data.
            below.pause().resume();
        }
    }

    /** The texts of a document's row in the list (reloaded as the list resumes), once it shows the state. */
    private static String row(ActivityController<DocManagerActivity> list, String title, String state) {
        // Screens opened from the list have finished; they are destroyed first, then the list is
        // resumed to reload its rows.
        AppStart.destroyFinished();
        list.pause().resume();
        // The state is matched in brackets, as in "[起草]", so a state word elsewhere in the row
        // text does not match.
        AppStart.until(() -> rowOf(list.get(), title) != null && texts(rowOf(list.get(), title)).contains("[" + state + "]"));
        return texts(rowOf(list.get(), title));
    }

    private static Activity open(ActivityController<DocManagerActivity> list, String title, String state) {
        row(list, title, state);
        // The row is clicked through its adapter view, so the list's item click handler opens the
        // screen.
        tap(rowOf(list.get(), title));
        return AppStart.follow(list.get(), 2000);
    }

    /** Reviews (to the director as approver) and approves (publishes) a document, then signs it if it waits for the director. */
    private static void handle(ActivityController<DocManagerActivity> list, String title) {
        // Reviewing needs an opinion: the first tap with an empty field must only raise the toast,
        // and the second picks the approver.
        Activity review = open(list, title, "审阅");
        assertTrue(review.toString(), review instanceof ApproveDetailActivity);
        AppStart.until(() -> title.equals(((TextView) review.findViewById(R.id.txt_title)).getText().toString()));
        review.findViewById(R.id.txt_approve).performClick();
        assertEquals("请表达您的意见！", ShadowToast.getTextOfLatestToast());
        ((TextView) review.findViewById(R.id.et_advice)).setText("同意，请批准。");
        review.findViewById(R.id.txt_approve).performClick();
        pick(review, "张主任");
        AppStart.until(review::isFinishing);

        Activity approve = open(list, title, "批准");
        assertTrue(approve.toString(), approve instanceof PermissionActivity);
        AppStart.until(() -> "批准".equals(((TextView) approve.findViewById(R.id.txt_sign)).getText().toString()));
        assertTrue(AppStart.texts(approve), AppStart.texts(approve).contains("[意见:] [同意，请批准。]"));
        ((TextView) approve.findViewById(R.id.et_advice)).setText("批准。");
        approve.findViewById(R.id.txt_sign).performClick();
        AppStart.until(approve::isFinishing);
        // Only the upward document waits for the director's own signature after approval.
        if (title.equals(UP)) {
            sign(list, title);
        }
    }

    /** Signs a published document that waits for the user. */
    private static void sign(ActivityController<DocManagerActivity> list, String title) {
        Activity sign = open(list, title, "已发出");
        assertTrue(sign.toString(), sign instanceof ApproveSignActivity);
        View block = sign.findViewById(R.id.rl_approve);
        // The advice field appears in the approval block only when the document waits for the
        // user's signature, so the check waits for it to show.
        AppStart.until(() -> block.findViewById(R.id.et_advice) != null && block.findViewById(R.id.et_advice).getVisibility() == View.VISIBLE);
        ((TextView) block.findViewById(R.id.et_advice)).setText("已阅，同意。");
        block.findViewById(R.id.txt_sign).performClick();
        AppStart.until(sign::isFinishing);
        assertEquals("已签收！", ShadowToast.getTextOfLatestToast());
        AppStart.destroyFinished();
    }

    /** In a single-person picker started by the caller: ticks the person, confirms, and hands the result back; returns the names offered. */
    private static String pick(Activity caller, String name) {
        // The picker was started by the tap on the caller just before.
        Activity picker = AppStart.follow(caller, 2000);
        assertTrue(picker.toString(), picker instanceof PersonnelSelectionSingleActivity);
        tick(picker, name);
        // The names are read before confirming, because confirming finishes the picker.
        String offered = names(picker.findViewById(R.id.selection_lv));
        picker.findViewById(R.id.task_release).performClick();
        returnResult(caller, picker);
        return offered;
    }

    /** The names in a picker's list, scrolling through it. */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        // getCount covers every row, seen or not; each row is scrolled into view by entry before
        // its name is read.
        for (int i = 0; i < list.getCount(); i++) {
            out.append(i == 0 ? "" : ",").append(((TextView) entry(list, i).findViewById(R.id.selection_name)).getText());
        }
        return out.toString();
    }

    /** A row of a picker's list, scrolled into view. */
    private static View entry(ListView list, int position) {
        // A ListView keeps children only for visible rows, so the row is selected and the main
        // looper idled so the row gets laid out.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Child indexes start at the first visible row: position 5 with row 3 first shown gives
        // child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Ticks a person in a picker, once its list has come. */
    private static void tick(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.selection_lv);
        // The list comes from the server, so the check waits until the name is among those listed.
        AppStart.until(() -> Arrays.asList(names(list).split(",")).contains(name));
        entry(list, Arrays.asList(names(list).split(",")).indexOf(name)).findViewById(R.id.selection_check).performClick();
    }

    /** A task type, from the type list that the add screen opens. */
    private static void choose(Activity add, int field, String type) {
        add.findViewById(field).performClick();
        Activity types = AppStart.follow(add, 2000);
        assertTrue(types.toString(), types instanceof TypeSelectActivity);
        assertNotNull(AppStart.texts(types), AppStart.waitForText(types, type, 2000));
        // The type rows load asynchronously; waitForText above ensures the row exists before it is
        // tapped.
        tap(rowOf(types, type));
        returnResult(add, types);
    }

    /** Opens a list of my tasks and the task in it that shows the state. */
    private static Activity task(Activity tasks, int entry, String state) {
        tasks.findViewById(entry).performClick();
        Activity list = AppStart.follow(tasks, 2000);
        // The task list loads from the server, so the check waits until the task row shows the
        // bracketed state before tapping it.
        AppStart.until(() -> rowOf(list, TASK) != null && texts(rowOf(list, TASK)).contains("[" + state + "]"));
        tap(rowOf(list, TASK));
        return AppStart.follow(list, 2000);
    }

    private static View rowOf(Activity screen, String title) {
        // Finds the text view showing the title anywhere in the window, then climbs to its row.
        TextView found = AppStart.find(screen.getWindow().getDecorView(), title);
        View row = found;
        // Climbs until the parent is an AdapterView, so the result is that list's direct child; it
        // is null if the text is missing or no list holds it.
        while (row != null && !(row.getParent() instanceof AdapterView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

    private static void tap(View row) {
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from the row view itself, and the id from the adapter, as a real tap
        // would pass them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // AppStart.texts collects the view's texts into the builder in the bracketed form that the
        // callers match.
        AppStart.texts(view, out);
        return out.toString();
    }

    /** Hands a finished picker's result to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity picker) {
        // The picker must have finished on its own confirm, or it would have no result to hand
        // back.
        assertTrue(picker.isFinishing());
        AppStart.destroyFinished();
        // The request intent comes from the caller's last start for a result, and the result code
        // and data come from the picker, so the caller's onActivityResult runs as after a real
        // return.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
