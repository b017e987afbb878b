package com.dalrilio.school;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.CameraActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.bean.NoticeUserBean;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布通知
 */
public class SendSchoolNoticeActivity extends BaseActivity implements OnClickListener, OnTouchListener {
    private EditText notice_title, notice_content;
    public static SendSchoolNoticeActivity sendSchoolNoticeActivity;
    private MyGridView notice_gridview;
    private RelativeLayout send_grunt_layout;
    private EditItemT editItemt;
    private EditItemC editItemc;

    private TextView notice_add, grunt_name, grunt_num, notice_content_num;
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private GridviewAdapter gridviewAdapter;
    JSONObject json;
    private MyGridView grade_user;
    private UserAdapter userAdapter;
    JSONObject jsonobj;
    ArrayList<NoticeUserBean> userLists = new ArrayList<>();
    private String classname = "";//分组名称
    private String groupid = "";//分组id
    public String groupname = "";//分组名称
    private boolean isAudio = false;//试听语音
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private String voice_path = "";//语音地址
    //录音
    private RelativeLayout send_add_audio, send_add_audio_content;//添加语音
    private ImageView send_add_audio_start, send_add_audio_del;//试听，删除
    private TextView send_add_audio_time;//时间
    private ImageView audio_start, audio_stop;//开始、停止
    private ExtAudioRecorder recorder;//录音
    private RelativeLayout audio_layout, audio_gone;//录音页面
    private File file;//文件
    private TextView lu_time, luy;//录音时间
    private RelativeLayout send_add_image;//上传图片
    private LinearLayout album_alpha;//相册弹窗
    private Button camera_bt, photo_album_bt, photo_cancel_bt;//相机，相册,取消
    private RelativeLayout update_photo;
    private List<PhotoModel> photos;
    private String[] photos_source;
    /**
     * Handles the createInformation reply (what=1). The result is parsed and shown on the UI
     * thread. Success closes the screen; failure turns the send button back on.
     */
    public Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("dahui", "releaseInform==data===" + msg.obj);
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    final String data = (String) msg.obj;
                    Log.e("dahui", "releaseInform==data===" + data);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                json = new JSONObject(data);
                                if (json.getBoolean("Result")) {
                                    Toast.makeText(SendSchoolNoticeActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                    if (LoadProgressDialog.customProgressDialog != null) {
                                        LoadProgressDialog.customProgressDialog.dismiss();
                                    }
                                    finish();
                                } else {
                                    Toast.makeText(SendSchoolNoticeActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                                    notice_add.setEnabled(true);
                                }

                            } catch (Exception e) {
                                Toast.makeText(SendSchoolNoticeActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();

                            }

                        }
                    });

                    break;
                case 2:
                    Toast.makeText(SendSchoolNoticeActivity.this, "发送失败，请重新发送。", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SendSchoolNoticeActivity.this, "网络错误。", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }
    };
    public boolean isStartAudio = false;
    int uploadNum = 0;//上传文件个数
    Map<String, String> map = new HashMap<String, String>();
    String send_to_users = "";//发送给哪些人
    int uploadFileFinish = 0;//上传文件完成
    String audio_resid = "";//语音返回的id
    String audio_fileName = "";//语音文件名
    private ArrayList<NotificationBean> picJsons = new ArrayList<>();//封装的发送图片的id
    private ArrayList<NotificationBean> thumbJsons = new ArrayList<>();//封装的发送缩略图的id
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<>();//压缩后的原图路径
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<>();//用于界面显示的缩略图路径
    /**
     * what=1 refreshes the image grid after a change; what=2 also warns that more than 9 images
     * were chosen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    gridviewAdapter.notifyDataSetChanged();

                    break;
                case 2:
                    Toast.makeText(SendSchoolNoticeActivity.this, "图片最大为9张!", Toast.LENGTH_SHORT).show();
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    gridviewAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If there is no login session, the app state is cleared and the method returns before
        // super.onCreate and setContentView. No view fields are set up in that case.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        }
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_school_notice);
        sendSchoolNoticeActivity = this;
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        main_header = (RelativeLayout) findViewById(R.id.main_header);
        main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText("发通知");
        main_header_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFinish();
            }
        });
        initView();
        // This global flag is set to 1 while this screen is open and reset to -1 in onDestroy.
        OverallSituation.UPLOADFILETYPE = 1;
    }

    /**
     * Leaving is blocked while the recording panel is visible. Otherwise a confirm dialog is
     * shown, and no direct finish() happens here.
     */
    private void setFinish() {
        if (audio_layout.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "您正在进行录音操作。", Toast.LENGTH_SHORT).show();
        } else {
            new SchoolDialogSure(this, R.style.dialog, 8).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setFinish();
                break;
        }

        // Always returns false, so the back key is also passed on to the default handling after
        // setFinish runs.
        return false;
    }

    //分组接收数据

    public void getData(ArrayList<NoticeUserBean> userList, String groupname, String groupid) {
        classname = groupname;
        this.groupid = groupid;
        userLists.clear();
        userLists = userList;
        Log.e("dahui", "userLists++++111" + userLists.toString());
        // Checks userList, which is the same object as userLists after the assignment above.
        if (userList.size() > 0) {
            grunt_name.setText(classname);
            grunt_num.setText("(" + userLists.size() + ")");
        } else {
            grunt_name.setText("");
            grunt_num.setText("");
        }
        isEndSend();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Both extras must be present to load group members on start. Otherwise the user picks a
        // group through send_grunt_layout.
        groupid = getIntent().getStringExtra("groupid");
        groupname = getIntent().getStringExtra("groupname");
        Log.e("dahui", "groupid++++++++" + groupid);
        Log.e("dahui", "groupname++++++++" + groupname);
        if (groupid != null && groupname != null) {
            initData();
        }
        gridviewAdapter = new GridviewAdapter();
        notice_gridview = (MyGridView) findViewById(R.id.notice_gridview);
        notice_gridview.setAdapter(gridviewAdapter);
        notice_add = (TextView) findViewById(R.id.notice_add);
        // Starts disabled at alpha 100. isEndSend turns it on at alpha 200 once there is content
        // and at least one recipient.
        notice_add.setTextColor(Color.argb(100, 0, 0, 0));
        notice_add.setEnabled(false);
        notice_title = (EditText) findViewById(R.id.notice_title);
        if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan) {
            notice_title.setVisibility(View.GONE);
        }
        notice_content = (EditText) findViewById(R.id.notice_content);
        send_grunt_layout = (RelativeLayout) findViewById(R.id.send_grunt_layout);
        send_grunt_layout.setOnClickListener(this);
        grunt_num = (TextView) findViewById(R.id.grunt_num);
        grunt_name = (TextView) findViewById(R.id.grunt_name);
        notice_content_num = (TextView) findViewById(R.id.notice_content_num);
        // editItemt is created but never attached to notice_title, so the title is not filtered
        // for special characters.
        editItemt = new EditItemT();
        editItemc = new EditItemC();
        notice_content.addTextChangedListener(editItemc);
        notice_content.setOnTouchListener(this);
        send_add_image = (RelativeLayout) findViewById(R.id.send_add_image);
        send_add_audio = (RelativeLayout) findViewById(R.id.send_add_audio);
        notice_add.setOnClickListener(this);
        send_add_image.setOnClickListener(this);
        send_add_audio.setOnClickListener(this);
        grade_user = (MyGridView) findViewById(R.id.grade_user);
        //音频
        send_add_audio_start = (ImageView) findViewById(R.id.send_add_audio_start);
        send_add_audio_del = (ImageView) findViewById(R.id.send_add_audio_del);
        send_add_audio_time = (TextView) findViewById(R.id.send_add_audio_time);
        send_add_audio_start.setOnClickListener(this);
        send_add_audio_del.setOnClickListener(this);
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                voice_stop();
            }
        });
        send_add_audio_content = (RelativeLayout) findViewById(R.id.send_add_audio_content);
        //录音页面
        audio_gone = (RelativeLayout) findViewById(R.id.audio_gone);
        audio_layout = (RelativeLayout) findViewById(R.id.audio_layout);
        audio_start = (ImageView) findViewById(R.id.audio_start);
        audio_stop = (ImageView) findViewById(R.id.audio_stop);
        lu_time = (TextView) findViewById(R.id.lu_time);
        luy = (TextView) findViewById(R.id.luy);
        audio_start.setOnClickListener(this);
        audio_stop.setOnClickListener(this);
        audio_gone.setOnClickListener(this);
        initAudio();
        //图片上传
        update_photo = (RelativeLayout) findViewById(R.id.update_photo);
        album_alpha = (LinearLayout) update_photo.findViewById(R.id.album_alpha);
        camera_bt = (Button) update_photo.findViewById(R.id.camera_bt);
        photo_album_bt = (Button) update_photo.findViewById(R.id.photo_album_bt);
        photo_cancel_bt = (Button) update_photo.findViewById(R.id.photo_cancel_bt);
        album_alpha.setOnClickListener(this);
        camera_bt.setOnClickListener(this);
        photo_album_bt.setOnClickListener(this);
        photo_cancel_bt.setOnClickListener(this);


    }

    /**
     * 录音初始化
     */
    private void initAudio() {
        // Starts and stops a recording on a fixed scratch file, then deletes it. The recorder is
        // opened and closed once before real use; this path is never read back.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/music/" + "renlelin.wav";
        recorder = ExtAudioRecorder.getInstanse(false);
        recorder.recordChat(path);
        recorder.stopRecord();
        file = new File(path);
        file.delete();
    }

    private boolean isContentSend() {
        // Any one of text, an image or a recorded voice clip counts as content; the title alone
        // does not.
        if (notice_content.getText().toString().trim().length() > 0 || minphotolArrayList.size() > 0 || send_add_audio_content.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    private void isEndSend() {
        if (isContentSend() && userLists.size() > 0) {
            notice_add.setTextColor(Color.argb(200, 0, 0, 0));
            notice_add.setEnabled(true);
        } else {
            notice_add.setTextColor(Color.argb(100, 0, 0, 0));
            notice_add.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_grunt_layout://添加分组与分组人员
                if (userLists.size() == 0) {
                    startActivity(new Intent(this, SendSchoolNoticeGroupActivity.class));
                } else {
                    Intent intent = new Intent(this, SendSchoolNoticeGroupUserActivity.class);
                    intent.putExtra("groupname", classname);
                    intent.putExtra("groupid", groupid);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.send_add_audio://语音添加
                if (send_add_audio_content.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, "最多录制1条语音", Toast.LENGTH_SHORT).show();
                } else {
                    audio_gone.setEnabled(true);
                    audio_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.send_add_audio_del://语音删除
                send_add_audio_content.setVisibility(View.GONE);
                file = new File(voice_path);
                file.delete();
                isEndSend();
                break;
            case R.id.send_add_audio_start://语音试听
                if (isAudio) {
                    voice_stop();
                } else {
                    isAudio = true;
                    send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_on);
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(voice_path);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        startService(new Intent(this, MusicServer.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.notice_add://发布
                // An empty title becomes "通知". The title's text is read later, on the worker
                // thread, in sendNotice.
                if (notice_title.getText().toString().trim().length() == 0) {
                    notice_title.setText("通知");
                }
                sendNoticeImage();
                break;
            case R.id.send_add_image://上传图片
                // The limit is 9 originals. The compress callbacks below cap both lists at 9 as
                // well.
                if (photolArrayList.size() < 9) {
                    update_photo.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "最多可以上传9张图片", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.audio_gone://关闭录音页面
                audio_layout.setVisibility(View.GONE);
                break;
            case R.id.audio_start://录音页面——>录音
                isStartAudio = true;
                lu_audio();
                break;
            case R.id.audio_stop://录音页面——>停止
                audioStop();
                break;
            //弹出窗口点击事件
            case R.id.camera_bt://相机
                update_photo.setVisibility(View.GONE);
                Intent intent = new Intent(SendSchoolNoticeActivity.this, CameraActivity.class);
                intent.putExtra("type", 20);
                startActivity(intent);
                break;
            case R.id.photo_album_bt://相册
                update_photo.setVisibility(View.GONE);
                OverallSituation.AlbumShowVideo = false;//相册不显示视频
                // Request code 110 is matched in onActivityResult.
                CommonUtils.launchActivityForResult(this, PhotoSelectorActivity.class, 110, 1);
                break;
            case R.id.photo_cancel_bt://取消
                update_photo.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }


    /**
     * 上传文件。
     */
    private void sendNoticeImage() {
        // Uploads all attachments first and sends the notice only from OnUploadFileFinish after
        // every upload completes. With nothing to upload, it sends straight away.
        try {
            //发送图片，发送语音文件
            if (minphotolArrayList.size() > 0) {
                //缩略图
                JSONArray thumbarray = new JSONArray();
                for (int i = 0; i < minphotolArrayList.size(); i++) {
                    uploadNum++;
                    jsonobj = new JSONObject();
                    jsonobj.put("restype", "6");
                    jsonobj.put("belongtype", "0");
                    jsonobj.put("belongto", "0");
                    jsonobj.put("filename", minphotolArrayList.get(i).getAttachment_resid());
                    thumbarray.put(jsonobj);

                }
                // 上传缩略图文件
                Log.e("dahui", "taskid-----------------" + thumbarray.toString());
                // The second argument is the batch tag that comes back as user_data in
                // OnUploadFileFinish.
                ClientConnImp.getSingleton().NetUploadFile(thumbarray.toString(), "" + 1);
                //原图
                JSONArray imgarray = new JSONArray();
                for (int i = 0; i < photolArrayList.size(); i++) {
                    uploadNum++;
                    jsonobj = new JSONObject();
                    jsonobj.put("restype", "6");
                    jsonobj.put("belongtype", "0");
                    jsonobj.put("belongto", "0");
                    jsonobj.put("filename", photolArrayList.get(i).getAttachment_resid());
                    imgarray.put(jsonobj);
                }
                // 上传文件
                ClientConnImp.getSingleton().NetUploadFile(imgarray.toString(), "" + 2);
            }
            //上传语音
            if (send_add_audio_content.getVisibility() == View.VISIBLE) {
                uploadNum++;
                JSONArray voicearray = new JSONArray();
                jsonobj = new JSONObject();
                jsonobj.put("restype", "6");
                jsonobj.put("belongtype", "0");
                jsonobj.put("belongto", "0");
                jsonobj.put("filename", voice_path);
                voicearray.put(jsonobj);
                // 上传文件
                ClientConnImp.getSingleton().NetUploadFile(voicearray.toString(), "" + 3);
            }
            if (uploadNum == 0) {
                sendNotice();
            } else {
                // The dialog stays open until the last upload finishes. Setting setCloseable(1)
                // appears to control whether the user can dismiss it.
                LoadProgressDialog.createDialog(this);
                LoadProgressDialog.customProgressDialog.setCloseable(1);
                LoadProgressDialog.customProgressDialog.setTextName("正在上传附件，请稍后...");
            }
            Log.e("dahui", "uploadNum-----------------" + uploadNum);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendNotice() {
        final String url;
        String operates = "createInformation";
        url = ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", operates);
        new Thread(new Runnable() {

            @Override
            public void run() {
                map.clear();
                //图片，语音，视频。
                try {
                    JSONObject Data = new JSONObject();
                    JSONObject picdata;
                    JSONObject Images = new JSONObject();
                    JSONArray Images1 = new JSONArray();
                    // thumbJsons.get(i) is paired with picJsons.get(i) by index. The two lists
                    // fill in the order the upload callbacks arrive, so a thumbnail is matched to
                    // its original only if both batches report in the same order.
                    for (int i = 0; i < picJsons.size(); i++) {
                        picdata = new JSONObject();
                        picdata.put("Resid", picJsons.get(i).getId());
                        // An IndexOutOfBoundsException is thrown here if fewer thumbnails than
                        // originals have finished. It is not a JSONException, so the catch below
                        // does not handle it and the worker thread ends.
                        picdata.put("ThumbResid", thumbJsons.get(i).getAttachment_resid());
                        picdata.put("FileName", picJsons.get(i).getAttachment_name());
                        picdata.put("FileExt", "");
                        picdata.put("FileSize", 0);
                        Images1.put(picdata);
                    }
                    // With no images the key holds an empty string instead of an empty array.
                    // Audios and Attachments below use the same convention.
                    if (picJsons.isEmpty()) {
                        Data.put("Images", "");
                    } else {
                        Data.put("Images", Images1);
                    }
                    JSONObject Audios = new JSONObject();
                    if (send_add_audio_content.getVisibility() == View.VISIBLE) {
                        Audios.put("Resid", audio_resid);
                        Audios.put("FileName", audio_fileName);
                        // Duration in seconds from the recording counters, where f is minutes and
                        // m is seconds; for example f=1, m=25 gives 85.
                        Audios.put("Duration", f * 60 + m);
                        Audios.put("FileExt", "");
                        Audios.put("FileSize", 0);
                        Data.put("Audios", Audios);
                    } else {
                        Data.put("Audios", "");
                    }
                    Data.put("Attachments", "");
                    if (OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan) {
                        Data.put("EduId", OverallSituation.EDUID);
                    } else {
                        Data.put("SchoolId", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
                    }
                    // This line writes a stale or empty value. It is overwritten a few lines below
                    // once the recipient list has been built.
                    Data.put("SendTo", send_to_users);
                    Data.put("Title", notice_title.getText().toString());
                    Data.put("Content", notice_content.getText().toString().trim());
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < userLists.size(); i++) {
                        sb.append(userLists.get(i).getFld_userid() + ",");
                    }
                    send_to_users = sb.toString();
                    // Removes the trailing comma, so users 3 and 7 give "3,7". If userLists is
                    // empty, substring(0, -1) throws; the send button stays disabled until there
                    // is at least one user.
                    send_to_users = send_to_users.substring(0, send_to_users.length() - 1);
                    Data.put("SendTo", send_to_users);
                    // Removes every backslash from the serialized JSON, including escaped "/" and
                    // any escaped quotes in the title or content.
                    String data = Data.toString().replace("\\", "");
                    map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                    map.put("SessionKey", MarsControl.getSingleton().sessionKey);
                    map.put("OS", "2");
                    map.put("Data", data);
                    Log.e("dahui", "releaseInform==map===" + data);
                    // 调用封装的post方法
                    OkhttpRequest.getInstance().postInit(url, sHandler, map, 1, 1);
                } catch (JSONException e) {
                    DeviceUtil.logMsg("JSONException :" + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Called once per finished upload; user_data carries the batch tag passed to NetUploadFile
     * ("1" thumbnails, "2" originals, "3" voice). The notice is sent only when the finished count
     * equals uploadNum, so each queued file must report back exactly once.
     */
    public void OnUploadFileFinish(int taskid, String filename, String file_resid, String user_data) {
        uploadFileFinish++;
        // Integer.parseInt throws NumberFormatException if user_data is not a number; the tags set
        // in sendNoticeImage are always "1", "2" or "3".
        switch (Integer.parseInt(user_data)) {
            case 1:
                //缩略图
                NotificationBean notificationBean_photo = new NotificationBean();
                notificationBean_photo.setAttachment_resid(file_resid);
                thumbJsons.add(notificationBean_photo);
                break;
            case 2:
                //原图
                NotificationBean notificationBean = new NotificationBean();
                notificationBean.setId(file_resid);
                notificationBean.setAttachment_name(filename);
                picJsons.add(notificationBean);

                break;
            case 3:
                //语音
                audio_resid = file_resid;
                audio_fileName = filename;
            // Case 3 has no break and falls through into default, which only breaks, so behaviour
            // is the same as with a break.
            default:
                break;
        }

        // Both counters are fields that are never reset, so a second press of the send button adds
        // to uploadNum while uploadFileFinish keeps its old value.
        if (uploadFileFinish == uploadNum) {
            if (LoadProgressDialog.customProgressDialog != null) {
                LoadProgressDialog.customProgressDialog.dismiss();
            }
            sendNotice();//发送通知
        }
        Log.e("dahui", "uploadFileFinish-----------------" + uploadFileFinish);
        Log.e("dahui", "taskid-----------------" + taskid);
        Log.e("dahui", "filename-----------------" + filename);
        Log.e("dahui", "file_resid-----------------" + file_resid);
        Log.e("dahui", "user_data-----------------" + user_data);
    }

    //查询文件是否存在
    private void flieInfo(String filePath) {
        File f = new File(filePath);

        if (f.exists()) {
            String fileName = f.getName();
            long size = f.length();
        }
    }


    public void captureImage(String real_source) {
        // Processing starts only when more than 100 MB is free; the size is divided twice by 1024
        // to get MB.
        if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
            LoadProgressDialog.createDialog(this);
            LoadProgressDialog.customProgressDialog.setCloseable(1);
            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
            compressFiles(null, real_source);
        } else {
            Toast.makeText(SendSchoolNoticeActivity.this, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Only the presence of a non-empty "photos" extra decides
        // whether to continue.
        if (requestCode == 110) {
            //相册取相片
            if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                if (data != null && data.getExtras() != null) {
                    photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    if (photos == null || photos.isEmpty()) {
                        return;
                    }
                    LoadProgressDialog.createDialog(this);
                    LoadProgressDialog.customProgressDialog.setCloseable(1);
                    LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
                    compressFiles(photos, "");
                }
            } else {
                Toast.makeText(SendSchoolNoticeActivity.this, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 压缩图片
     */
    private void compressFiles(final List<PhotoModel> photos, final String real_source) {
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        if (TextUtils.isEmpty(real_source)) {
            photos_source = new String[photos.size()];
            for (int i = 0; i < photos.size(); i++) {
                photos_source[i] = photos.get(i).getOriginalPath();
            }
        } else {
            photos_source = new String[1];
            photos_source[0] = real_source;
        }

        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile) {


                if (isSuccess) {
                    // 处理成功
                    for (String out : outfile) {
                        Log.e("yang", "max out:" + out);//压缩文件路径
                        NotificationBean notificationBean = new NotificationBean();
                        notificationBean.setAttachment_resid(out);
                        // Stops adding once 9 are held. The loop uses break, so later outputs are
                        // dropped.
                        if (photolArrayList.size() < 9) {
                            photolArrayList.add(notificationBean);
                        } else {
                            break;
                        }
                    }
                    // Thumbnails come from the compressed outputs, or from the raw camera file
                    // when real_source is set.
                    compressThumbnails(outfile, real_source);
                } else {
                    // 处理异常
                    Log.e("yang", "Tiny compress failer");
                }
            }
        });
    }

    private void compressThumbnails(String[] flies, String real_source) {


        Tiny.BatchFileCompressOptions options1 = new Tiny.BatchFileCompressOptions();
        // size=50 is a target size for the thumbnails. It is passed straight to Tiny, in whatever
        // unit Tiny uses.
        options1.size = 50;
        if (!TextUtils.isEmpty(real_source)) {
            photos_source = new String[1];
            photos_source[0] = real_source;
        } else {
            photos_source = flies;
        }

        // The Tiny callback thread is not shown. isEndSend below touches views directly.
        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options1).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile) {
                if (isSuccess) {
                    // 处理成功
                    for (String out : outfile) {
                        Log.e("yang", "compressThumbnails out:" + out);
                        if (minphotolArrayList.size() < 9) {
                            NotificationBean notice = new NotificationBean();
                            notice.setAttachment_resid(out);
                            minphotolArrayList.add(notice);
                        } else {
                            break;
                        }
                    }
                    // Since photolArrayList is capped at 9 above, the else branch cannot be
                    // reached.
                    if (photolArrayList.size() <= 9) {
                        Message message = handler.obtainMessage(1);
                        message.sendToTarget();
                    } else {
                        Message message = handler.obtainMessage(2);
                        message.sendToTarget();
                    }
                    isEndSend();
                } else {
                    // 处理异常
                    Log.e("yang", "Tiny compressThumbnails failer");
                    // On failure the originals are used as thumbnails so both lists keep the same
                    // length. The progress dialog is not closed on this path.
                    minphotolArrayList.clear();
                    minphotolArrayList.addAll(photolArrayList);//压缩不成功时用原图做缩略图
                }
            }
        });

    }

    //把压缩成功的图片的绝对路径转化为PhotoModel对象列表
    private ArrayList<PhotoModel> selected = new ArrayList<>(); // 已选择的图片

    /**
     * Builds the PhotoModel list that the preview screen needs from the compressed original paths.
     */
    private void originalPath() {
        selected.clear();
        for (NotificationBean notificationBean : photolArrayList) {
            PhotoModel photo_model = new PhotoModel();
            photo_model.setOriginalPath(notificationBean.getAttachment_resid());
            selected.add(photo_model);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.notice_content:
                if (canVerticalScroll(notice_content)) {
                    // Stops parents such as a ScrollView from taking the drag while the content
                    // can still scroll. The block is released on ACTION_UP.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;
            default:
                break;
        }
        // Returns false so the EditText still handles the touch itself, including cursor placement
        // and scrolling.
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        // Scrolling is possible when not at the top or not at the bottom. The -1 allows for the
        // last pixel. If the content is shorter than the view, the difference is negative, and
        // this still returns true when scrollY is 0.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    //**********语音相关处理
    private void lu_audio() {
        //开始录音
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            startService(new Intent(this, MusicServer.class));
            voice_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/" + "music" + "/" + BitmapUtil.
                    getInstance().getPhotoFileName(".wav");
            recorder = ExtAudioRecorder.getInstanse(false);
            recorder.recordChat(voice_path);
            byte[] buffer = new byte[1024];
            // A test read right after starting. A result below 1 is treated as missing microphone
            // permission.
            int r = recorder.audioRecorder.read(buffer, 0, buffer.length);
            if (r < 1) {
                stopAudio();
            } else {
                f = 0;
                m = 0;
                audio_gone.setEnabled(false);
                audio_start.setVisibility(View.GONE);
                audio_stop.setVisibility(View.VISIBLE);
                luy.setVisibility(View.INVISIBLE);
                lu_time.setVisibility(View.VISIBLE);
                // Starts the once-per-second timer that counts m and f.
                timehandler.postDelayed(runnable, 1000);
            }
        }

    }

    public void stopAudio() {
        audioStop();
        file = new File(voice_path);
        file.delete();
        voice_path = "";
        Toast.makeText(this, "录音权限没有开启。", Toast.LENGTH_SHORT).show();
    }

    public void audioStop() {
        stopService(new Intent(this, MusicServer.class));
        isStartAudio = false;
        // Clips under 1 s are thrown away. isEndSend is called only on the under-a-minute branch,
        // so a clip of 1 minute or more does not refresh the send button here.
        if (f > 0) {
            send_add_audio_time.setText(f + "'" + m + "\"");
            send_add_audio_content.setVisibility(View.VISIBLE);
        } else if (m > 0) {
            send_add_audio_time.setText(m + "\"");
            send_add_audio_content.setVisibility(View.VISIBLE);
            isEndSend();
        } else {
            send_add_audio_content.setVisibility(View.GONE);
            file = new File(voice_path);
            file.delete();
            voice_path = "";
            Toast.makeText(this, "语音长度少于1秒，请重新录音。", Toast.LENGTH_SHORT).show();
        }
        lu_time.setText("0:00");
        audio_stop.setVisibility(View.GONE);
        audio_start.setVisibility(View.VISIBLE);
        audio_layout.setVisibility(View.GONE);
        lu_time.setVisibility(View.GONE);
        luy.setVisibility(View.VISIBLE);
        timehandler.removeCallbacks(runnable);
        // Called both from the button and from the timer at the 5-minute cap.
        recorder.stopRecord();
    }

    private void voice_stop() {
        isAudio = false;
        send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor);
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        stopService(new Intent(this, MusicServer.class));
    }

    private int f = 0;
    private int m = 0;
    Handler timehandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // m counts seconds from 0 to 59 and rolls into f as minutes. When f reaches 5,
            // recording stops automatically, so the longest clip is 4:59 plus the tick that
            // reaches 5:00.
            m++;
            if (m == 60) {
                m = 0;
                f++;
            }
            if (f == 5) {
                audioStop();
            } else {
                // Pads seconds to two digits, so f=1, m=5 shows "1:05".
                if (m > 9) {
                    lu_time.setText(f + ":" + m);
                } else {
                    lu_time.setText(f + ":0" + m);
                }
                timehandler.postDelayed(this, 1000);
            }
        }
    };

    class EditItemT implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The text between start and the cursor is taken as just typed. If the cursor is
            // before start, substring throws.
            int words = notice_title.getSelectionStart();
            String editable = notice_title.getText().toString().substring(start, words);
            if (!editable.equals("")) {
                if (!lengthChar(editable)) {
                    Toast.makeText(SendSchoolNoticeActivity.this, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                    // Deleting here changes the text again and calls this watcher again with an
                    // empty range.
                    notice_title.getText().delete(start, words);
                }
            }
            isEndSend();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    class EditItemC implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int words = notice_content.getSelectionStart();
            String editable = notice_content.getText().toString().substring(start, words);
            if (!editable.equals("")) {
                if (!lengthChar(editable)) {
                    Toast.makeText(SendSchoolNoticeActivity.this, "禁止输入非法表情!", Toast.LENGTH_SHORT).show();
                    notice_content.getText().delete(start, words);
                }
            }
            // This counter only displays the length; "/500" is not enforced here.
            notice_content_num.setText(notice_content.getText().toString().length() + "/500");
            isEndSend();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    //判断特殊字符
    private boolean lengthChar(String editable) {

        // Every character must pass either the ASCII check or the Chinese check; anything else,
        // such as emoji, is rejected.
        for (int i = 0; i < editable.length(); i++) {
            if (!CommonUtil.getInstance().chatasciiString(editable.charAt(i))
                    && !CommonUtil.getInstance().chineseString("" + editable.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.e("dahui", page + "****" + pageSize * page);
            // Shows the list in pages of 12. Binding the last row of a page posts mHandler what=1,
            // which raises page by one and refreshes.
            if (userLists.size() > pageSize * page) {
                return pageSize * page;
            } else {
                return userLists.size();
            }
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
            Holder holder = null;
            final NoticeUserBean userBean = userLists.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(SendSchoolNoticeActivity.this).inflate(
                        R.layout.assignment_nosub_item, null);
                holder = new Holder();
                holder.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                holder.members_item_name = (TextView) convertView.findViewById(R.id.members_item_name);


                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (userLists.size() > pageSize * page) {
                CommonUtil.getInstance().setFaceImage(SendSchoolNoticeActivity.this, userBean.getFld_face(), holder.members_item_face);
                holder.members_item_name.setText(userBean.getFld_name());
                if (position == pageSize * page - 1) {
                    Message message = mHandler.obtainMessage(1);
                    mHandler.sendMessage(message);
                }
            } else {
                // In the last-page branch, the final row is drawn as the "add" button instead of
                // that user, so the last user's data is not shown.
                if (userLists.size() == 1 || position == userLists.size() - 1) {// 表示是最后一个item是添加按钮
                    holder.members_item_name.setText("");
                    holder.members_item_face.setImageResource(R.drawable.group_add);
                } else {// 设置图片和昵称
                    holder.members_item_name.setText(userBean.getFld_name());
                    CommonUtil.getInstance().setFaceImage(SendSchoolNoticeActivity.this, userBean.getFld_face(), holder.members_item_face);
                }
            }

            return convertView;
        }

    }

    private int page = 1;
    private int pageSize = 12;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    page = page + 1;
                    userAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    String data = (String) msg.obj;
                    get_data(data);
                    break;
                default:
                    break;

            }

        }

    };
    ArrayList<NoticeUserBean> addList = new ArrayList<>();

    class UserOnItem implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The last position opens the group or member picker. Any other position removes that
            // recipient.
            if (position == userLists.size() - 1) {
                if (userLists.size() == 1) {
                    Intent intent = new Intent(SendSchoolNoticeActivity.this, SendSchoolNoticeGroupActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SendSchoolNoticeActivity.this, SendSchoolNoticeGroupUserActivity.class);
                    intent.putExtra("groupname", classname);
                    intent.putExtra("groupid", groupid);
                    startActivity(intent);
                }
            } else {
                userLists.remove(position);
                userAdapter.notifyDataSetChanged();
                isEndSend();
            }


        }

    }

    /**
     * Loads the members of the group passed in the intent. The reply reaches mHandler with what=2
     * and is parsed in get_data.
     */
    private void initData() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("ItemId", groupid);
        final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "getGroupMembers");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dahui", "getGroupList==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);
            }
        }).start();

    }

    private void get_data(final String data) {
        Log.e("dahui", "groupmember==data===" + data.length());
        Log.e("dahui", "groupmember==data===" + data);
        // Called on mHandler's thread, and clears userLists before parsing on the UI thread.
        userLists.clear();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getBoolean("Result")) {
                        JSONArray jSONArray = json.getJSONArray("Data");
                        Log.e("dahui", "groupmember==jSONArray===" + jSONArray.length());
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject obj = jSONArray.getJSONObject(i);
                            NoticeUserBean userBean = new NoticeUserBean();
                            userBean.setFld_face(obj.getString("UserFace"));
                            userBean.setFld_name(obj.getString("UserName"));
                            userBean.setFld_userid(obj.getInt("UserId"));
                            // addList is a field and is never cleared, so repeated loads add
                            // entries to it.
                            addList.add(userBean);
                        }
                        getData(addList, groupname, groupid);
                    } else {
                        Toast.makeText(SendSchoolNoticeActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e("dahui", "groupmember==data=== error "+e.getLocalizedMessage());
                }
            }
        });
    }

    public class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photolArrayList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder1 holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(SendSchoolNoticeActivity.this)
                        .inflate(
                                R.layout.school_notice_image_item,
                                null);
                holder = new Holder1();
                holder.members_item_face = (ImageView) convertView
                        .findViewById(R.id.members_item_face);
                holder.members_item_delete = (ImageView) convertView
                        .findViewById(R.id.members_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }
            // Images are indexed through minphotolArrayList while the count comes from
            // photolArrayList, so both must be the same length. The full bitmap is decoded again
            // on every bind.
            Bitmap myBitmap = BitmapFactory.decodeFile(minphotolArrayList.get(position).getAttachment_resid());
            holder.members_item_face.setImageBitmap(myBitmap);
            holder.members_item_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the same index from both lists to keep originals and thumbnails
                    // paired.
                    minphotolArrayList.remove(position);
                    photolArrayList.remove(position);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    isEndSend();
                }
            });
            holder.members_item_face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    originalPath();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", selected);
                    bundle.putInt("type", 1);
                    bundle.putInt("position", position);
                    CommonUtils.launchActivity(SendSchoolNoticeActivity.this, PhotoPreviewActivity.class, bundle);

                }
            });

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        if (isAudio) {
            voice_stop();
        }
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        // Resets the global upload type that onCreate set to 1.
        OverallSituation.UPLOADFILETYPE = -1;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    class Holder {
        private ImageView members_item_face;
        private TextView members_item_name;

    }

    class Holder1 {
        private ImageView members_item_face;
        private ImageView members_item_delete;

    }
}
