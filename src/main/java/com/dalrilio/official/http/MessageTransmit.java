/*
 * Unwraps JSON server replies and hands them to the screens that are waiting for them. A Message
 * carries the raw reply text in obj. Its what field picks the kind of reply, and for several kinds
 * arg1 also picks which screen gets it. handleMessage then does one of three things: it unwraps
 * the reply with one of the three parsers here, passes it to a screen's own parser, or reads the
 * result flag itself to show a toast and then close or refresh screens. Screens are reached
 * through static fields on their activity classes, so who receives a reply depends on which of
 * those fields are set when the message is handled. The shared instance is held by
 * OverallSituation and is not created in this class.
 */
package com.dalrilio.official.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.TopActivity;
import com.dalrilio.official.ApproveDetailActivity;
import com.dalrilio.official.ApproveSignActivity;
import com.dalrilio.official.ComfirmActivity;
import com.dalrilio.official.DocManagerActivity;
import com.dalrilio.official.InformationAddActivity;
import com.dalrilio.official.MissionDetailsActivity;
import com.dalrilio.official.OfficialActivity;
import com.dalrilio.official.OrgSelectionSingleActivity;
import com.dalrilio.official.PermissionActivity;
import com.dalrilio.official.PersonnelSelectionManyActivity;
import com.dalrilio.official.PersonnelSelectionSingleActivity;
import com.dalrilio.official.ReleaseDocActivity;
import com.dalrilio.official.SearchActivity;
import com.dalrilio.official.SystemNotificationActivity;
import com.dalrilio.official.TaskAddActivity;
import com.dalrilio.official.TaskDetailsActivity;
import com.dalrilio.official.TaskMarkActivity;
import com.dalrilio.official.TaskReportActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageTransmit {
    /**
     * Returns the instance stored in OverallSituation.messageTransmit; this method neither creates
     * it nor checks it, so it returns null until that field has been assigned.
     */
    public static MessageTransmit getInstance() {
        return OverallSituation.messageTransmit;
    }
    /**
     * Returns the "data" object as JSON text when "result" is true, for example
     * {"result":true,"data":{"id":1}} gives {"id":1}; every other outcome gives the fixed error
     * string, so callers can only tell the two apart by content.
     */
    public String jsonAnalysis(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getBoolean throws JSONException when "result" is absent or not a boolean, so a reply
            // without the flag ends in the catch and not in the else branch.
            if (jsonObject.getBoolean("result")) {
                // Throws if "data" is missing or is an array rather than an object; that case also
                // falls through to the fixed error string at the end.
                return jsonObject.getJSONObject("data").toString();
            }
            else {
                return "访问出错!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "访问出错!";
    }
    /**
     * Same contract as jsonAnalysis except that "data" must be a JSON array; for example
     * {"result":true,"data":[1,2]} gives [1,2], and an object under "data" ends in the catch.
     */
    public String jsonSubject(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("result")) {
                return jsonObject.getJSONArray("data").toString();
            }
            else {
                return "访问出错!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "访问出错!";
    }
    /**
     * Returns a two-slot array for paged lists: slot 0 holds the page count and slot 1 holds the
     * "data" array as text. On any failure slot 0 holds the fixed error string and slot 1 stays
     * null.
     */
    public String[] jsonAnalysisList(String json) {
        String[] re = new String[2];
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("result")) {
                // totalpage is read before data, so if a reply such as
                // {"result":true,"totalpage":"3"} has no data array, slot 0 is first set to 3 and
                // then overwritten with the error string by the catch below.
                re[0] = jsonObject.getString("totalpage");
                re[1] = jsonObject.getJSONArray("data").toString();
            }
            else {
                // Slot 1 is left null here, so a receiver must check slot 0 before it uses slot 1.
                re[0] = "访问出错!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            re[0] = "访问出错!";
        }
        return re;
    }
    // Routes each server response to the screen waiting for it, keyed by msg.what
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Except for what 4, every case calls msg.obj.toString(), so obj must be non-null; any
            // what value with no case here is ignored.
            switch (msg.what) {
                case 1:
                    OfficialActivity.officialActivity.urlData(jsonAnalysis(msg.obj
                                                                           .toString()));
                    break;
                case 2:
                    // arg1 equal to 1 sends the page to the search screen, and any other value
                    // sends it to the document list; both screens parse the reply with their own
                    // jsonAnalysisList, not the one in this class.
                    if(msg.arg1 == 1) { // 搜索
                        SearchActivity.searchActivity.urlData(SearchActivity.searchActivity.jsonAnalysisList(msg.obj.toString()));
                    }
                    else {
                        DocManagerActivity.docManagerActivity.urlData(DocManagerActivity.docManagerActivity.jsonAnalysisList(msg.obj.toString()));
                    }
                    break;
                case 3:
                    // arg1 picks one of five screens (11, 12, 13, 14, 18), and each parses the
                    // reply with its own jsonAnalysis; any other arg1 is dropped.
                    switch (msg.arg1) {
                        case 11: // 起草
                            Log.e("Rubin", "起草string:" + msg.obj.toString());
                            InformationAddActivity.informationAddActivity.urlData(InformationAddActivity.informationAddActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        case 12: // 确认
                            ComfirmActivity.comfirmActivity.urlData(ComfirmActivity.comfirmActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        case 13:
                            ApproveDetailActivity.approveDetailActivity.urlData(ApproveDetailActivity.approveDetailActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        case 14: // 文件权限
                            PermissionActivity.permissionActivity.urlData(PermissionActivity.permissionActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        case 18: // 文件签收
                            ApproveSignActivity.approveSignActivity.urlData(ApproveSignActivity.approveSignActivity.jsonAnalysis(msg.obj.toString()));
                            break;
                        default:
                            break;
                    }
                    break;
                // The reply body is not read here. The document list is reloaded first and then
                // the add screen is closed, so both the docManagerActivity and
                // informationAddActivity fields must be set.
                case 4:// 更新文件列表目录
                    DocManagerActivity.docManagerActivity.updateList(true);
                    InformationAddActivity.informationAddActivity.finish();
                    break;
                case 6:
                    // arg1 1, 2 or 3 picks the screen whose exitActivity receives the raw reply
                    // text, not a parsed one.
                    switch (msg.arg1) {
                        case 1:
                            ApproveDetailActivity.approveDetailActivity.exitActivity(msg.obj.toString());
                            break;
                        case 2:
                            // The permission and sign screens' exitActivity can throw
                            // JSONException; it is caught and discarded here without logging,
                            // unlike the other cases.
                            try {
                                PermissionActivity.permissionActivity.exitActivity(msg.obj.toString());
                            } catch (JSONException e) {
                            }
                            break;
                        case 3:
                            try {
                                ApproveSignActivity.approveSignActivity.exitActivity(msg.obj.toString());
                            } catch (JSONException e) {
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    // The reply is unwrapped as an array, and arg1 is passed along unchanged as
                    // the second argument.
                    CommonUtil.getInstance().get_class_record_course_count(jsonSubject(msg.obj.toString()), msg.arg1);
                    break;
                case 10:
                    // Uses this class's list parser, so the notification screen gets slot 1 as
                    // null whenever slot 0 holds the error string.
                    SystemNotificationActivity.systemNotificationActivity.urlData(jsonAnalysisList(msg.obj.toString()));
                    break;
                case 11:
                    CommonUtil.getInstance().my_orginfo(jsonAnalysis(msg.obj.toString()));
                    break;
                case 12:
                    // The single organisation picker takes priority when its field is set;
                    // otherwise the reply goes to the multi-person picker, which is assumed to be
                    // set at that point.
                    if (OrgSelectionSingleActivity.orgSelectionSingleActivity != null) {
                        OrgSelectionSingleActivity.orgSelectionSingleActivity.urlData(jsonAnalysis(msg.obj.toString()));
                    } else {
                        PersonnelSelectionManyActivity.personnelSelectionManyActivity.urlData(jsonAnalysis(msg.obj.toString()));
                    }
                    break;
                case 13:
                    Log.e("yang", "get_org_userlist：" + msg.obj);
                    // Goes to userUrlData rather than urlData, so this paged user list is kept
                    // apart from the organisation data that what 12 delivers to the same screen.
                    PersonnelSelectionManyActivity.personnelSelectionManyActivity.userUrlData(jsonAnalysisList(msg.obj.toString()));
                    break;
                case 14:
                    System.out.println("14--*-*-" + msg.obj.toString());
                    try {
                        // The reply is checked directly instead of through jsonAnalysis, since
                        // only the result flag matters here; a missing flag ends in the catch with
                        // no toast at all.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getBoolean("result")) {
                            // The document list is always reloaded on success, and the search list
                            // only when that screen is open.
                            DocManagerActivity.docManagerActivity.updateList(true);
                            if (SearchActivity.searchActivity != null) {
                                SearchActivity.searchActivity.updateList(true);
                            }
                            Toast.makeText(TopActivity.topActivity, "发送成功。", Toast.LENGTH_SHORT).show();
                            // Closes whichever sending screen exists: the release screen if its
                            // field is set, otherwise the add screen, which must then be set.
                            if (ReleaseDocActivity.releaseDocActivity != null) {
                                ReleaseDocActivity.releaseDocActivity.finish();
                            } else {
                                InformationAddActivity.informationAddActivity.finish();
                            }
                        } else {
                            Toast.makeText(TopActivity.topActivity, "发送失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 15:
                    System.out.println("15--*-*-" + msg.obj.toString());
                    PersonnelSelectionSingleActivity.personnelSelectionSingleActivity.userUrlData(jsonAnalysisList(msg.obj.toString()));
                    break;
                case 16:
                    System.out.println("16--*-*-" + msg.obj.toString());
                    ReleaseDocActivity.releaseDocActivity.urlData(jsonAnalysis(msg.obj.toString()));
                    break;
                case 17:
                    System.out.println("17--*-*-" + msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getBoolean("result")) {
                            DocManagerActivity.docManagerActivity.updateList(true);
                            if (SearchActivity.searchActivity != null) {
                                SearchActivity.searchActivity.updateList(true);
                            }
                            Toast.makeText(TopActivity.topActivity, "发送成功。", Toast.LENGTH_SHORT).show();
                            // Unlike what 14, arg1 chooses the screen to close: 1 closes the
                            // release screen, 2 closes the confirm screen, and any other value
                            // closes nothing while still showing the success toast.
                            if (msg.arg1 == 1) {
                                ReleaseDocActivity.releaseDocActivity.finish();
                            } else if (msg.arg1 == 2) {
                                ComfirmActivity.comfirmActivity.finish();
                            }
                        } else {
                            Toast.makeText(TopActivity.topActivity, "发送失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 18:
                    System.out.println("18--*-*-" + msg.obj.toString());
                    // arg1 equal to 1 sends a paged user list to the task details screen; any
                    // other value sends task results to the search screen, which parses them
                    // itself.
                    if (msg.arg1 == 1) {
                        TaskDetailsActivity.taskDetailsActivity.userUrlData(jsonAnalysisList(msg.obj.toString()));
                    } else {
                        SearchActivity.searchActivity.taskUrlData(SearchActivity.searchActivity.jsonAnalysisList(msg.obj.toString()));
                    }
                    break;
                case 19:
                    // Tried in order: mark screen, then report screen, then mission details; the
                    // first one whose field is set receives the reply, and if none is set the
                    // reply is dropped.
                    if (TaskMarkActivity.taskMarkActivity != null) {
                        TaskMarkActivity.taskMarkActivity.urlData(jsonAnalysis(msg.obj.toString()));
                    } else if (TaskReportActivity.taskReportActivity != null) {
                        TaskReportActivity.taskReportActivity.urlData(jsonAnalysis(msg.obj.toString()));
                    } else if (MissionDetailsActivity.missionDetails != null) {
                        MissionDetailsActivity.missionDetails.urlData(jsonAnalysis(msg.obj.toString()));
                    }
                    break;
                case 20:
                    System.out.println("20--*-*-" + msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity, "发送成功。", Toast.LENGTH_SHORT).show();
                            // On success the task add screen is closed first; the details screen,
                            // when open, is then told through updataAdd so that it can show the
                            // new entry.
                            TaskAddActivity.taskAddActivity.finish();
                            if (TaskDetailsActivity.taskDetailsActivity != null) {
                                TaskDetailsActivity.taskDetailsActivity.updataAdd();
                            }
                        } else {
                            Toast.makeText(TopActivity.topActivity, "发送失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 21:
                    System.out.println("21--*-*-" + msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity, "接收成功。", Toast.LENGTH_SHORT).show();
                            // On success the mission details screen reloads its data; its field
                            // must be set here because, unlike in what 19, it is not checked for
                            // null.
                            MissionDetailsActivity.missionDetails.updataDate();
                        } else {
                            Toast.makeText(TopActivity.topActivity, "接收失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 22:
                    System.out.println("22--*-*-" + msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity, "已拒绝。", Toast.LENGTH_SHORT).show();
                            // Shares what 21's flow, with different toasts, and likewise reloads
                            // the mission details screen only on success.
                            MissionDetailsActivity.missionDetails.updataDate();
                        } else {
                            Toast.makeText(TopActivity.topActivity, "拒绝失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 23:
                    System.out.println("23--*-*-" + msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity, "汇报成功。", Toast.LENGTH_SHORT).show();
                            // The report screen is closed only on success; on failure it stays
                            // open, so the user can send the report again.
                            TaskReportActivity.taskReportActivity.finish();
                        } else {
                            Toast.makeText(TopActivity.topActivity, "汇报失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 24:
                    System.out.println("24--*-*-" + msg.obj.toString());
                    // If the mark screen is absent, the report screen receives the data when it
                    // is alive; otherwise the reply is dropped.
                    if (TaskMarkActivity.taskMarkActivity != null) {
                        // Uses urlDataReport rather than urlData, so this reply is handled apart
                        // from what 19's data even though the same two screens are tried in the
                        // same order.
                        TaskMarkActivity.taskMarkActivity.urlDataReport(jsonAnalysis(msg.obj.toString()));
                    } else if (TaskReportActivity.taskReportActivity != null) {
                        TaskReportActivity.taskReportActivity.urlDataReport(jsonAnalysis(msg.obj.toString()));
                    }
                    break;
                case 25:
                    System.out.println("25--*-*-" + msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getBoolean("result")) {
                            Toast.makeText(TopActivity.topActivity, "打分成功。", Toast.LENGTH_SHORT).show();
                            // As with what 23, the mark screen closes only when the server reports
                            // success.
                            TaskMarkActivity.taskMarkActivity.finish();
                        } else {
                            Toast.makeText(TopActivity.topActivity, "打分失败。", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 26:
                    System.out.println("26--*-*-" + msg.obj.toString());
                    // The reply is unwrapped by this class's jsonAnalysis, so the task add screen
                    // receives either the data object as text or the fixed error string.
                    TaskAddActivity.taskAddActivity.urlData(jsonAnalysis(msg.obj
                                                                         .toString()));
                    break;
                default:
                    break;
            }
        }
    };
}
