/*
 * Shows a single-choice list of strings and returns the tapped one to the caller as the
 * "officeType" result extra. onCreate either calls programClear when there is no login data, or
 * registers the activity in the shared context list, builds the list view and then picks the
 * source list from the "type" intent extra. The source lists belong to other activities and are
 * reached through their static instance fields, so `list` refers to the same list object rather
 * than a copy. The adapter reads `list` on every call, so initView must set the adapter before
 * initData swaps the reference and calls notifyDataSetChanged.
 */
package com.dalrilio.official;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;

public class TypeSelectActivity extends OfficialBaseActivity {

    /**
     * Static reference to the running instance; the adapter uses it as the inflation context, and
     * onDestroy removes it from the context list.
     */
    public static TypeSelectActivity typeSelectActivity = null;
    private ListView lv_type;
    private MyAdapter adapter;
    /**
     * Starts empty so getCount returns 0 until initData replaces the reference.
     */
    private ArrayList<String> list = new ArrayList();
    /**
     * Value of the "type" extra: 1 selects names from PersonnelSelectionManyActivity and 2 to 4
     * select one of three TaskAddActivity lists; any other value keeps the empty list.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Without login data only programClear runs, so no view is set and the static reference
        // stays unchanged.
        if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            typeSelectActivity = this;
            OverallSituation.contextList.add(typeSelectActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.type_search);
            // 设置手机状态栏颜色
            CommonUtil.getInstance().setColor(typeSelectActivity, getResources().getColor(R.color.font_color_white));
            initView();
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("officeType", list.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.main_header_back);
        imageView.setVisibility(View.VISIBLE);
        TextView tv_head_name = (TextView) findViewById(R.id.main_header_name);
        tv_head_name.setText("类别选择");
        imageView.setOnClickListener(this);
        lv_type = (ListView) findViewById(R.id.lv_type);
        lv_type.setOnItemClickListener(this);
        adapter = new MyAdapter();
        lv_type.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Defaults to 0 when the extra is missing, which falls through to the default branch.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                // Each case dereferences another activity's static instance, so that activity must
                // still hold a non-null reference or this throws.
                list = PersonnelSelectionManyActivity.personnelSelectionManyActivity.nameArrayList;
                break;

            case 2:
                list = TaskAddActivity.taskAddActivity.tasktypeArrayList;
                break;

            case 3:
                list = TaskAddActivity.taskAddActivity.tasktype1ArrayList;
                break;

            case 4:
                list = TaskAddActivity.taskAddActivity.tasktype23ArrayList;
                break;

            default:
                break;
        }
        // Required because the adapter was attached in initView while `list` still pointed at the
        // old empty list.
        adapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder = null;
            // A row is inflated only when no recycled view is given; the holder is stored as the
            // tag so findViewById runs once per row view.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(typeSelectActivity).inflate(R.layout.question_bank_item, null);
                holder.question_bank_text = (TextView) view.findViewById(R.id.question_bank_text);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.question_bank_text.setText(list.get(position));
            return view;
        }

        class Holder {
            private TextView question_bank_text;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverallSituation.contextList.remove(typeSelectActivity);
    }

    @Override
    public void toast(String message) {
        super.toast(message);
    }

}
