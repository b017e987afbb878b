/*
 * Lets the user pick one of three school sections and then one subject inside it, and hands the
 * pair to SettingSchoolNew2Activity before closing. A section button calls getSubjectList, which
 * posts a request from a worker thread and passes mHandler along. mHandler parses the JSON reply,
 * replaces subjectArray and refreshes the grid. GridViewAdapter builds one button per subject in
 * that array. Tapping a subject stores its id in subjectid and its row in clickPosition, and the
 * adapter reads clickPosition to highlight it. Submit proceeds only once both section and
 * subjectid are non-zero, and switching section clears the subject choice.
 */
package com.dalrilio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddJiaoYanYuanActivity extends BaseActivity implements View.OnClickListener{
    private TextView classroom_submit,information_report, information_appraise;
    private TextView about_version;
    private Button btn_task1,btn_task2,btn_task3;
    private MyGridView classroom_gridview;
    private GridViewAdapter sbjAdapter;
    /**
     * Row of the highlighted subject in the grid. -1 means none, and getSubjectList resets it to
     * -1 so that no row of a new list appears chosen.
     */
    private int clickPosition = -1;
    /**
     * Zero means nothing is chosen yet. section becomes 1, 2 or 3 from the buttons, subjectid
     * takes the "id" of the tapped subject, and submit checks that both are above zero.
     */
    int section=0,subjectid=0;
    /**
     * Starts empty, so the grid shows no cells until the first successful reply replaces this
     * array with data.list.
     */
    JSONArray subjectArray = new JSONArray();
    String edu_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the screen hands off to programClear and never inflates its
        // layout or calls initView.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            setContentView(R.layout.add_jiaoyanyuan);
            RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
            TextView etGradeName=(TextView)main_header.findViewById(R.id.main_header_name);
            etGradeName.setText("添加学段/学科");
            ImageView im_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            im_header_back.setVisibility(View.VISIBLE);
            im_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            initView();
        }

    }

    private void initView() {
        // The "eduid" extra is kept for the edu_id parameter of every later subject request.
        edu_id=getIntent().getStringExtra("eduid");
        btn_task1 = (Button) findViewById(R.id.btn_task1);
        btn_task2 = (Button) findViewById(R.id.btn_task2);
        btn_task3 = (Button) findViewById(R.id.btn_task3);
        btn_task1.setOnClickListener(this);
        btn_task2.setOnClickListener(this);
        btn_task3.setOnClickListener(this);

        classroom_gridview = (MyGridView) findViewById(R.id.classroom_gridview);
        sbjAdapter = new GridViewAdapter();
        classroom_gridview.setAdapter(sbjAdapter);

        classroom_submit = (TextView) findViewById(R.id.classroom_submit);
        classroom_submit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        about_version = null;
        Control.getSingleton().gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_task1:
                // Only a change of section fetches a new list. Tapping the button that is already
                // selected keeps the current subjects and the chosen subject, while the button
                // styling below runs either way.
                if (section!=1) {
                    getSubjectList(1);
                }
                section=1;
                // Exactly one section button is marked selected and coloured chooseClass, and the
                // other two are reset to black.
                btn_task1.setSelected(true);
                btn_task1.setTextColor(getResources().getColor(R.color.chooseClass));
                btn_task2.setSelected(false);
                btn_task2.setTextColor(getResources().getColor(R.color.font_color_black));
                btn_task3.setSelected(false);
                btn_task3.setTextColor(getResources().getColor(R.color.font_color_black));
                break;
            case R.id.btn_task2:
                if (section!=2) {
                    getSubjectList(2);
                }
                section=2;
                btn_task2.setSelected(true);
                btn_task2.setTextColor(getResources().getColor(R.color.chooseClass));
                btn_task1.setSelected(false);
                btn_task1.setTextColor(getResources().getColor(R.color.font_color_black));
                btn_task3.setSelected(false);
                btn_task3.setTextColor(getResources().getColor(R.color.font_color_black));
                break;
            case R.id.btn_task3:
                if (section!=3) {
                    getSubjectList(3);
                }
                section=3;
                btn_task3.setSelected(true);
                btn_task3.setTextColor(getResources().getColor(R.color.chooseClass));
                btn_task2.setSelected(false);
                btn_task2.setTextColor(getResources().getColor(R.color.font_color_black));
                btn_task1.setSelected(false);
                btn_task1.setTextColor(getResources().getColor(R.color.font_color_black));
                break;
            case R.id.classroom_submit:
                // Both values must be set. For example, section 2 with subjectid 0 right after a
                // section switch shows the toast instead of submitting.
                if (section>0&&subjectid>0) {
                    // Goes through the static instance on SettingSchoolNew2Activity, so that
                    // reference has to be set when submit is tapped.
                    SettingSchoolNew2Activity.settingSchoolNewActivity.addView(section,subjectid);
                    finish();
                }else{
                    Toast.makeText(this,"请先选择学段和学科",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The cell count follows whatever array is current, so replacing subjectArray and
            // calling notifyDataSetChanged is enough to redraw.
            return subjectArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself rather than the JSON object, because getView reads
            // subjectArray directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses the inflated cell and its ViewHolder when the grid recycles a view, so
            // findViewById runs once per cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddJiaoYanYuanActivity.this).inflate(R.layout.classroom_task_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                final JSONObject jsonObject=subjectArray.getJSONObject(position);
                holder.btn_task.setText(jsonObject.getString("name"));
                // Every bind sets the selection state explicitly, since a recycled cell may still
                // carry the highlight of another row.
                if (clickPosition == position) {
                    holder.btn_task.setSelected(true);
                    holder.btn_task.setTextColor(getResources().getColor(R.color.chooseClass));
                } else {
                    holder.btn_task.setSelected(false);
                    holder.btn_task.setTextColor(getResources().getColor(R.color.font_color_black));
                }
                // A fresh listener is set on each bind so that it captures this row's position and
                // JSON object. For example, tapping row 2 sets clickPosition to 2 and takes that
                // subject's id, and the redraw then highlights only row 2.
                holder.btn_task.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickPosition = position;
                        try {
                            // If the item has no integer "id", subjectid keeps its previous value
                            // while the highlight still moves.
                            subjectid=jsonObject.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sbjAdapter.notifyDataSetChanged();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    private class ViewHolder {
        private Button btn_task;
        public ViewHolder(View convertView) {
            btn_task = (Button) convertView.findViewById(R.id.btn_task);
        }
    }
    private void getSubjectList(final int sectionid){
        // The old subject choice is dropped before the request leaves, so submit stays blocked
        // until a subject from the new list is tapped. The grid keeps showing the old cells until
        // the reply arrives.
        clickPosition = -1;
        subjectid = 0;
        // The network call runs on a worker thread, and mHandler is handed to it for the reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space");
                //通过OKHttp请求数据，Map中的s指定要调用的接口方法
                Map<String, String> map = new HashMap<>();
                map.put("userid", "0");
                map.put("schoolid", "0");
                map.put("grade", "0");
                // The section is sent as the chosen number 1, 2 or 3, while userid, schoolid and
                // grade are fixed at "0".
                map.put("section", sectionid+"");
                map.put("edu_id", edu_id);
                map.put("s", "WebEducationSpace.Common.GetSubject");
                Log.e("yang","url :"+url+"  map :"+map.toString());
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 1);
            }
        }).start();
    }
    /**
     * Handles only messages whose what is 1 and whose obj is the reply body as a string.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject((String) msg.obj);
                    // A "ret" of 200 counts as success, and data.list becomes the new subject
                    // array. Any other code shows a failure toast and leaves the current list in
                    // place.
                    if (jsonObject.getInt("ret") == 200) {
                        subjectArray=jsonObject.getJSONObject("data").getJSONArray("list");
                        sbjAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TopActivity.topActivity, "获取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("yang","JSONException error :"+e.getLocalizedMessage());
                }
            }
        }
    };
}
