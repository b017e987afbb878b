/*
 * Menu for tasks: it shows an add button and up to four entries, hides those that do not fit the
 * user's place in the organization, and opens the task screens. Visibility is decided once in
 * initView from orgMyInfo. Each entry passes TaskDetailsActivity its own type extra, from 1 to 4.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.fenvavio.R;

/**
 * 我的任务首先界面
 */

public class MyTaskActivity extends BaseActivity implements View.OnClickListener {
    public static MyTaskActivity myTaskActivity;
    private RelativeLayout view_layout1, view_layout2;
    private LinearLayout release_task, report_task, accept_task, accept_report;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data, setup is skipped and programClear takes over.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            myTaskActivity = this;
            OverallSituation.contextList.add(myTaskActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.my_task);
            CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
            initView();
        }
    }


    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.main_header_back);
        back.setVisibility(View.VISIBLE);
        TextView main_header_name = (TextView) findViewById(R.id.main_header_name);
        main_header_name.setText("我的任务");
        final ImageView add_task = (ImageView) findViewById(R.id.main_header_function);
        add_task.setImageResource(R.drawable.icon_test_add);

        view_layout1 = (RelativeLayout) findViewById(R.id.view_layout1);
        view_layout2 = (RelativeLayout) findViewById(R.id.view_layout2);
        back.setOnClickListener(this);
        add_task.setOnClickListener(this);
        release_task = (LinearLayout) findViewById(R.id.release_task);
        report_task = (LinearLayout) findViewById(R.id.report_task);
        accept_task = (LinearLayout) findViewById(R.id.accept_task);
        accept_report = (LinearLayout) findViewById(R.id.accept_report);
        release_task.setOnClickListener(this);
        report_task.setOnClickListener(this);
        accept_task.setOnClickListener(this);
        accept_report.setOnClickListener(this);
        // Users with subordinates get the add button. Others lose it, although it keeps its space
        // as INVISIBLE, and they also lose release_task and accept_report.
        if (CommonUtil.getInstance().orgMyInfo.isExist_subordinate()){
            add_task.setVisibility(View.VISIBLE);
        }else {
            add_task.setVisibility(View.INVISIBLE);
            release_task.setVisibility(View.GONE);
            view_layout1.setVisibility(View.GONE);
            view_layout2.setVisibility(View.GONE);
            accept_report.setVisibility(View.GONE);
        }
        // Without a leader, report_task and accept_task are hidden, and failing either check hides
        // view_layout1 and view_layout2. For example, a user with subordinates but no leader keeps
        // add, release_task and accept_report, while a user with a leader but no subordinates
        // keeps only report_task and accept_task.
        if (!CommonUtil.getInstance().orgMyInfo.isExist_leader()){
            report_task.setVisibility(View.GONE);
            view_layout1.setVisibility(View.GONE);
            view_layout2.setVisibility(View.GONE);
            accept_task.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.main_header_function:
                //添加任务
                intent = new Intent(this, TaskAddActivity.class);
                // Task creation is opened with type 1.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // The four entries pass types 1 (release), 2 (report), 3 (accept) and 4 (accept
            // report).
            case R.id.release_task:
                intent = new Intent(this, TaskDetailsActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.report_task:
                intent = new Intent(this, TaskDetailsActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.accept_task:
                intent = new Intent(this, TaskDetailsActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
                break;
            case R.id.accept_report:
                intent = new Intent(this, TaskDetailsActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Drops the view references and the static handle, and removes the screen from the shared
        // context list.
        super.onDestroy();
        release_task = null;
        report_task = null;
        accept_task = null;
        accept_report = null;
        OverallSituation.contextList.remove(myTaskActivity);
        myTaskActivity = null;
        Control.getSingleton().gc();
    }

}
