/*
 * Fetches the members of one group, whose id comes from the launching intent, and lets the user
 * tick recipients. The selection is handed back to SendSchoolNoticeActivity through its static
 * instance. initView reads the intent extras and the user ids already chosen on the notice screen,
 * then initData requests the member list in the background. get_data builds friendInfoList and
 * preselects the members whose ids were already chosen, or selects everyone when none were.
 * addList is the shared selection: rows, the select-all header and the confirm button all read and
 * change it, and setSendNum keeps the button text, its enabled state and the header tick in step
 * with it. Leaving with a selection through back asks for confirmation with SchoolDialogSure;
 * otherwise returnData closes the screen.
 */
package com.dalrilio.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.bean.NoticeUserBean;
import com.dalrilio.school.util.SchoolDialogSure;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSchoolNoticeGroupUserActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Assigned in onCreate; every drawable lookup in this class goes through it, so those calls
     * need onCreate to have taken the logged-in path.
     */
    public static SendSchoolNoticeGroupUserActivity sendSchoolNoticeGroupUserActivity;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private RelativeLayout notice_user_whole;
    private ListView notice_user_list;
    private TextView notice_user_add;
    private UserAdapter userAdapter;
    /**
     * friendInfoList holds all members in reply order. addList holds the selected subset, using
     * the same bean objects, so contains and remove on addList find rows taken from
     * friendInfoList.
     */
    ArrayList<NoticeUserBean> friendInfoList = new ArrayList<NoticeUserBean>();
    ArrayList<NoticeUserBean> addList = new ArrayList<NoticeUserBean>();
    /**
     * User ids already on the notice, copied from SendSchoolNoticeActivity.userLists; get_data
     * matches each member's id against this list.
     */
    ArrayList<Integer> idList = new ArrayList<Integer>();
    /**
     * The intent's "type" extra, 0 when absent. When it is 1, exiting without confirming starts
     * the group list screen again.
     */
    int type = 0;
    JSONObject json;
    private String groupid;
    private ImageView group_urse_item_face;
    private TextView group_urse_item_name;
    private RelativeLayout line;
    private ImageView group_urse_item_check;
    private String groupname;


    /* 通过共有一个handler对象，来对数据和界面进行统一管理 */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    get_data(data);
                    break;
                case 3:
                    Toast.makeText(SendSchoolNoticeGroupUserActivity.this,
                            "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;

            }
            loadingFinish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.send_school_notice_group_user);

            sendSchoolNoticeGroupUserActivity = this;
            CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.font_color_white));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header
                    .findViewById(R.id.main_header_back);
            main_header_back.setVisibility(RelativeLayout.VISIBLE);
            main_header_name = (TextView) main_header
                    .findViewById(R.id.main_header_name);
            main_header_name.setText("选择接收人");

            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With any member ticked, the header back button shows the dialog (mode 1)
                    // instead of leaving right away.
                    if (addList.size() > 0) {
                        new SchoolDialogSure(
                                SendSchoolNoticeGroupUserActivity.this,
                                R.style.dialog, 1).show();
                    } else {
                        returnData(2);
                    }

                }


            });
            initView();
        }
    }

    /**
     * Only the first back event (repeat count 0) is handled. With a selection it shows the dialog
     * and returns false; otherwise it exits through returnData(2). Every other key also returns
     * true, so all key events are reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (addList.size() > 0) {
                new SchoolDialogSure(
                        SendSchoolNoticeGroupUserActivity.this,
                        R.style.dialog, 1).show();
                return false;
            } else {
                returnData(2);
            }
        }

        return true;
    }

    private void initView() {
        // Keeps the text before the first "(", so "A(3人" becomes "A". The "groupname" extra must
        // be present, or split fails on null.
        groupname = getIntent().getStringExtra("groupname").split("\\(")[0];
        type = getIntent().getIntExtra("type", 0);
        groupid = getIntent().getStringExtra("groupid");
        // Reads the static SendSchoolNoticeActivity instance, so that screen must have been
        // created before this one.
        for (NoticeUserBean no : SendSchoolNoticeActivity.sendSchoolNoticeActivity.userLists) {
            idList.add(no.getFld_userid());
        }
        Log.e("dahui", "userLists++++222" + idList.toString());
        notice_user_whole = (RelativeLayout) findViewById(R.id.notice_user_whole);
        group_urse_item_check = (ImageView) notice_user_whole.findViewById(R.id.group_urse_item_check);
        group_urse_item_face = (ImageView) notice_user_whole.findViewById(R.id.group_urse_item_face);
        group_urse_item_name = (TextView) notice_user_whole.findViewById(R.id.group_urse_item_name);
        line = (RelativeLayout) notice_user_whole.findViewById(R.id.line);
        // The header reuses the member row layout; hiding the divider and face turns it into the
        // select-all row.
        line.setVisibility(View.GONE);
        group_urse_item_face.setVisibility(View.GONE);
        group_urse_item_name.setText("全选--" + groupname);
        notice_user_whole.setOnClickListener(this);
        notice_user_add = (TextView) findViewById(R.id.notice_user_add);
        notice_user_list = (ListView) findViewById(R.id.notice_user_list);
        notice_user_add.setOnClickListener(this);
        // The confirm button starts dimmed (alpha 100) and disabled until setSendNum or
        // group_user_all finds a selection.
        notice_user_add.setTextColor(Color.argb(100, 0, 0, 0));
        notice_user_add.setEnabled(false);
        userAdapter = new UserAdapter();
        initData();
    }

    /**
     * The map is local and final because the background Runnable captures it. ItemId carries the
     * group id from the intent.
     */
    private void initData() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("ItemId", groupid);
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "getGroupMembers");
        loading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui", "getGroupList==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 1);

            }
        }).start();
    }

    /**
     * Each reply item becomes a NoticeUserBean; a bean is preselected when its id is in idList.
     * For example, with idList [5] and members 5, 6 and 7, addList is [5], the button reads
     * "确定(1)" and the header stays unticked.
     */
    private void get_data(final String data) {
        Log.e("dahui", "groupmember==data===" + data.length());
        Log.e("dahui", "groupmember==data===" + data);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if (json.getBoolean("Result")) {
                        JSONArray jSONArray = json.getJSONArray("Data");
                        Log.e("dahui", "groupmember==jSONArray===" + jSONArray.length());
                        for (int i = 0; i < jSONArray.length(); i++) {
                            json = jSONArray.getJSONObject(i);
                            NoticeUserBean bean = new NoticeUserBean();
                            bean.setFld_face(json.getString("UserFace"));
                            bean.setFld_name(json.getString("UserName"));
                            bean.setFld_userid(json.getInt("UserId"));
                            friendInfoList.add(bean);
                            if (idList.contains(bean.getFld_userid())) {
                                addList.add(bean);
                            }
                        }
                        Log.e("dahui", "userLists++++333" + addList.toString());
                        setSendNum();
                        notice_user_list.setAdapter(userAdapter);
                        // An empty idList means nothing was chosen on the notice screen before, so
                        // every member is selected by default.
                        if (idList.size()==0){
                            group_user_all();
                        }

                    } else {
                        Toast.makeText(SendSchoolNoticeGroupUserActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.e("dahui", "groupmember==data=== error " + ex.getLocalizedMessage());
                }
                loadingFinish();
            }
        });
    }

    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_user_add://确定
                // The button is disabled before the selection is handed back.
                notice_user_add.setEnabled(false);
                returnData(1);
                break;
            case R.id.notice_user_whole://全选
                // Toggles select-all: if everyone is selected it clears the selection and resets
                // the button, otherwise it selects all. An empty group (0 == 0) takes the clearing
                // branch.
                if (addList.size() == friendInfoList.size()) {
                    group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_up));
                    notice_user_add.setText("确定");
                    notice_user_add.setTextColor(Color.argb(100, 0, 0, 0));
                    notice_user_add.setEnabled(false);
                    addList.clear();
                    userAdapter.notifyDataSetChanged();
                } else {
                    group_user_all();
                }


                break;
        }
    }

    /**
     * Replaces addList with every member, ticks the header and enables the button with the full
     * count, for example "确定(3)" for three members.
     */
    private void group_user_all() {
        group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_down));
        notice_user_add.setText("确定(" + friendInfoList.size() + ")");
        notice_user_add.setTextColor(Color.argb(200, 0, 0, 0));
        notice_user_add.setEnabled(true);
        addList.clear();
        for (NoticeUserBean noticeUserBean1 : friendInfoList) {
            addList.add(noticeUserBean1);
        }
        Log.e("dahui", "userLists++++555" + addList.toString());
        userAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so this.type is the intent value. Mode 2 discards the
     * selection and, for intent type 1, reopens the group list. Any other mode finishes the group
     * list screen. Both paths then pass addList, which may be empty, with the group name and id to
     * SendSchoolNoticeActivity.getData and finish.
     */
    public void returnData(int type) {
        if (type == 2) {//退出
            addList.clear();
            if (this.type == 1) {
                startActivity(new Intent(SendSchoolNoticeGroupUserActivity.this, SendSchoolNoticeGroupActivity.class));
            }
        }else {
            if (SendSchoolNoticeGroupActivity.sendSchoolNoticeGroupActivity != null) {
                SendSchoolNoticeGroupActivity.sendSchoolNoticeGroupActivity.finish();
            }
        }
        Log.e("dahui", "userLists++++444" + addList.toString());
        SendSchoolNoticeActivity.sendSchoolNoticeActivity.getData(addList, groupname, groupid);
        finish();
    }



    /**
     * The button is bright and enabled only with at least one member selected. The header is
     * ticked when the selection size equals the member count, which also holds at zero and zero.
     */
    private void setSendNum() {
        if (addList.size() > 0) {
            notice_user_add.setTextColor(Color.argb(200, 0, 0, 0));
            notice_user_add.setText("确定(" + addList.size() + ")");
            notice_user_add.setEnabled(true);
        } else {
            notice_user_add.setTextColor(Color.argb(100, 0, 0, 0));
            notice_user_add.setEnabled(false);
            notice_user_add.setText("确定");
        }
        if (addList.size() == friendInfoList.size()) {
            group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_down));
        } else {
            group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_up));
        }
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Rows mirror friendInfoList. getItem and getItemId return placeholders, and selection is
     * tracked through addList by position.
     */
    public class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friendInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NoticeUserBean bean = friendInfoList.get(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SendSchoolNoticeGroupUserActivity.this).inflate(
                        R.layout.send_school_notice_group__user_item, null);
                holder.user_layout = (RelativeLayout) convertView
                        .findViewById(R.id.user_layout);
                holder.group_urse_item_name = (TextView) convertView
                        .findViewById(R.id.group_urse_item_name);
                holder.group_urse_item_face = (ImageView) convertView
                        .findViewById(R.id.group_urse_item_face);
                holder.group_urse_item_check = (ImageView) convertView
                        .findViewById(R.id.group_urse_item_check);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.group_urse_item_name.setText(bean.getFld_name());
            CommonUtil.getInstance().setFaceImage(SendSchoolNoticeGroupUserActivity.this, bean.getFld_face(), holder.group_urse_item_face);
            Log.e("dahui", "userLists++++666" + bean.toString());
            // The tick is recomputed from addList on every bind because recycled views keep the
            // previous row's icon.
            if (addList.contains(bean)) {
                holder.group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_down));
            } else {
                holder.group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_up));
            }
            // The listener is set again on every bind, so it always toggles the member at the
            // row's current position.
            final Holder holderRef = holder;
            holder.user_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles membership in addList and updates this row's icon; setSendNum then
                    // refreshes the button count and the header tick.
                    if (addList.contains(friendInfoList.get(position))) {
                        addList.remove(friendInfoList.get(position));
                        holderRef.group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_up));
                    } else {
                        addList.add(friendInfoList.get(position));
                        holderRef.group_urse_item_check.setImageDrawable(sendSchoolNoticeGroupUserActivity.getResources().getDrawable(R.drawable.task_button_down));
                    }
                    setSendNum();
                }
            });


            return convertView;

        }
    }

    class Holder {
        private TextView group_urse_item_name;
        private ImageView group_urse_item_check;
        private ImageView group_urse_item_face;
        private RelativeLayout user_layout;
    }
}
