/*
 * Shows the organization of a teaching-research staff member and their list of school section and
 * subject pairs, and lets pairs be added or deleted. Start-up runs a fixed chain: initview fetches
 * the subject catalogue, case 2 of mHandler fills subjectMap and only then requests the staff
 * info, and case 1 builds one row per stored pair. Four lists are kept aligned by index:
 * data_nums, section_nums, subject_nums and viewList. addView and deleteView change those lists
 * first, then setModifyEdu sends the whole list from a background thread, and cases 3 and 4 of
 * mHandler either commit the change on screen or roll it back.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教研员所属机构及学段学科设置
 */
public class SettingSchoolNew2Activity extends BaseActivity implements View.OnClickListener{
    private LayoutInflater inflater;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
   private RelativeLayout school_layout;
    LinearLayout add_school_mess;
    private TextView school, bangd_shuom, txt_save;
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout add_setting;
    String eduName,edu_id;
    JSONArray eduInfoArray;
    JSONArray subjectArray;
    Map<Integer, String> subjectMap = new HashMap<Integer, String>();
    /**
     * Public static handle to the live screen, set in init and cleared in onDestroy, so code
     * outside the activity can reach addView and deleteView.
     */
    public static SettingSchoolNew2Activity settingSchoolNewActivity;
     /**
      * Section ids of the stored pairs; index i here matches index i in subject_nums, data_nums
      * and viewList.
      */
     public ArrayList<Integer> section_nums = new ArrayList<>();
     public ArrayList<Integer> subject_nums = new ArrayList<>();
     /**
      * Each pair as the key "section,subject"; addView checks this list for duplicates.
      */
     public ArrayList<String> data_nums = new ArrayList<>();
     /**
      * These four fields keep the entry that deleteView last removed, so case 4 can put it back if
      * the server rejects the deletion.
      */
     String data_num;
     int section_num;
     int subject_num;
     View view_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_school_new2);
        CommonUtil.getInstance().setColor(SettingSchoolNew2Activity.this, getResources().getColor(R.color.font_color_white));
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        // Assigned before any request is made, so the static handle is valid once responses begin
        // to arrive.
        settingSchoolNewActivity = this;
        // ++++++++++++++++++标题栏+++++++++++++++++++++++++
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_back.setOnClickListener(this);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("所属机构");
        initview();
    }

    // ------------------获取信息接口------------------

    /**
     * 转换线程
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObject;
            // msg.what carries the request code given to postInit: 1 for staff info, 2 for the
            // subject catalogue, 3 for an add and 4 for a delete. A parse error in any case is
            // only logged.
            switch (msg.what){
                case 1:
                    try {
                        jsonObject = new JSONObject((String)msg.obj);
                        if (jsonObject.getInt("ret") == 200) {
                            JSONObject rejsonObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = rejsonObject.getJSONArray("list");
                            // Only the first list element is read; an empty list makes
                            // getJSONObject throw, so the error is logged and nothing is shown.
                            JSONObject posts = jsonArray.getJSONObject(0);
                            eduName = posts.getString("edu_name");
                            edu_id = posts.getString("edu_id");
                            if(!TextUtils.isEmpty(eduName)){
                                // The organization name gets a suffix for display. An empty name
                                // shows "未设置", and the add button then refuses to open the next
                                // screen.
                                school.setText(eduName+"教研员");
                            }else{
                                school.setText("未设置");
                            }

                            eduInfoArray = posts.getJSONArray("section_subject");
                            for (int i = 0; i < eduInfoArray.length(); i++) {
                                JSONObject posts1 = eduInfoArray.getJSONObject(i);
                                section_nums.add(posts1.getInt("section"));
                                subject_nums.add(posts1.getInt("subjectid"));
                                // Builds the duplicate-check key, e.g. section 2 with subject 7
                                // becomes "2,7".
                                data_nums.add(posts1.getInt("section")+","+posts1.getInt("subjectid"));
                                // Subject names come from subjectMap, which case 2 fills before it
                                // calls getEduInfoList, so the rows can show names rather than
                                // ids.
                                addTnfoView(posts1.getInt("section"),posts1.getInt("subjectid"));
                            }
                        }else{
                            Toast.makeText(TopActivity.topActivity,"未设置学段",Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e("yang","JSONException error :"+e.getLocalizedMessage());
                    }
                    break;
                case 2:
                    try {
                        jsonObject = new JSONObject((String)msg.obj);
                        if (jsonObject.getInt("ret") == 200) {
                            JSONObject rejsonObject = jsonObject.getJSONObject("data");
                             subjectArray = rejsonObject.getJSONArray("list");
                            for (int i = 0; i < subjectArray.length(); i++) {
                                JSONObject posts = subjectArray.getJSONObject(i);
                               // Maps a subject id to its display name; a repeated id keeps the
                               // last name seen.
                               subjectMap.put(posts.getInt("id"), posts.getString("name"));
                            }
                            // Starts the staff-info request only after the catalogue is loaded;
                            // calling it earlier would build rows before the names exist.
                            getEduInfoList();

                        }else{
                            Toast.makeText(TopActivity.topActivity,"未设置学段",Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e("yang","JSONException error :"+e.getLocalizedMessage());
                    }
                    break;
                case 3:
                    try {
                        jsonObject = new JSONObject((String)msg.obj);
                        if (jsonObject.getInt("ret") == 200) {
                            JSONObject rejsonObject = jsonObject.getJSONObject("data");
                            int result = rejsonObject.getInt("result");
                            if(result == 1){
                                // addView appended the new pair at the end of each list, so the
                                // last elements are the pair to draw; addTnfoView also appends its
                                // view to viewList, which keeps viewList aligned.
                                addTnfoView(section_nums.get(section_nums.size()-1), subject_nums.get(subject_nums.size()-1));
                            }else{
                                // Undoes the append made by addView, so the lists again match what
                                // the server stores.
                                data_nums.remove(data_nums.size()-1);
                                section_nums.remove(section_nums.size()-1);
                                subject_nums.remove(subject_nums.size()-1);
                                Toast.makeText(TopActivity.topActivity,"设置失败",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            data_nums.remove(data_nums.size()-1);
                            section_nums.remove(section_nums.size()-1);
                            subject_nums.remove(subject_nums.size()-1);
                            Toast.makeText(TopActivity.topActivity,"设置失败",Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e("yang","JSONException error :"+e.getLocalizedMessage());
                    }
                    break;
                case 4:
                    try {
                        jsonObject = new JSONObject((String)msg.obj);
                        if (jsonObject.getInt("ret") == 200) {
                            JSONObject rejsonObject = jsonObject.getJSONObject("data");
                            int result = rejsonObject.getInt("result");
                            if(result == 1){
                                // The lists were already shortened in deleteView; only the row's
                                // view is removed, once the server confirms.
                                add_setting.removeView(view_num);
                            }else{
                                // Puts the saved entry back at its old index in all four lists.
                                // This needs updataId to be unchanged since deleteView ran. The
                                // view never left add_setting, so nothing is re-added there.
                                data_nums.add(updataId,data_num);
                                section_nums.add(updataId,section_num);
                                subject_nums.add(updataId,subject_num);
                                viewList.add(updataId,view_num);
                                Toast.makeText(TopActivity.topActivity,"删除失败",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            data_nums.add(updataId,data_num);
                            section_nums.add(updataId,section_num);
                            subject_nums.add(updataId,subject_num);
                            viewList.add(updataId,view_num);
                            Toast.makeText(TopActivity.topActivity,"删除失败",Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e("yang","JSONException error :"+e.getLocalizedMessage());
                    }
                    break;
            }
        }
    };

    /**
     * 获得教研员信息
     */
    private void getEduInfoList() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space");
                Map<String, String> map = new HashMap<>();
                // The user id goes inside brackets as a one-element list, e.g. user 42 is sent as
                // "[42]".
                map.put("userids", "[" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "]");
                map.put("s", "WebEducationSpace.EduBureau.GetEduResearchersInfo"); //指定接口地址s
                Log.e("yang", "url :" + url + "  map :" + map.toString());
                // Request code 1 routes the response to case 1 of mHandler.
                OkhttpRequest.getInstance().postInit(url,mHandler, map,1,1);
            }
        }).start();
    }

    /**
     * 获取科目列表
     */
    private void getSubjectList() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space");
                Map<String, String> map = new HashMap<>();
              // Zero is sent for every filter.
              map.put("userid","0");
                map.put("schoolid","0");
                map.put("gradeid","0");
                map.put("sectionid","0");
                map.put("s", "WebSchoolSpace.Common.GetSubject"); //指定接口地址s
                Log.e("yang", "url :" + url + "  map :" + map.toString());
                // Request code 2 routes the catalogue to case 2, which then starts the staff-info
                // request.
                OkhttpRequest.getInstance().postInit(url,mHandler, map,2,2);
            }
        }).start();
    }
    /**
     * 提交学段学科 type==1：添加学科，其他：删除学科
     */
    private void setModifyEdu(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = ClientConnImp.getSingleton().NetQueryWebApi("user_space", "user_space");
                Map<String, String> map = new HashMap<>();
                map.put("userid",""+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                // The organization id comes from the case 1 response, so this is only meaningful
                // after staff info has loaded.
                map.put("edu_id",edu_id);
                map.put("teacher_id", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                map.put("set_edu_id", edu_id);

                // The full current list is sent, not just the change. Sections are joined with
                // commas, e.g. [1, 2, 3] becomes "1,2,3".
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < section_nums.size(); i++) {
                    if(i ==0){
                        buffer.append(section_nums.get(i));
                    }else{
                        buffer.append(","+String.valueOf(section_nums.get(i)));
                    }
                }

                StringBuffer buffer1 = new StringBuffer();
                // Subjects are joined in the same order, so the i-th subject pairs with the i-th
                // section.
                for (int i = 0; i < subject_nums.size(); i++) {
                    if(i ==0){
                        buffer1.append(subject_nums.get(i));
                    }else{
                        buffer1.append(","+String.valueOf(subject_nums.get(i)));
                    }
                }
                map.put("section",buffer.toString());
                map.put("subject",buffer1.toString());

                map.put("s", "Common.EduBureau.ModifyEduResearcher1");
                map.put("token", MarsControl.getSingleton().sessionKey);
                map.put("os","2");

                // The signature is computed over every parameter already in the map, so it must be
                // the last entry added; anything put in afterwards is not covered by it.
                map.put("sign", CommonUtil.getInstance().ParamsSign(map));
                Log.e("yang", "url :" + url + "  map :" + map.toString());
                // type 1 sends the response to case 3 (add); any other value sends it to case 4
                // (delete).
                if(type == 1){
                    OkhttpRequest.getInstance().postInit(url,mHandler, map,3,3);
                }else{
                    OkhttpRequest.getInstance().postInit(url,mHandler, map,4,4);
                }

            }
        }).start();
    }

    private void initview() {

        bangd_shuom = (TextView) findViewById(R.id.bangd_shuom);
        txt_save = (TextView) findViewById(R.id.txt_save);
        school_layout = (RelativeLayout) findViewById(R.id.school_layout);
        school_layout.setOnClickListener(this);
        add_school_mess = (LinearLayout) findViewById(R.id.add_school_mess);
        add_school_mess.setOnClickListener(this);
        school = (TextView) findViewById(R.id.school);
        inflater = LayoutInflater.from(SettingSchoolNew2Activity.this);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        add_setting = (LinearLayout) findViewById(R.id.add_setting);

        // Starts the loading chain: catalogue, then staff info, then rows.
        getSubjectList();
    }


    //--------------------Button事件-------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_back:
                finish();
                break;

            case R.id.add_school_mess:
                // eduName stays null until case 1 sets it, so the button also refuses while data
                // is still loading.
                if(TextUtils.isEmpty(eduName)){
                    Toast.makeText(SettingSchoolNew2Activity.this,"请先设置机构",Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(SettingSchoolNew2Activity.this, AddJiaoYanYuanActivity.class);
                    // The organization id is passed on under the key "eduid".
                    intent.putExtra("eduid",edu_id);
                    startActivity(intent);
                }

                break;

        }

    }

    ArrayList<View> viewList = new ArrayList<>();
    /**
     * Index of the row last tapped, shared by the click listener, deleteView and the rollback in
     * case 4; it is -1 until a row is tapped.
     */
    private int updataId = -1;

    /**
     * Inflates one row for a pair and appends its view to viewList. The view's index there matches
     * the pair's index in the other lists.
     */
    private void addTnfoView( final int section, final  int subject) {
        final View view = inflater.inflate(R.layout.edu_info_item, null);
        viewList.add(view);
        RelativeLayout add_item = (RelativeLayout) view.findViewById(R.id.add_item);
        TextView add_item_grade = (TextView) view.findViewById(R.id.add_item_grade);
        TextView add_item_class = (TextView) view.findViewById(R.id.add_item_class);

        // Sections 1, 2 and 3 get primary, middle and high-school labels; any other value leaves
        // the layout's default text.
        switch (section){
            case 1:
                add_item_grade.setText("小学");
                break;
            case 2:
                add_item_grade.setText("初中");
                break;
            case 3:
                add_item_grade.setText("高中");
                break;
        }
        // A subject id not in subjectMap gives null, which is passed as the text.
        add_item_class.setText(subjectMap.get(subject));

        add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at tap time because earlier deletions shift positions. A
                // view created with this closure always finds its current index.
                updataId = viewList.indexOf(view);
                // Opens a confirmation dialog with code 16; deleteView later reads updataId.
                new SchoolDialogSure(SettingSchoolNew2Activity.this, R.style.dialog,16).show();
            }
        });

        add_setting.addView(view, layoutParams);
    }

    /**
     * 删除科目
     */
    public void deleteView(){
        // At least one pair must remain, so deletion runs only when two or more exist.
        if(data_nums.size()>1){
            // Saves the entry before removal so case 4 can restore it if the server rejects the
            // change.
            data_num = data_nums.get(updataId);
            section_num = section_nums.get(updataId);
            subject_num = subject_nums.get(updataId);
            view_num = viewList.get(updataId);

            // The lists shrink before the request is sent, so setModifyEdu sends the list without
            // this pair.
            data_nums.remove(updataId);
            section_nums.remove(updataId);
            subject_nums.remove(updataId);
            viewList.remove(updataId);

            setModifyEdu(0);
        }else{
            Toast.makeText(SettingSchoolNew2Activity.this,"必须保留1条学科",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 添加科目
     * @param section
     * @param subject
     */
    public void addView(int section,int subject){
        // At most five pairs are allowed; a sixth is refused with a toast.
        if(data_nums.size()<5){
            // Duplicates are found by the "section,subject" key, e.g. adding 1 and 3 when "1,3"
            // already exists is refused.
            if (data_nums.contains(section + "," + subject)) {
                Toast.makeText(SettingSchoolNew2Activity.this,"已有相同数据",Toast.LENGTH_SHORT).show();
            }else{
                // The pair is appended before the request so setModifyEdu sends the list that
                // includes it; case 3 either draws its row or removes it again.
                data_nums.add(section+","+subject);
                section_nums.add(section);
                subject_nums.add(subject);
                setModifyEdu(1);
            }
        }else{
            Toast.makeText(SettingSchoolNew2Activity.this,"设置学科超过限制",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        OverallSituation.contextList.remove(SettingSchoolNew2Activity.this);
        // Clears the static handle so code outside the activity stops reaching a destroyed screen.
        settingSchoolNewActivity = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }

}
