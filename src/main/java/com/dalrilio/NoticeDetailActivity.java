/*
 * Shows one school notice, looked up by the id passed in the intent. initData fills a web-API URL
 * template with the user id, session key and notice id and fetches it on a worker thread.
 * dataEvent then fills the title, HTML body, image grid, attachment list, voice clip and delivery
 * records on the UI thread. Delivery records are grouped in classMap, and the horizontal class
 * strip (classAdapter) switches which group recordAdapter shows. Voice playback shares one
 * MediaPlayer, the isPlay flag and a TimeThread countdown that updates the duration label through
 * mHandler.
 */
package com.dalrilio;

import android.content.Context;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.adapter.CommonAdapter;
import com.renlelin.bean.NoticeModel;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.fenvavio.databinding.NoticeDetailBinding;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the header back button and both voice views, and one onItemClick serves the
 * image grid and the attachment list.
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, and the same instance is added to and removed from
     * OverallSituation.contextList.
     */
    public static NoticeDetailActivity noticeDetailActivity;

    public NoticeDetailBinding mbind;
    /**
     * Read from the "iformid" extra (default 0) and substituted for [informid] in the detail URL.
     */
    private long iformid;
    private String get_school_inform_detail;
    private String respond;
    /**
     * From the "type" extra; 0 leaves the "发送给" line empty, any other value shows the sendto
     * field.
     */
    private int typeDetail;

    /**
     * Resource id of the voice clip, used both as the download id and as the file name under
     * OverallSituation.IMAGEPATH.
     */
    private String audioUrl;
    private boolean isHaveAudio;//是否有语音
    private MediaPlayer mMediaPlayer;
    /**
     * Seconds as sent by the server, kept as text; the label shows it with a trailing '"', e.g.
     * "15" becomes 15", and playAudio parses it into duration.
     */
    private String audioDuration;
    private boolean isPlay;
    private Thread mThread;
    private int voiceFlag;//前提是有语音 0-语音初始状态 1-正在加载语音 点击播放
    /**
     * Remaining seconds during playback, decremented once per second by TimeThread.
     */
    private int duration;

    private CommonAdapter<NoticeModel> imgAdater;
    /**
     * imgUrls feeds the grid and selected feeds the full-size preview; both get one entry per
     * image in the same order, so a grid position is also the preview position.
     */
    private List<NoticeModel> imgUrls;
    private ArrayList<PhotoModel> selected;
    private CommonAdapter<NoticeModel> attachAdapter;
    private List<NoticeModel> attachmentList;
    private CommonAdapter<NoticeModel> recordAdapter;
    private List<NoticeModel> recordList = new ArrayList<>();
    /**
     * Keyed by the teach_classes index for teachers, by 0 for identity-1 users, and by -1 for the
     * teacher group.
     */
    private HashMap<Integer, List<NoticeModel>> classMap;
    private List<NoticeModel> classList = new ArrayList<>();
    /**
     * Strip labels in display order, e.g. "<grade><class> 12/40" meaning 12 of 40 have read it;
     * classKey holds the matching classMap key at the same index.
     */
    private List<String> classes = new ArrayList<>();
    List<Integer> classKey = new ArrayList<>();
    /**
     * "grade,classno" pairs already added, so a class matching several teach_classes entries is
     * listed once.
     */
    List<String> flagList = new ArrayList<>();
    private classAdapter clsAdapter;

    private TimeThread thread;
    /**
     * Built on the UI thread, so it runs there and is how TimeThread, a background thread, changes
     * the label.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // obtainMessage autoboxed the int into an Integer, so this cast unboxes it; a
                // value of 7 shows as 7".
                int duration = (int) msg.obj;
                mbind.txtVoiceDuration.setText(duration + "\"");
            } catch (Exception e) {
                Log.e("notice_log", "语音时长错误：" + e.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noticeDetailActivity = this;
        OverallSituation.contextList.add(noticeDetailActivity);
        // requestWindowFeature has to run before setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mbind = DataBindingUtil.setContentView(this, R.layout.notice_detail);
        //状态栏颜色
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        initView();
        initData();
    }

    /**
     * Sets the header and listeners, then hides the record section and voice row until data
     * arrives; isHaveAudio is still false here, so lyVoice starts GONE.
     */
    private void initView(){
        TextView mTitle = mbind.mainHeader.findViewById(R.id.main_header_name);
        mTitle.setText("通知详情");
        ImageView exit = mbind.mainHeader.findViewById(R.id.main_header_back);
        exit.setVisibility(View.VISIBLE);
        exit.setOnClickListener(this);

        mbind.gwImg.setOnItemClickListener(this);
        mbind.lvAttach.setOnItemClickListener(this);

        //默认获取焦点
        mbind.txtTitle.setFocusable(true);
        mbind.txtTitle.setFocusableInTouchMode(true);
        mbind.txtTitle.requestFocus();

        viewVisibity(false);

        //语音
        mbind.lyVoice.setOnClickListener(this);
        mbind.ivVoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // Both the voice row and its icon toggle playback through playVoice.
        switch (viewID) {
            case R.id.ly_voice:
            case R.id.iv_voice:
                playVoice();
                break;
            case R.id.main_header_back:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        int id = adapterView.getId();
        switch (id){
            case R.id.gw_img:
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", selected);
                bundle.putInt("type", 1);
                bundle.putInt("position", position);
                CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
                break;
            case R.id.lv_attach:
                File file = new File(OverallSituation.FILEPATH + attachmentList.get(position).getAtttach_resid());
                if(file.exists()){
                    CommonUtil.getInstance().openFilePath(noticeDetailActivity,attachmentList.get(position).getAtttach_resid());
                }else{
                    Intent intent = new Intent(this, NoticeFileActivity.class);
                    intent.putExtra("file_resid", attachmentList.get(position).getAtttach_resid());
                    intent.putExtra("name", attachmentList.get(position).getAttachName());
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Data binding calls this for any layout view with an imageUrl attribute, so it has to stay
     * static. Glide shows default_img until the image loads.
     */
    @BindingAdapter({"imageUrl"})
    public static void setImageUrl(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .placeholder(R.drawable.default_img)
                .into(imageView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mMediaPlayer != null){
            isPlay = false;
            mbind.ivVoice.setImageResource(R.drawable.ico_voice_play);
            mbind.txtVoiceDuration.setText(audioDuration + "\"");
            stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OverallSituation.contextList.remove(noticeDetailActivity);
        noticeDetailActivity = null;
    }

    /**
     * All three adapters are bound to their empty lists first, so dataEvent only has to refill the
     * lists and notify.
     */
    private void initData(){
        imgUrls = new ArrayList<>();
        selected = new ArrayList<>();
        //图片
        mbind.gwImg.setNumColumns(3);
        imgAdater = new CommonAdapter<NoticeModel>(this, imgUrls, R.layout.notice_item_img, 22);
        mbind.setAdapter(imgAdater);

        //附件
        attachmentList = new ArrayList<>();
        attachAdapter = new CommonAdapter<NoticeModel>(this, attachmentList, R.layout.notice_item_attach, 22);
        mbind.setAttachAdapter(attachAdapter);

        //送达记录
        recordAdapter = new CommonAdapter<NoticeModel>(this, recordList, R.layout.notice_item_record, 22);
        mbind.setRecordAdapter(recordAdapter);

        // Both extras fall back to 0 when absent.
        iformid = getIntent().getLongExtra("iformid",0);
        typeDetail = getIntent().getIntExtra("type",0);

        // The session key from Control's connection is stored on the HttpRequestURL singleton and
        // also put into the URL below.
        String sessionKey =  Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
        HttpRequestURL.getInstance().sessionkey = sessionKey;
        String userID = "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();

        // The template from NetQueryWebApi holds [userid], [sessionkey] and [informid]
        // placeholders. Each is replaced literally, e.g. notice 1024 puts "1024" where [informid]
        // stood.
        get_school_inform_detail = ClientConnImp.getSingleton().NetQueryWebApi("search", "get_school_inform_detail");
        get_school_inform_detail = get_school_inform_detail.replace("[userid]", userID);
        get_school_inform_detail = get_school_inform_detail.replace("[sessionkey]", sessionKey);
        get_school_inform_detail = get_school_inform_detail.replace("[informid]", "" + iformid);
        Log.e("notice_log", "通知url " + get_school_inform_detail);


        // The HTTP call runs on its own thread because Android throws NetworkOnMainThreadException
        // for network access on the main thread. The reply is kept in the respond field and read
        // by the posted runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                respond = OkhttpRequest.getInstance().httpGetString(get_school_inform_detail);
                Looper.prepare();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataEvent(jsonSubject(respond));
                    }
                });
                // The looper is told to quit before Looper.loop() runs, so loop() returns at once
                // and the worker thread ends after the result has been posted.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Lays the class strip out as a single row: one column per label, 130dp columns and a total
     * width of 138dp per label. At density 2.0 with 3 labels, allWidth is 828px and itemWidth
     * 260px, so a row wider than the screen can scroll inside hscClass. Spacing is 10 raw pixels.
     */
    private void initGvClass(List<NoticeModel> classList) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (138 * classList.size() * density);
        int itemWidth = (int) (130 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mbind.gvClass.setColumnWidth(itemWidth); // 设置列表项宽
        mbind.gvClass.setHorizontalSpacing(10); // 设置列表项水平间距
        mbind.gvClass.setStretchMode(GridView.STRETCH_SPACING);
        mbind.gvClass.setNumColumns(classList.size()); // 设置列数量=列表集合数
        mbind.gvClass.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        mbind.gvClass.setOnItemClickListener(this);
    }

    //提取json数据
    private String jsonSubject(String json) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("result")) {
                Log.e("notice_log", "詳情data：" +jsonObject.getString("data"));
                return jsonObject.getString("data").toString();
            } else {
                data = "访问出错!";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data = "访问出错!";
        }
        return data;
    }

    //处理结果
    private void dataEvent(final String data) {

        if ("访问出错!".equals(data)) {
            Toast.makeText(this, "网络不稳，稍后重试", Toast.LENGTH_SHORT).show();
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getString throws JSONException for any missing key, which jumps to the
                        // catch at the end. Everything after that key, including
                        // viewVisibity(true), is then skipped.
                        JSONObject jsonObject = new JSONObject(data);
                        mbind.txtTitle.setText(jsonObject.getString("title"));//标题
                        mbind.txtSender.setText(jsonObject.getString("teachername"));//通知的发送者
                        mbind.txtSendTime.setText(jsonObject.getString("pubtime"));//发送时间
                        mbind.txtSendTo.setText(typeDetail == 0 ? "" : "发送给： " +  jsonObject.getString("sendto"));//发送对象
                        // The body is HTML and is rendered as styled text rather than shown raw.
                        mbind.txtContent.setText(Html.fromHtml(jsonObject.getString("content")));//内容
                        String channeltype = jsonObject.getString("channeltype");//消息类型

                        //语音
                        audioUrl = jsonObject.getString("audio_resid");
                        // An empty audio_resid means no voice row. If the clip is not yet on disk,
                        // a download to IMAGEPATH plus resid is started and playback waits for
                        // audioLoadSuccess. The MediaPlayer is created here so playAudio and
                        // stopPlay have an instance.
                        if(!TextUtils.isEmpty(audioUrl)) {
                            if (!new File(OverallSituation.IMAGEPATH + audioUrl).exists()) {
                                Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, audioUrl, OverallSituation.IMAGEPATH + audioUrl, audioUrl);
                            }
                            audioDuration = jsonObject.getString("audio_duration");
                            mMediaPlayer = new MediaPlayer();
                            isHaveAudio = true;
                            mbind.txtVoiceDuration.setText(audioDuration + "\"");
                        }

                        //图片
                        String imgs =  jsonObject.getString("pic_resid");//多张
                        // pic_resid is a comma-separated id list, e.g. "a,b,c" gives three grid
                        // cells. Each id replaces [resourceid] in the getresource template.
                        if(!TextUtils.isEmpty(imgs)) {
                            String[] path = imgs.split(",");
                            imgUrls.clear();
                            for (int m = 0; m < path.length; m++) {
                                NoticeModel model = new NoticeModel();
                                String url = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
                                url = url.replace("[resourceid]", path[m]);
                                Log.e("notice_log", "图片 resid:" + url);
                                model.setUrl(url);
                                imgUrls.add(model);

                                //查看大图
                                PhotoModel item = new PhotoModel();
                                item.setOriginalPath(url);
                                selected.add(item);
                            }
                            imgAdater.setAdapter(imgUrls);
                            imgAdater.notifyDataSetChanged();
                        }
                        Log.e("notice_log", "333 channeltype:");
                        // Cleared before parsing, so the list only holds the attachments in this
                        // reply.
                        attachmentList.clear();
                        //附件
                        String attachments =  jsonObject.getString("attachments");//多个附件
                        if(!TextUtils.isEmpty(attachments)) {
                            // attachments is a JSON array of objects with resid and filename.
                            JSONArray array = new JSONArray(attachments);
                            for (int u = 0; u < array.length(); u++) {
                                String resid = array.getJSONObject(u).getString("resid");
                                String filename = array.getJSONObject(u).getString("filename");
                                NoticeModel model = new NoticeModel();
                                String url = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
                                url = url.replace("[resourceid]", resid);
                                Log.e("notice_log", "555 resid:" +url );
                                String str = url;
                                // The size comes from the fourth '-'-separated part of the
                                // download URL, read as bytes. 51200 gives 50.0 KB, and 2097152
                                // gives 2048 KB, which is above 1024, so it shows as 2.0 MB. If
                                // that part is missing or not an integer, the exception is logged
                                // and the attachment is not added.
                                String[] a = str.split("-");
                                try {
                                    double data_ = Integer.parseInt(a[3]);
                                    data_ = data_ / 1024;
                                    if (data_ > 1024) {
                                        double mb = data_ / 1024;
                                        model.setSize(new DecimalFormat("0.0").format(mb) + " MB");
                                    } else {
                                        model.setSize(new DecimalFormat("0.0").format(data_) + " KB");
                                    }
                                    model.setAtttach_resid(resid);
                                    model.setAttachName(filename);
                                    attachmentList.add(model);
                                }catch (Exception e){
                                    Log.e("notice_log", "图片出错：" +e.getMessage());
                                }
                            }
                            attachAdapter.setAdapter(attachmentList);
                            attachAdapter.notifyDataSetChanged();
                        }
                        //送达记录
                        classMap = new HashMap<>();


                        int readCount = 0;
                        int unreadCount = 0;
                        boolean isHaveClass = false;
                        // send_to_classes holds one object per class, with grade, classno,
                        // readed_users and unread_users. readCount and unreadCount restart for
                        // each class.
                        String class_str = jsonObject.getString("send_to_classes");//发送的班级
                        if(!TextUtils.isEmpty(class_str)) {
                            JSONArray array = new JSONArray(class_str);
                            for (int u = 0; u < array.length(); u++) {
                                readCount = 0;
                                unreadCount = 0;
                                String grade_class = array.getJSONObject(u).getString("grade");
                                String classNO = array.getJSONObject(u).getString("classno");

                                // Each school_class entry is "number,name". The name of the entry
                                // whose number equals classno is used; with no match the class
                                // part of the label stays empty.
                                String[] clas = getResources().getStringArray(R.array.school_class);
                                String classStr_1 = "";
                                for (int i = 0; i < clas.length; i++) {
                                    String[] num = clas[i].split(",");
                                    if (classNO.equals(num[0])) {
                                        classStr_1 = clas[i].split(",")[1];
                                    }
                                }
                                String grade_str = CommonUtil.getInstance().gradeChange(Integer.parseInt(grade_class));

                                // Readers are appended before non-readers, so each class list
                                // shows read entries first.
                                List<NoticeModel> modelList = new ArrayList<>();
                                String class_read = array.getJSONObject(u).getString("readed_users");//班级已读人员
                                if(!TextUtils.isEmpty(class_read)) {
                                    JSONArray array_read = new JSONArray(class_read);
                                    readCount = array_read.length();
                                    modelList = readerRecordEvent(modelList, array_read, true);
                                }

                                String class_unread = array.getJSONObject(u).getString("unread_users");//班级未读人员
                                if(!TextUtils.isEmpty(class_unread)) {
                                    JSONArray array_unread = new JSONArray(class_unread);
                                    unreadCount = array_unread.length();
                                    modelList = readerRecordEvent(modelList, array_unread, false);
                                }

                                // For identity 1 only the user's own grade and class count. Their
                                // list goes under key 0 and is shown, and break ends the scan.
                                // txtPrompt is shown only when the last class is reached without a
                                // match.
                                if(Control.getSingleton().lnet.data_UserCardInfo.identity == 1){
                                    if(Integer.parseInt(grade_class) == Control.getSingleton().lnet.data_UserCardInfo.grade &&
                                            Integer.parseInt(classNO) == Integer.parseInt(Control.getSingleton().lnet.data_UserCardInfo.classes)){
                                        classMap.put(0, modelList);
                                        classes.add(grade_str + classStr_1 + " " + readCount + "/" + (readCount + unreadCount));
                                        recordAdapter.setAdapter(classMap.get(0));
                                        recordAdapter.notifyDataSetChanged();
                                        break;
                                    }else{
                                        if (u == array.length()-1) {
                                            mbind.txtPrompt.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }else{
                                    // For other users every class matching a teach_classes entry
                                    // is stored under that entry's index j. recordAdapter shows
                                    // the list of the first key found, classKey.get(0). txtPrompt
                                    // appears when no class matched by the end of the array.
                                    ClsNet.TNConnData_UserClassInfo[] connData_userClassInfo = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes;
                                    for (int j = 0; j < connData_userClassInfo.length; j++) {
                                        if (Integer.parseInt(grade_class) == connData_userClassInfo[j].grade && Integer.parseInt(classNO) == connData_userClassInfo[j].class_no) {
                                            Log.e("notice_log", "grade_1:" + connData_userClassInfo[j]);
                                            String flag = grade_class + "," +classNO;
                                            if(!flagList.contains(flag)){
                                                flagList.add(flag);
                                                classKey.add(j);
                                                classMap.put(j, modelList);
                                                isHaveClass = true;
                                                classes.add(grade_str + classStr_1 + " " + readCount + "/" + (readCount + unreadCount));
                                                recordAdapter.setAdapter(classMap.get(classKey.get(0)));
                                                recordAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    if (u == array.length()-1 && isHaveClass == false) {
                                        mbind.txtPrompt.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                        Log.e("notice_log", "channeltype:" + channeltype + " typedetail:" + typeDetail);
                        // send_to_teachers is read whatever the channeltype. Its readed_users and
                        // unread_users are counted and listed only when channeltype is not "1".
                        String msg = jsonObject.getString("send_to_teachers");//老师
                        //教师的送达记录
                        if(!"1".equals(channeltype)) {
                            readCount = 0;
                            unreadCount = 0;
                            JSONObject teacherObject = new JSONObject(msg);
                            List<NoticeModel> modelList = new ArrayList<>();
                            String class_read = teacherObject.getString("readed_users");//已读人员
                            if(!TextUtils.isEmpty(class_read)) {
                                JSONArray array_read = new JSONArray(class_read);
                                readCount = array_read.length();
                                modelList = readerRecordEvent(modelList, array_read, true);
                            }

                            String class_unread = teacherObject.getString("unread_users");//未读人员
                            if(!TextUtils.isEmpty(class_unread)) {
                                JSONArray array_unread = new JSONArray(class_unread);
                                unreadCount = array_unread.length();
                                modelList = readerRecordEvent(modelList, array_unread, false);
                            }
                            // The teacher record is stored under key -1, which no teach_classes
                            // index uses, so no class entry is replaced. classKey gets -1
                            // appended after the classes, so it lines up with the label added just
                            // below.
                            classMap.put(-1, modelList);
                           // Channeltype "2" is labelled as the school teacher group; any other
                           // value uses the notice's sendto text as the label.
                           if("2".equals(channeltype)){
                               classes.add("学校教师群 " + readCount + "/" + (readCount + unreadCount));
                           }else {
                               classes.add(jsonObject.getString("sendto") + " " + readCount + "/" + (readCount + unreadCount));//发送给那个类
                           }
                            classKey.add(-1);
                            recordAdapter.setAdapter(classMap.get(-1));
                            recordAdapter.notifyDataSetChanged();
                        }
                        // Identity-1 users get no class strip. For others each label becomes a
                        // NoticeModel, and the first one starts selected so the strip has a
                        // highlighted item.
                        if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
                            mbind.gvClass.setVisibility(View.GONE);
                            mbind.hscClass.setVisibility(View.GONE);
                        }else{
                            classList.clear();
                            List<NoticeModel> models = new ArrayList<>();
                            for (int i = 0; i < classes.size(); i++) {
                                NoticeModel item = new NoticeModel();
                                item.setClassName(classes.get(i));
                                if (i == 0) {
                                    item.setSelect(true);
                                }
                                models.add(item);
                            }

                            Log.e("notice_log", "自己发出的" + models.size());
                            initGvClass(models);
                            clsAdapter = new classAdapter(noticeDetailActivity, models);
                            mbind.gvClass.setAdapter(clsAdapter);
                        }

                        // Runs only when every field above parsed, and reveals the record section
                        // and, if there is audio, the voice row.
                        viewVisibity(true);

                    } catch (JSONException e) {
                        Log.e("notice_log", "出错了:" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Appends one row per entry to the given list and returns that same list. Each row gets the
     * username, readtime and a read or unread state. A malformed entry ends the loop, keeping the
     * rows already added.
     */
    private List<NoticeModel> readerRecordEvent(List<NoticeModel> modelList , JSONArray array_read, boolean isReadOrNo){
        try {
            for (int j = 0; j < array_read.length(); j++){
                String name = array_read.getJSONObject(j).getString("username");
                String readtime = array_read.getJSONObject(j).getString("readtime");
                NoticeModel item = new NoticeModel();
                item.setReaderName(name);
                item.setReadtime(readtime);
                item.setState(isReadOrNo ? "已查阅" : "未查阅");
                item.setReaded(isReadOrNo ? true : false);
                modelList.add(item);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return modelList;
    }

    /**
     * The flag drives the record header and divider lines, which are kept in the layout as
     * INVISIBLE. The voice row depends only on isHaveAudio and is removed with GONE.
     */
    private void viewVisibity(boolean visibity){
        mbind.txtRecord.setVisibility(visibity ? View.VISIBLE : View.INVISIBLE);
        mbind.line.setVisibility(visibity ? View.VISIBLE : View.INVISIBLE);
        mbind.line1.setVisibility(visibity ? View.VISIBLE : View.INVISIBLE);
        mbind.line2.setVisibility(visibity ? View.VISIBLE : View.INVISIBLE);
        mbind.lyVoice.setVisibility(isHaveAudio ? View.VISIBLE : View.GONE);
    }

    //语音
    private void playVoice() {

        if (isPlay) {
            isPlay = false;
            mbind.ivVoice.setImageResource(R.drawable.ico_voice_play);
            stopPlay();
        } else {
            playAudio();
        }
    }

    public void playAudio() {
        // Plays only when the clip file exists. Otherwise voiceFlag records the request and a
        // "loading" toast is shown.
        if (new File(OverallSituation.IMAGEPATH + audioUrl).exists()) {//语音播放
            try {
                isPlay = true;
                mbind.ivVoice.setImageResource(R.drawable.ico_voice_stop);
                // stop and reset return the player to its idle state, the only state where
                // setDataSource is allowed. This lets the same player be reused on a second play.
                // prepare loads the file synchronously before start.
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + audioUrl);
                mMediaPlayer.prepare();// 准备
                mMediaPlayer.start();// 开始
                // A non-numeric audio_duration throws here after playback has begun. The catch
                // stops the player and shows the error toast.
                duration = Integer.parseInt(audioDuration) ;
                thread = new TimeThread();
                thread.start();

                // The listener is added after start and, when the clip ends, restores the play
                // icon and the full-length label.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mMediaPlayer) {
                        isPlay = false;
                        mbind.ivVoice.setImageResource(R.drawable.ico_voice_play);
                        mbind.txtVoiceDuration.setText(audioDuration + "\"");
                    }
                });

            } catch (Exception e) {
                isPlay = false;
                mbind.ivVoice.setImageResource(R.drawable.ico_voice_play);
                stopPlay();
                Toast.makeText(this, "哎呀语音出错了……", Toast.LENGTH_SHORT).show();
                Log.e("notice_log", "语音播放出错：" +e.getMessage());
            }
        }else{
            voiceFlag = 1;
            Toast.makeText(this, "语音加载中……", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * interrupt wakes TimeThread from its sleep, so its countdown ends with InterruptedException.
     * The label then goes back to the full duration.
     */
    private void stopPlay() {
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        if (thread != null) {
            thread.interrupt();
            mbind.txtVoiceDuration.setText(audioDuration + "\"");
        }
    }

    /**
     * Retries playback only if a play request was made while the file was still missing, meaning
     * playAudio set voiceFlag to 1.
     */
    public void audioLoadSuccess(){
        if(voiceFlag == 1){
            playAudio();
        }
    }

    /**
     * Counts down only if playback had started when the thread ran. Each second it decrements
     * duration and posts the new value. With duration 3 it posts 2, 1 and 0, then stops.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                if (isPlay) {
                    do {
                        Thread.sleep(1000);
                        duration--;
                        int msg = duration ;
                        mHandler.obtainMessage(0, msg).sendToTarget();
                    } while (duration > 0);
                }

            } catch (InterruptedException e) {
                Log.e("notice_log", "子线程错误：" +e.getMessage());
            }

        }

    }

    /**
     * Adapter for the class strip. Selection lives in each NoticeModel's isSelect flag, and a tap
     * points recordAdapter at the classMap list whose key sits at the same position in classKey.
     */
    private class classAdapter extends BaseAdapter {

        private List<NoticeModel> classList;
        private Context context;
        private boolean isNoSelect;

        public classAdapter(Context context, List<NoticeModel> classList) {
            this.context=context;
            this.classList=classList;
        }

        public void setAdapter(List<NoticeModel> classList){
            this.classList = classList;
        }

        @Override
        public int getCount() {
            return this.classList.size();
        }

        @Override
        public NoticeModel getItem(int position) {
            return this.classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Holder {
            private Button btn_notice_class;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row reuses its Holder from the tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.notice_item_class, null);
                holder.btn_notice_class = convertView.findViewById(R.id.btn_notice_class);
                convertView.setTag(holder);
            } else{
                holder = (Holder) convertView.getTag();
            }
            final NoticeModel item = classList.get(position);
            // Selected buttons use the work color and the others font_gray, both taken from
            // isSelect.
            holder.btn_notice_class.setSelected(item.isSelect());
            holder.btn_notice_class.setTextColor(getResources().
                    getColor(item.isSelect()? R.color.work : R.color.font_gray));
            holder.btn_notice_class.setText(item.getClassName());
            final Holder finalHolder = holder;
            // The listener is set again on every bind, so a recycled row's click uses its current
            // position.
            holder.btn_notice_class.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reset(position, finalHolder);
                    // Identity-1 users have a single list under key 0; for others, position N maps
                    // to classKey.get(N).
                    if(Control.getSingleton().lnet.data_UserCardInfo.identity == 1){
                        recordAdapter.setAdapter(classMap.get(0));
                    }else {
                        recordAdapter.setAdapter(classMap.get(classKey.get(position)));
                    }
                    recordAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        //选中
        public void reset(int position, Holder holder) {
            for (NoticeModel item : classList) {
                item.setSelect(false);
            }
            classList.get(position).setSelect(true);
            notifyDataSetChanged();
        }
    }

}
