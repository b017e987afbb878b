/*
 * Shows one task's details and lets the assigned user accept or refuse it. onCreate checks login
 * and attaches AttachFragment. initView then decides from the intent's type whether the
 * accept/refuse area is shown, and initdata requests the task detail by taskid. That response
 * comes back through urlData, which fills the fields, hands attachments to the fragment and lists
 * the recipients on the UI thread. Accept and refuse each post the task id, and updataDate hides
 * the handling area.
 */
package com.dalrilio.official;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;
import com.fenvavio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情 和 处理界面
 */

public class MissionDetailsActivity extends FragmentActivity implements View.OnClickListener {
    private TextView details_item_name;//任务名称
    private TextView details_item_tasktype;//任务类型
    private TextView details_item_from_username;//发布人
    private TextView details_item_from_score;//分值
    private TextView details_item_from_begintime;//开始时间
    private TextView details_item_from_finishtime;//要求完成时间
    private TextView details_item_from_sendto;//被布置人
    private TextView details_item_word;//任务说明
    private TextView task_accept, task_refuse;//接受、拒绝
    private RelativeLayout task_handle_layout;//接受、拒绝布局
    private String taskid;//任务id
    /**
     * Shared by urlData and onClick. After urlData it holds the last recipient entry, and each
     * button tap replaces it with a fresh request body.
     */
    JSONObject jsonObject;
    /**
     * Static handle set in onCreate only after the login check passes and cleared in onDestroy.
     */
    public static MissionDetailsActivity missionDetails;
    private AttachFragment attachFragment;
    private FragmentManager manager;
    /**
     * Read from the intent extra with 0 as the default; only 0 shows the handling area and wires
     * the accept and refuse buttons.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data, setup is skipped and programClear takes over.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            missionDetails = MissionDetailsActivity.this;
            OverallSituation.contextList.add(missionDetails);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.mission_details);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            attachFragment = new AttachFragment(missionDetails);
            manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.ly_attach_fragment, attachFragment).commit();

            initView();
        }
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
        type = getIntent().getIntExtra("type", 0);
        main_header_name.setText("任务详情");
        task_handle_layout = (RelativeLayout) findViewById(R.id.task_handle_layout);
        if (type == 0) {
            task_handle_layout.setVisibility(View.VISIBLE);
            task_accept = (TextView) findViewById(R.id.task_accept);//接受
            task_refuse = (TextView) findViewById(R.id.task_refuse);//拒绝
            task_accept.setOnClickListener(this);
            task_refuse.setOnClickListener(this);
        } else {
            // The buttons are never looked up in this branch, so task_accept and task_refuse stay
            // null.
            task_handle_layout.setVisibility(View.GONE);
        }
        back.setOnClickListener(this);
        initdata();
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        details_item_name = (TextView) findViewById(R.id.details_item_name);
        details_item_tasktype = (TextView) findViewById(R.id.details_item_tasktype);
        details_item_from_username = (TextView) findViewById(R.id.details_item_from_username);
        details_item_from_sendto = (TextView) findViewById(R.id.details_item_from_sendto);
        details_item_from_score = (TextView) findViewById(R.id.details_item_from_score);
        details_item_from_begintime = (TextView) findViewById(R.id.details_item_from_begintime);
        details_item_from_finishtime = (TextView) findViewById(R.id.details_item_from_finishtime);
        details_item_word = (TextView) findViewById(R.id.details_item_word);

        // The request is sent at once; the other fields stay empty until urlData runs, while the
        // task type is shown right away from the intent.
        taskid = getIntent().getStringExtra("taskid");
        HttpRequestURL.getInstance().get_task_detail(taskid);
        details_item_tasktype.setText(getIntent().getStringExtra("tasktype"));
    }

    /**
     * Parses the detail JSON and fills the views on the UI thread; a JSON error is only printed
     * and can leave the views partly filled.
     */
    public void urlData(final String data) {
        final StringBuffer stringBuffer = new StringBuffer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObject = new JSONObject(data);
                    details_item_name.setText(jsonObject.getString("title"));
                    details_item_from_username.setText(jsonObject.getString("from_username"));
                    details_item_from_score.setText(jsonObject.getString("score"));
                    details_item_from_begintime.setText(jsonObject.getString("begintime"));
                    details_item_from_finishtime.setText(jsonObject.getString("finishtime"));
                    details_item_word.setText(Html.fromHtml(jsonObject.getString("content")));
                    // Must run before the loop, because the loop reassigns jsonObject to each
                    // recipient entry.
                    attachFragment.parseAttach(jsonObject);
                    JSONArray array = jsonObject.getJSONArray("sendto_users");
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        // Every name gets a trailing full-width comma, so two recipients A and B
                        // show as "A，B，".
                        stringBuffer.append(jsonObject.getString("username") + "，");
                        // The buttons are shown only if the current user is among the recipients
                        // with status "0". With type other than 0 task_accept is null, so the
                        // buttons are left untouched.
                        if (task_accept != null && jsonObject.getString("userid").equals(HttpRequestURL.getInstance().userid) && jsonObject.getString("status").equals("0")) {
                            task_accept.setVisibility(View.VISIBLE);
                            task_refuse.setVisibility(View.VISIBLE);
                        }
                    }
                    details_item_from_sendto.setText(stringBuffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.task_accept:
                // The toast appears before the request is sent, whatever its outcome; refusing
                // shows no message.
                Toast.makeText(missionDetails, "接收成功。", Toast.LENGTH_SHORT).show();
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("taskid", taskid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpRequestURL.getInstance().task_accept(jsonObject.toString());
                break;
            case R.id.task_refuse:
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("taskid", taskid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpRequestURL.getInstance().task_refuse(jsonObject.toString());
                break;
        }
    }

    /**
     * Hides the whole accept/refuse area through runOnUiThread, so any thread can call it.
     */
    public void updataDate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task_handle_layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the shared context list and clears the static handle.
        super.onDestroy();
        OverallSituation.contextList.remove(missionDetails);
        missionDetails = null;
        Control.getSingleton().gc();
    }
}
