/*
 * Lets the user tick any number of classes from a fixed resource list and returns the chosen class
 * ids. The ids already chosen arrive as a comma-separated class_id extra and are kept as strings
 * in class_ids. Each resource entry is split on commas: its first part is the id that is compared
 * and stored, and its second part is the label shown. Tapping a label toggles that id and its tick
 * image, and the save button passes class_ids to the live AddSchoolMessActivity instance before
 * closing.
 */
package com.dalrilio;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingSchoolClassActivity extends BaseActivity {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private ListView setting_class_list;
    private MyAdapter adapter;
    /**
     * Selected ids as strings. Toggles add or remove single entries, and the save button passes
     * this same list object on.
     */
    ArrayList<String> class_ids;
    private String classid = "";
    /**
     * Entries from R.array.school_class, each read as an id and then a label, separated by a
     * comma.
     */
    String[] classes;
    private TextView txt_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.setting_school_class);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("选择班级");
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
        // The class_id extra must be present, since equals is called on it directly. For example,
        // 3,7 becomes the list [3, 7], and an empty string yields an empty selection.
        classid = getIntent().getStringExtra("class_id");
        if (!classid.equals("")) {
            class_ids = new ArrayList<String>(Arrays.asList(classid.split(",")));
        } else {
            class_ids = new ArrayList<String>();
        }
        adapter = new MyAdapter();
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs AddSchoolMessActivity.addSchoolMessActivity to be non-null. The list
                // handed over is the one this screen has been editing.
                AddSchoolMessActivity.addSchoolMessActivity.getClassId(class_ids);
                finish();
            }
        });
        setting_class_list = (ListView) findViewById(R.id.setting_class_list);
        // classes is loaded before setAdapter, because attaching the adapter can call getCount,
        // which reads classes.length.
        classes = getResources().getStringArray(R.array.school_class);
        setting_class_list.setAdapter(adapter);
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

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classes.length;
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
            Holder viewHolder;
            final int m = position;
            if (convertView == null) {
                viewHolder = new Holder();
                convertView = LayoutInflater.from(SettingSchoolClassActivity.this).inflate(R.layout.setting_class_item, null);
                viewHolder.add_class_name = (TextView) convertView.findViewById(R.id.add_class_name);
                viewHolder.class_ima = (ImageView) convertView.findViewById(R.id.class_ima);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }

            // The tick image is set on every bind, because a recycled row may still show the image
            // for the class it displayed before.
            if (class_ids.contains(classes[position].split(",")[0])) {
                viewHolder.class_ima.setImageResource(R.drawable.task_button_down);
            } else {
                viewHolder.class_ima.setImageResource(R.drawable.task_button_up);
            }
            viewHolder.add_class_name.setText(classes[position].split(",")[1]);
            // The final copies of the holder and the position let the listener, which is replaced
            // on every bind, update this row and the class the row now shows.
            final Holder holder = viewHolder;
            viewHolder.add_class_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An id already present is removed and the row shows the unticked image;
                    // otherwise the id is added and the row shows ticked. Checking contains first
                    // keeps repeated taps from adding duplicates.
                    if (class_ids.contains(classes[m].split(",")[0])) {
                        class_ids.remove(classes[m].split(",")[0]);
                        holder.class_ima.setImageResource(R.drawable.task_button_up);
                    } else {
                        class_ids.add(classes[m].split(",")[0]);
                        holder.class_ima.setImageResource(R.drawable.task_button_down);
                    }
                }
            });

            return convertView;
        }

    }

    class Holder {
        private TextView add_class_name;
        private ImageView class_ima;
    }

}
