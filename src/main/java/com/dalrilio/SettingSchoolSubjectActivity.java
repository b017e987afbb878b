/*
 * Shows a picker list of either subjects or grades, chosen by the "type" intent extra, and hands
 * the tapped entry back to another screen. onCreate checks for a login object, sets up the header
 * title for the mode and calls initView, which fills the data list for that mode and attaches
 * MyAdapter. MyAdapter and the click listener both branch on the same type field, so the list
 * shown and the list indexed on click always match. A tap passes the entry's name and id to
 * AddSchoolMessActivity.addSchoolMessActivity and closes this screen.
 */
package com.dalrilio;

import android.os.Bundle;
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

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.GradeBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;

public class SettingSchoolSubjectActivity extends BaseActivity {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    /**
     * Built in initView after the data lists are set, because getCount reads them as soon as the
     * adapter is attached.
     */
    private MyAdapter adapter;
    private ListView setting_school_list;

    /**
     * Used only in subject mode (type 1); it refers to the list held by CommonUtil and is not
     * copied.
     */
    ArrayList<SchoolSubject> newSubjectList;

    /**
     * Starts empty; in grade mode it is either filled with three fixed entries or replaced by the
     * list CommonUtil returns for the subject name.
     */
    ArrayList<GradeBean> gradeList = new ArrayList<GradeBean>();

    /**
     * Any value other than 1 or 2 leaves the header title unset and the list empty, since getCount
     * then returns size, which stays 0.
     */
    private int type = 0;//0:往后不执行 1：选择科目 2：选择年级
    /**
     * Preselected ids from the intent, defaulting to 0; the row whose id matches gets the visible
     * check image.
     */
    private int grade_id = 0;
    private int sub_id = 0;

    /**
     * Shared with getCount, which overwrites it on each call; it only keeps an old value when type
     * is neither 1 nor 2.
     */
    int size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no login object held, the screen is not built and Control.programClear handles the
        // activity instead.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(SettingSchoolSubjectActivity.this);
        } else {
            OverallSituation.contextList.add(SettingSchoolSubjectActivity.this);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.setting_school_subject);

            CommonUtil.getInstance().setColor(SettingSchoolSubjectActivity.this, getResources().getColor(R.color.font_color_white));

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);

            type = getIntent().getIntExtra("type", 0);

            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            switch (type) {
                case 1:
                    main_header_name.setText("选择科目");
                    break;
                case 2:
                    main_header_name.setText("选择年级");
                    break;
            }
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

    /**
     * Loads the data for the current mode and wires up the list; it must run after type is read
     * from the intent.
     */
    private void initView() {
        switch (type) {
            case 1:
                sub_id = getIntent().getIntExtra("sub_id", 0);
                newSubjectList = CommonUtil.getInstance().newSubjectList;
                break;
            case 2:
                grade_id = getIntent().getIntExtra("grade_id", 0);

                // With child == 1 the grade list is the three fixed entries 小班, 中班 and 大班 with ids
                // 31, 32 and 33, in that order; otherwise the grades come from CommonUtil for the
                // "sub_name" extra.
                if(getIntent().getIntExtra("child",0)==1){
                    GradeBean gradeBean = new GradeBean();
                    gradeBean.setId(31);
                    gradeBean.setName("小班");
                    gradeList.add(gradeBean);

                    GradeBean gradeBean1 = new GradeBean();
                    gradeBean1.setId(32);
                    gradeBean1.setName("中班");
                    gradeList.add(gradeBean1);

                    GradeBean gradeBean2 = new GradeBean();
                    gradeBean2.setId(33);
                    gradeBean2.setName("大班");
                    gradeList.add(gradeBean2);
                }else {
                    gradeList = CommonUtil.getInstance().getGradeBySbj(getIntent().getStringExtra("sub_name"));
                }

                break;
        }

        adapter = new MyAdapter();
        setting_school_list = (ListView) findViewById(R.id.setting_school_list);
        setting_school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter drew from, so the name and id passed
                // on belong to the tapped row.
                switch (type) {
                    case 1:
                        AddSchoolMessActivity.addSchoolMessActivity.getSubjectId(newSubjectList.get(position).getName(),newSubjectList.get(position).getId());
                        break;
                    case 2:
                        AddSchoolMessActivity.addSchoolMessActivity.getGradeId(gradeList.get(position).getName(),gradeList.get(position).getId());
                        break;
                }
                // Closes the picker after any tap, including when type matches neither case and
                // nothing is passed on.
                finish();
            }
        });
        setting_school_list.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;

        // Removes the entry added in onCreate so the shared context list does not keep this
        // finished activity.
        OverallSituation.contextList.remove(SettingSchoolSubjectActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Picks the list size for the mode; for example, the child grade list gives a count of
            // 3.
            switch (type) {
                case 1:
                    size = newSubjectList.size();
                    break;
                case 2:
                    size = gradeList.size();
                    break;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean; click handling reads the beans directly
            // from the lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            Log.e("dahui", "*********" + position);
            // Inflates a row only when no recycled view is offered, and stores a Holder in its tag
            // so reused rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(SettingSchoolSubjectActivity.this).inflate(R.layout.setting_subject_item, null);

                holder.add_mess_name = (TextView) convertView.findViewById(R.id.add_mess_name);
                holder.grade_ima = (ImageView) convertView.findViewById(R.id.grade_ima);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            switch (type) {
                case 1:

                    // The check image is set both ways because recycled rows may still show it
                    // from an earlier position.
                    if(newSubjectList.get(position).getId() == sub_id){
                        holder.grade_ima.setVisibility(View.VISIBLE);
                    }else{
                        holder.grade_ima.setVisibility(View.GONE);
                    }
                    holder.add_mess_name.setText(newSubjectList.get(position).getName());
                    break;
                case 2:
                    if(gradeList.get(position).getId() == grade_id){
                        holder.grade_ima.setVisibility(View.VISIBLE);
                    }else{
                        holder.grade_ima.setVisibility(View.GONE);
                    }
                    holder.add_mess_name.setText(gradeList.get(position).getName());
                    break;
            }
            return convertView;
        }
    }

    /**
     * View holder kept in each row's tag, holding the row's label and check image.
     */
    class Holder {
        private TextView add_mess_name;
        private ImageView grade_ima;
    }
}
