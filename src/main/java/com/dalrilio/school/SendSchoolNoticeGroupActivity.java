/*
 * Loads the current user's notice groups for their school from the web API and lists those that
 * have members. Tapping a group opens SendSchoolNoticeGroupUserActivity for it. onCreate calls
 * initView, which builds the adapter without attaching it, then initData, which shows a progress
 * dialog and posts the request on a background thread. The reply comes back through mHandler to
 * get_data. get_data fills the index-aligned nameList and idList on the UI thread and only then
 * attaches the adapter. The static instance field lets the member screen finish this screen after
 * a confirmed selection.
 */
package com.dalrilio.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSchoolNoticeGroupActivity extends BaseActivity {
    public static SendSchoolNoticeGroupActivity sendSchoolNoticeGroupActivity;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private ListView group_list;
    private UserAdapter userAdapter;
    private Map<String, String> map = new HashMap<String, String>();
    JSONObject json;
    /*通过共有一个handler对象，来对数据和界面进行统一管理*/
    public Handler mHandler = new Handler() {

        public void handleMessage(
                Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String data = (String) msg.obj;
                    get_data(data);
                    break;
                case 3:
                    Toast.makeText(SendSchoolNoticeGroupActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT)
                            .show();
                    break;

            }
            loadingFinish();

        }
    };
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> idList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no logged-in session, super.onCreate is called and then the app is cleared.
        // Everything below depends on LoginRenlelin and the school info being non-null.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
        } else {
            // Registration here is matched by the removal in onDestroy.
            OverallSituation.contextList.add(this);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.send_school_notice_group);
            CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.font_color_white));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header
                    .findViewById(R.id.main_header_back);
            main_header_back.setVisibility(RelativeLayout.VISIBLE);
            // Set so that SendSchoolNoticeGroupUserActivity.returnData can finish this screen once
            // members are confirmed.
            sendSchoolNoticeGroupActivity = this;
            main_header_name = (TextView) main_header
                    .findViewById(R.id.main_header_name);
            main_header_name.setText("选择群组");

            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }

            });

            initView();
            initData();
        }
    }

    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    //加载数据
    private void initData() {
        // The map is a field reused per request, so it is cleared before the four form keys are
        // put in.
        map.clear();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
        // ClientConnImp builds the endpoint URL from a module name and a method name.
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "getGroupList");
        loading();
        // The post runs off the UI thread. mHandler is handed to the request so its outcome
        // returns as a message that handleMessage dispatches.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui", "getGroupList==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 1);

            }
        }).start();
    }

    /**
     * Parses the reply on the UI thread, reusing the json field first for the whole reply and then
     * for each array item. Only groups with Count above zero are kept, so list positions count
     * included groups only. For example, {"GroupName":"A","Count":3,"ItemId":7} adds "A(3人)" to
     * nameList and "7" to idList.
     */
    private void get_data(final String data) {
        Log.e("dahui", "getgroup==data===" + data);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    json = new JSONObject(data);
                    if (json.getBoolean("Result")) {
                        JSONArray jSONArray = json.getJSONArray("Data");

                        for (int i = 0; i < jSONArray.length(); i++) {
                            json = jSONArray.getJSONObject(i);
                            if (json.getInt("Count")>0) {
                                nameList.add(json.getString("GroupName")+"("+json.getInt("Count")+"人)");
                                idList.add(json.getInt("ItemId")+"");
                            }
                        }
                        // Attaching the adapter only now keeps the list empty until both lists are
                        // filled.
                        group_list.setAdapter(userAdapter);
                    } else {
                        Toast.makeText(SendSchoolNoticeGroupActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // A malformed reply is only logged, and whatever rows were added before the
                    // error stay in the lists.
                    Log.e("dahui", "getgroup==data=== error" + ex.getLocalizedMessage());
                }
                // The handler also calls loadingFinish after get_data returns; both calls go
                // through the null check.
                loadingFinish();
            }
        });
    }

    private void initView() {
        group_list = (ListView) findViewById(R.id.group_list);
        group_list.setOnItemClickListener(new UserOnItem());
        userAdapter = new UserAdapter();
    }

    /**
     * The clicked position indexes both nameList and idList. The name extra is the text before the
     * first ")". For example, "A(3人)" becomes "A(3人", which the member screen then cuts at "(" to
     * get "A".
     */
    class UserOnItem implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(SendSchoolNoticeGroupActivity.this, SendSchoolNoticeGroupUserActivity.class);
            intent.putExtra("groupname", nameList.get(position).split("\\)")[0]);
            intent.putExtra("groupid", idList.get(position));
            startActivity(intent);

        }


    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        // Control.gc runs before the framework teardown in super.onDestroy.
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Row count comes from nameList. getItem and getItemId return placeholders, so click handling
     * reads the lists by position instead.
     */
    public class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nameList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflated rows keep their Holder in the view tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SendSchoolNoticeGroupActivity.this).inflate(
                        R.layout.send_school_notice_group_item, null);
                holder.group_item_name = (TextView) convertView
                        .findViewById(R.id.group_item_name);
                    convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.group_item_name.setText(nameList.get(position));
            return convertView;

        }
    }

    class Holder {
        private TextView group_item_name;
    }
}
