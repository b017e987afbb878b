/*
 * Shows a searchable list of schools and hands the chosen one back to the school settings screen.
 * The full list is copied from the mSchools field of the live SettingSchoolInformationActivity
 * instance into the local schools list, which the adapter renders. Typing in the search box
 * rebuilds schools from that source list, and tapping a row calls setSchool on the same instance
 * and closes this screen. The settings screen must therefore still exist, with its static
 * reference set, for as long as this one is open.
 */
package com.dalrilio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.business_proto.ClientConnSchool.SchoolInfo;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

public class SettingSchoolActivity extends BaseActivity {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private ListView setting_school_list;

    /**
     * Filtered list that the adapter reads. Every change to it is followed by
     * notifyDataSetChanged, so the row count and the row contents stay in step.
     */
    private List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
    private MyAdapter adapter;
    private EditText setting_school_edit;
    private ImageView setting_school_del;
    /**
     * Reference to the source list, taken once in initView. Filtering only clears and refills
     * schools, so this list is never altered here.
     */
    private List<SchoolInfo> settingSchools ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a logged-in session the screen is not built and programClear handles the context
        // instead; super.onCreate still runs in both branches.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.setting_school);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("选择学校");
            main_header_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initView();
        }
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        // Reads the settings screen's mSchools through its static field, which must be non-null at
        // this point. If that screen later assigns a new list to mSchools, this reference does not
        // follow it.
        settingSchools = SettingSchoolInformationActivity.settingSchoolInformationActivity.mSchools;
        for (ClientConnSchool.SchoolInfo info : settingSchools) {
            schools.add(info);
        }
        setting_school_list = (ListView) findViewById(R.id.setting_school_list);
        setting_school_edit = (EditText) findViewById(R.id.setting_school_edit);
        setting_school_del = (ImageView) findViewById(R.id.setting_school_del);
        setting_school_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting_school_edit.setText("");
            }
        });
        adapter = new MyAdapter();
        setting_school_list.setAdapter(adapter);
        setting_school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered schools list, not the full one, so the tapped row
                // maps to the right school even after a search. The school id is narrowed from
                // long to int to match setSchool.
                SettingSchoolInformationActivity.settingSchoolInformationActivity.setSchool(
                        schools.get(position).getSchoolName(),
                        (int) schools.get(position).getSchoolid());
                Log.e("dahui", schools.get(position).getCityid() + "****");
                finish();
            }

        });
        setting_school_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the result from the full list rather than narrowing the
                // previous result, so deleting characters widens the list again.
                schools.clear();
                // Empty text restores every school and hides the clear button. Tapping
                // setting_school_del sets empty text, so it reaches this branch too.
                if (s.toString().equals("")) {
                    setting_school_del.setVisibility(View.GONE);
                    for (SchoolInfo info : settingSchools) {
                        schools.add(info);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    setting_school_del.setVisibility(View.VISIBLE);
                    for (SchoolInfo info : settingSchools) {
                        // Case-sensitive substring match. For example, the text East keeps East
                        // Lake School and Northeast School but drops east gate school.
                        if (info.getSchoolName().indexOf(s.toString()) != -1) {
                            schools.add(info);
                        }
                    }
                    adapter.notifyDataSetChanged();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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
     * Rows come from schools; getItem and getItemId both return the position itself.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return schools.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.e("dahui", "*********" + position);
            Holder holder;
            // Recycled rows keep their Holder in the view tag, so only new rows are inflated and
            // looked up; every bind then just sets the name.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SettingSchoolActivity.this).inflate(R.layout.setting_city_item, null);
                holder.city_item_name = (TextView) convertView.findViewById(R.id.city_item_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.city_item_name.setText(schools.get(position).getSchoolName());
            return convertView;
        }

    }

    class Holder {
        private TextView city_item_name;
    }

}
