/*
 * Composes a school notice from a title, body text, up to nine images and one optional voice clip,
 * and sends it either to selected class channels or to one grade or school channel. onCreate
 * checks the login, then judgeGrant holds view setup until the record-audio permission is granted;
 * initView and initData split the category's channels into a class list and a non-class list, each
 * shown by its own MyAdapter. Images from the camera or the photo selector are compressed into
 * full-size and thumbnail files kept in the parallel lists photolArrayList and minphotolArrayList,
 * shown by GridviewAdapter, and handler messages refresh the grid and close the progress dialog.
 * Recording follows touch gestures on the microphone area and leaves voice_path and a length in
 * seconds in time. upLoadEvent validates the form and calls sendData, which hands everything to
 * lnet.NConnSendSchoolInform3; setProgressSize, sendSuccess and failer are public methods that
 * update the screen with progress, success or failure.
 */
package com.dalrilio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.MyListView;
import com.renlelin.bean.Category;
import com.renlelin.bean.ChannelBean;
import com.renlelin.control.Control;
import com.renlelin.gif.JumpingBeans;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.photo.util.Bimp;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SendNoticeActivity_3 extends BaseActivity{

    /**
     * Static handle to the live instance, assigned in onCreate only after the login check passes
     * and set to null in onDestroy; toasts, the list adapters and the progress dialog in this
     * class use it as their Context.
     */
    public static SendNoticeActivity_3 sendNoticeActivity_3;
    private Category category = null;
    public GridviewAdapter adapter;
    private ArrayList<Long> userIds = new ArrayList<Long>();
    private ArrayList<String> userNames = new ArrayList<String>();
    private int informtype = 2;
    /**
     * A single MediaPlayer is reused for every replay of the recorded clip; both the play branch
     * and voice_stop call reset on it, which returns it to the idle state that setDataSource
     * needs.
     */
    MediaPlayer mMediaPlayer = new MediaPlayer();   //用于播放语音
    /**
     * True only while a gesture that began on send_notice_layout is in progress; touchListener
     * returns this flag, so recording gestures are consumed and all other touches pass on to the
     * scroll view.
     */
    private boolean scrollViewTouch = false;       //记住什么时候点击在话筒上移动
    /**
     * Lets ACTION_MOVE re-anchor y once per gesture, the first time the finger goes below 400 px;
     * ACTION_UP sets it back to true for the next gesture.
     */
    private boolean view_size = true;
    /**
     * Path of the current recording, or empty when there is none; sendData passes it on unchanged,
     * and every cancel path deletes the file and clears it.
     */
    private String voice_path = "";               //语音地址
    /**
     * Holds two things in turn: the recording start in epoch milliseconds while the finger is
     * down, then the clip length in whole seconds after ACTION_UP. Zero means no clip; sendData
     * casts it to int.
     */
    private long time = 0;
    /**
     * True while the recorded clip is playing; the play control toggles on this flag and
     * voice_stop clears it.
     */
    private boolean voice_paly = false;
    private Bitmap bitMap = null;
    /**
     * Large decoded bitmap from noticeBitmap. noticeBitmap hands it to a writer thread and nulls
     * the field, and several click handlers recycle anything still held here before moving on.
     */
    private Bitmap bitMaxMap = null;
    /**
     * Divisor used when decoding an image in noticeBitmap; a value of 1 means the thumbnail file
     * also serves as the file to send.
     */
    private int size = 1;
    /**
     * Thumbnail file of the most recently added image; paths below is its full-size file, or the
     * same file when size was 1. The enclosure_del click deletes both files and their list
     * entries.
     */
    private String path = "";
    private String paths = "";
    private File file;

    private int width;
    private int height;

    private List<ChannelBean> teacherList = null;
    private List<ChannelBean> classList = null;

    private MyListView lv_teacher;
    private MyListView lv_class;

    private MyAdapter teacherAdapter;
    private MyAdapter classAdapter;
    /**
     * Whether the recording in progress should be kept; a slide-up cancel and stopAudio set it
     * false, so the following ACTION_UP does not save a clip.
     */
    private boolean jurisdiction = true;

    /**
     * Reference vertical touch position for the slide-up-to-cancel test in ACTION_MOVE.
     */
    private float y = 0;

    public TextView notice_submit;            //发布
    private EditText send_notice_title;       //标题
    private EditText send_notice_content;     //内容
    private RelativeLayout send_notice_layout;    //存放录音话筒视图
    private RelativeLayout send_notice_layout1;   //存放录音播放视图
    private ImageView send_notice_enclosure;
    private ImageView enclosure_del;
    private ImageView voice_del;
    private ImageView send_notice_voice;
    private TextView send_notice_layout_text;
    private RelativeLayout voice_layout;
    private TextView send_notice_time;
    private TextView send_notice_del;
    private LinearLayout send_notice_imageplay;
    private LinearLayout coverView;
    private RelativeLayout album_give_up;
    private TextView txt_test;
    private JumpingBeans jumpingBeans;
    private String[] photos_source;
    List<PhotoModel> photos;

    private ScrollView scrollView;
    //扩音器视图
    private Chronometer dialog_chronometer;
    private RelativeLayout dialog_m;    //录音视图
    private ImageView dialog_imageView; //运动图片
    private AnimationDrawable animationDrawable;

    private MyGridView gridview; //存放九宫格图片
    private Button send_notice_image;
    private Button send_notice_photo;

    /**
     * Resource ids gathered by picResult, separated by commas.
     */
    StringBuffer stringB = new StringBuffer();

    /**
     * Number of picResult calls so far; compared with photolArrayList's size to decide whether a
     * comma follows the id.
     */
    private int imageNum = 0;
    /**
     * PhotoModel copies of the full-size paths, rebuilt by originalPath each time a preview opens.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

    /**
     * photolArrayList and minphotolArrayList are kept index-aligned: entry i in each is the
     * full-size and thumbnail path of the same picture. The grid's delete removes the same index
     * from both, and the compress callbacks stop adding at nine entries.
     */
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();          //大图
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();        //九宫格压缩图

    private ImageView main_header_back; //返回键
    private RelativeLayout main_header;
    private TextView main_header_name;   //标题
    private MyClickListener myClickListener;

    private ProgressBar notice_file_bar;
    private AudioManager audio;
    /**
     * Set by upLoadEvent just before sendData and cleared only by sendSuccess or failer; while set
     * it blocks a second submit, and the back key and back button show the give-up panel.
     */
    private boolean isUploading;
    /**
     * Last task id passed to setProgressSize; the give_album_bt click passes it to
     * NConnCancelUploadResourceFile. It stays 0 if no progress was ever reported.
     */
    private int taskid;

    private ImageView notice_content_voice;
    private TextView notice_content_voice_second;

    /**
     * App Indexing client, built in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in user, programClear is called and no view is bound; only audio and
        // client are set below, so the screen is not usable in that case.
        if(MarsControl.getSingleton().LoginRenlelin == null){
            Control.getSingleton().programClear(this);
        }else{
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.send_notice_3);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            OverallSituation.albumPosition = true;

            myClickListener = new MyClickListener();
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name= (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText(getResources().getString(R.string.notice));

            // The "group" extra carries the Category whose mCategoryItem entries initData turns
            // into the two selectable lists.
            category = (Category) getIntent().getSerializableExtra("group");
            Log.e("yang","category:" + category);

            main_header_back.setOnClickListener(myClickListener);
            // The static reference is set before judgeGrant so that the watchers and adapters
            // created in initView can already use it as Context.
            sendNoticeActivity_3 = this;
            judgeGrant();
        }
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Runs on every path through onCreate, including when the login check fails, so onStart
        // and onStop always have a client.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * android6中没加危险权限时，处理全局异常的
     */
    public void judgeGrant(){
        // From API 23 on, RECORD_AUDIO is a runtime permission: without it, request code 1 is sent
        // and setup waits for onRequestPermissionsResult. Below 23 the permission is granted at
        // install, so setup runs directly.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.RECORD_AUDIO},1);
            } else {
                Log.e("yang","有权限");
                //相机入口实例化
                initView();
                //录音
                initVoice();
                // The same three setup steps run in every granted path. smoothScrollTo(0, 20)
                // scrolls the form 20 px down, and touchListener is attached so that touching the
                // scroll area hides the image source panel.
                scrollView = (ScrollView) findViewById(R.id.notice_scroll);
                scrollView.smoothScrollTo(0, 20);
                scrollView.setOnTouchListener(touchListener);
            }
        }else{
            Log.e("yang","有权限");
            //相机入口实例化
            initView();
            //录音
            initVoice();
            scrollView = (ScrollView) findViewById(R.id.notice_scroll);
            scrollView.smoothScrollTo(0, 20);
            scrollView.setOnTouchListener(touchListener);
        }
    }

    /**
     * android6中没加危险权限时，处理全局异常的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults); //如果判断出用户将权限授权，进行下述操作
        // Only request code 1 is handled. When the user refuses, initView and initVoice never run,
        // so the form has no adapters or listeners.
        if(requestCode == 1){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("111111111111111111111111111111111111111111111111");
                Log.e("yang","用户同意授权");
                //相机入口实例化
                initView();
                //录音
                initVoice();
                scrollView = (ScrollView) findViewById(R.id.notice_scroll);
                scrollView.smoothScrollTo(0, 20);
                scrollView.setOnTouchListener(touchListener);
            } else {
                Log.e("yang","用户拒绝授权");
                System.out.println("22222222222222222222222222222222222222222");
            }
        }
    }

    /**
     * Starts a recording to a fixed file under external storage, stops it at once and deletes that
     * file. It then binds the recording dialog views and the replay controls.
     */
    private void initVoice() {
        String voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvavio/music/renlelin.wav";
        recorder = ExtAudioRecorder.getInstanse(false);
        recorder.recordChat(voicePath);
        recorder.stopRecord();
        file = new File(voicePath);
        file.delete();

        // 扩音器视图
        dialog_m = (RelativeLayout) findViewById(R.id.dialog_m);
        dialog_imageView = (ImageView) findViewById(R.id.dialog_imageView);
        dialog_chronometer = (Chronometer) findViewById(R.id.dialog_chronometer);

        //重新录音菜单
        voice_layout = (RelativeLayout) findViewById(R.id.voice_layout);
        voice_layout.setOnClickListener(myClickListener);
        notice_content_voice_second = (TextView) findViewById(R.id.notice_content_voice_second);
        notice_content_voice = (ImageView) findViewById(R.id.notice_content_voice);
    }

    /**
     * Hides the microphone dialog, stops the chronometer, the animation and the recorder. The cast
     * needs dialog_imageView to hold an AnimationDrawable, which ACTION_DOWN sets with
     * microphone_s.
     */
    private void voiceStop() {
        dialog_m.setVisibility(View.GONE);
        dialog_chronometer.stop();
        animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
        animationDrawable.stop();
        recorder.stopRecord();
    }

    /**
     * Set by initVoice and replaced by a new instance on each ACTION_DOWN; voiceStop always stops
     * the current one.
     */
    private ExtAudioRecorder recorder;

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        send_notice_content = (EditText) findViewById(R.id.send_notice_content);
        // Touching the body field closes the camera/album choice panel and returns false, so the
        // EditText still handles the touch normally.
        send_notice_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                send_notice_imageplay.setVisibility(View.GONE);
                return false;
            }
        });
        lv_teacher = (MyListView) findViewById(R.id.lv_teacher);
        lv_class = (MyListView) findViewById(R.id.lv_class);

        send_notice_enclosure = (ImageView) findViewById(R.id.send_notice_enclosure);   //查看图片
        send_notice_imageplay = (LinearLayout) findViewById(R.id.send_notice_imageplay);
        send_notice_image = (Button) findViewById(R.id.send_notice_image);              //弹出拍照
        send_notice_photo = (Button) findViewById(R.id.send_notice_photo);              //弹出系统相册

        notice_submit = (TextView) findViewById(R.id.notice_submit);                    //发布
        notice_submit.setEnabled(true);

        txt_test = (TextView) findViewById(R.id.txt_test);
        // Animated dots on txt_test; they stop and the view hides once the body field takes focus,
        // and onDestroy stops them if they are still visible.
        jumpingBeans =   JumpingBeans.with(txt_test).appendJumpingDots().build();

        enclosure_del = (ImageView) findViewById(R.id.enclosure_del);
        enclosure_del.setOnClickListener(myClickListener);
        voice_del = (ImageView) findViewById(R.id.voice_del);
        voice_del.setOnClickListener(myClickListener);

        send_notice_voice = (ImageView) findViewById(R.id.send_notice_voice);

        send_notice_enclosure.setOnClickListener(myClickListener);
        send_notice_image.setOnClickListener(myClickListener);
        send_notice_photo.setOnClickListener(myClickListener);

        notice_submit.setOnClickListener(myClickListener);
        notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);             //进度条
        coverView = (LinearLayout) findViewById(R.id.coverView);                        //提交遮盖视图
        album_give_up = (RelativeLayout) findViewById(R.id.album_give_up);
        // Buttons of the give-up panel, which is shown only while an upload is in progress.
        album_give_up.findViewById(R.id.give_album_bt).setOnClickListener(myClickListener);
        album_give_up.findViewById(R.id.give_cancel_bt).setOnClickListener(myClickListener);
        // initData has to run before the adapters are built, because both adapters keep references
        // to these same lists; saveState changes the beans in place, and sendData later reads
        // their selection from the same lists.
        initData();
        teacherAdapter = new MyAdapter();
        teacherAdapter.setAdapterData(teacherList);
        lv_teacher.setAdapter(teacherAdapter);
        classAdapter = new MyAdapter();
        classAdapter.setAdapterData(classList);
        lv_class.setAdapter(classAdapter);

        send_notice_layout1 = (RelativeLayout) findViewById(R.id.send_notice_layout1);

        //点击录音视图
        send_notice_layout = (RelativeLayout) findViewById(R.id.send_notice_layout);
        // send_notice_layout and scrollView share touchListener, which tells them apart by view
        // id.
        send_notice_layout.setOnTouchListener(touchListener);
        send_notice_layout_text = (TextView) findViewById(R.id.send_notice_layout_text);

        //点击播放视图
        send_notice_time = (TextView) findViewById(R.id.send_notice_time);
        send_notice_del = (TextView) findViewById(R.id.send_notice_del);
        send_notice_layout1.setOnClickListener(myClickListener);
        send_notice_del.setOnClickListener(myClickListener);

        send_notice_title = (EditText) findViewById(R.id.send_notice_title);   //标题视图
        gridview = (MyGridView) findViewById(R.id.information_gridview);         //九宫格图片
        adapter = new GridviewAdapter();
        gridview.setAdapter(adapter);

        send_notice_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The changed range runs from start to the cursor. Example: with title "ab",
                // pasting "xy" at the end gives start 2 and cursor 4, so "xy" is checked. If any
                // character fails lengthChar, the range is deleted and a toast is shown; the
                // deletion fires onTextChanged again with an empty range, which is skipped.
                int editStart = send_notice_title.getSelectionStart();

                String changeStr = send_notice_title.getText().toString().substring(start, editStart);
                if(!changeStr.equals("") && !lengthChar(changeStr)){
                    Toast.makeText(sendNoticeActivity_3, "请勿输入非法表情!", Toast.LENGTH_SHORT).show();
                    send_notice_title.getText().delete(start, editStart);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        send_notice_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching 200 characters only shows a toast; nothing is cut off. The same
                // character filter as the title follows.
                if(send_notice_content.getText().toString().length() > 199){
                    Toast.makeText(sendNoticeActivity_3, "字数超过输入限制。", Toast.LENGTH_SHORT).show();
                }
                int editStart = send_notice_content.getSelectionStart();
                String changeStr = send_notice_content.getText().toString().substring(start, editStart);
                if(!changeStr.equals("") && !lengthChar(changeStr)){
                    Toast.makeText(sendNoticeActivity_3, "请勿输入非法表情!", Toast.LENGTH_SHORT).show();
                    send_notice_content.getText().delete(start, editStart);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        send_notice_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    jumpingBeans.stopJumping();
                    txt_test.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a view action with a fixed page name and URL. onStart and onStop each build it the
     * same way, so each start call has a matching end call.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("SendNoticeActivity_3 Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client connects before the start call, and in onStop the end call comes before the
        // disconnect.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    public void picResult(String resourceid){
        // Each call counts one returned resource. Example with three images: calls 1 and 2 append
        // "a," and "b,", and call 3 appends "c", giving "a,b,c". Every call also runs sendData
        // again.
        imageNum++;
        System.out.println("**resourceid**"+resourceid);
        if (imageNum < photolArrayList.size()){
            stringB.append(resourceid+",");
        }else{
            stringB.append(resourceid);
        }
        sendData();
    }

    // 发送
    private void sendData(){
        System.out.println("imageNum++++"+imageNum+"********photolArrayList.size()+++++"+photolArrayList.size());
        // One slot per full-size image, filled with its stored path; with no images the array is
        // empty and the count passed alongside is 0.
        String[] files = new String[photolArrayList.size()];
        if(photolArrayList.size() > 0){
            for(int i=0;i<photolArrayList.size();i++){
                files[i] = photolArrayList.get(i).getAttachment_resid();
                Log.e("yang"," files[" + i + "]:" + files[i]);
            }
        }
        String titleContent= send_notice_title.getText().toString();   //标题内容
        // Selected classes take precedence over the grade list. saveState clears every class when
        // a non-class row is chosen, and clears every non-class row when a class is chosen.
        if(selectedCount(classList) > 0){
            //选中班级
            StringBuffer stringBuffer = new StringBuffer();
            int tempGrade = 0;
            for(ChannelBean bean : classList){
                if(bean.isSelect()){
                    String schoolId = bean.getSchoolid();
                    int grade = bean.getGrade();
                    tempGrade = grade;
                    int class_id = bean.getClassid();
                    // Each selected class bean is matched to a teach_classes entry on the user's
                    // schoolid, the bean's grade and the class number; the first match's classid
                    // is appended and unmatched beans add nothing. Example: matches 11 and 12 give
                    // "11,12," with a trailing comma.
                    for(int i = 0;i < Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count;i++){
                        ClsNet.TNConnData_UserClassInfo tcls = Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[i];
                        if(tcls.schoolid == Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid && tcls.grade == grade && tcls.class_no == class_id){
                            stringBuffer.append(tcls.classid + ",");
                            break;
                        }
                    }
                }
            }
            // The class branch sends an empty group string with the class id list; the grade
            // branch below sends a group string with an empty class list. Both also pass title,
            // content, files, image count, voice_path and time as an int.
            Log.e("yang","发到班级群 schoolid：" + Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + " grade:" + tempGrade + " stringBuffer:" + stringBuffer.toString() + " content:" + content + " title:" + titleContent + " stringB.toString():" + stringB.toString());
            for(int i = 0;i < files.length; i++){
                Log.e("yang","qqq files[" + i + "]:" + files[i]);
            }
            //（控制句柄、	学校ID、	分组权限	 //可以访问的分组权限。 用逗号分割，	班级权限 	 //可以访问的班级权限，用逗号分割，	标题	 通知内容	 文件ID）
            Control.getSingleton().lnet.NConnSendSchoolInform3(Control.getSingleton().m_handle,Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid, "",stringBuffer.toString(), titleContent, content,files, photolArrayList.size(),"",voice_path,(int)time);
        }else{
            //选中年级组
            int tempGrade = 0;
            int tempChannelType = 0;
            // Only the first selected non-class bean is read; saveState keeps at most one of them
            // selected.
            for(ChannelBean bean : teacherList){
                if(bean.isSelect()){
                    String schoolId = bean.getSchoolid();
                    int grade = bean.getGrade();
                    tempGrade = grade;
                    int channel_type = (int)bean.getChannel_type();
                    tempChannelType = channel_type;
                    break;
                }
            }
            // Channel types 3 and 4 send "schoolid:grade" (school 7, grade 2 gives "7:2"); types 2
            // and 5 send "schoolid:0". Any other type, including 0 when nothing was found, sends
            // nothing.
            if( tempChannelType == 3 || tempChannelType == 4){
                Log.e("yang","发到年级群  schoolid：" + Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + " grade:" + tempGrade + " content:" + content + " stringB.toString():" + stringB.toString() + " title:" + titleContent);
                Control.getSingleton().lnet.NConnSendSchoolInform3(Control.getSingleton().m_handle,Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid,Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + ":" + tempGrade,"",titleContent, content,files,photolArrayList.size(),"",voice_path,(int)time);
            }else if(tempChannelType == 2 || tempChannelType == 5){
                Log.e("yang","发到学校群 schoolid：" + Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + " grade:" + Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + ":0" + " content:" + content + " time:" + time + " voice_path:" + voice_path);
                Control.getSingleton().lnet.NConnSendSchoolInform3(Control.getSingleton().m_handle,Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid,Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid + ":0","",titleContent, content,files,photolArrayList.size(),"",voice_path,(int)time);
            }
        }
    }

    private void originalPath() {
        // Rebuilds selected from the full-size paths so the preview shows the same order as the
        // grid.
        selected.clear();
        for(NotificationBean notifiBean : photolArrayList){
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(notifiBean.getAttachment_resid());
            selected.add(photoModel);
        }
    }

    /**
     * 判断是否只含合法字符
     */
    private boolean lengthChar(String character){
        // Returns false at the first character that passes neither chatasciiString nor
        // chineseString; an empty string returns true.
        for(int i = 0;i < character.length(); i++){
            if(!CommonUtil.getInstance().chatasciiString(character.charAt(i)) && !CommonUtil.getInstance().chineseString(""+character.charAt(i))){
                return false;
            }
        }
        return true;
    }

    private void initData() {
        // Creates fresh lists, then walks the category items from index 1, so item 0 never
        // appears. Type 1 goes to classList and every other type to teacherList; with one item or
        // fewer both lists stay empty.
        teacherList = new ArrayList<>();
        classList = new ArrayList<>();
        for (int i = 1; i < category.mCategoryItem.size(); i++) {
            ClsNet.TNConnEventData_SchoolChannelInfo schoolInfo = category.mCategoryItem.get(i);
            if(schoolInfo.channel_type == 1){//班级
                classList.add(initBean(schoolInfo));
            }else{                            //年级
                teacherList.add(initBean(schoolInfo));
            }
        }
    }

    private ChannelBean initBean(ClsNet.TNConnEventData_SchoolChannelInfo schoolInfo) {
        // The shown name is schoolname followed directly by classname, and every bean starts
        // unselected.
        ChannelBean channelBean = new ChannelBean();
        channelBean.setShowName(schoolInfo.schoolname + schoolInfo.classname);
        channelBean.setSelect(false);
        channelBean.setSchoolid(schoolInfo.schoolid);
        channelBean.setGrade(schoolInfo.grade);
        channelBean.setClassid(schoolInfo.classid);
        channelBean.setChannel_type(schoolInfo.channel_type);

        return channelBean;
    }

    /**
     * One instance per list. Selection is stored on the beans, not the rows, so recycled rows
     * redraw the correct state from isSelect in getView.
     */
    class MyAdapter extends BaseAdapter {
        private List<ChannelBean> groupList;

        public void setAdapterData(List<ChannelBean> groupList){
            this.groupList = groupList;
        }
        @Override
        public int getCount() {
            return groupList.size();
        }

        @Override
        public Object getItem(int position) {
            return groupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChannelBean group = groupList.get(position);
            final Holder holder ;
            if(convertView == null){
                convertView = LayoutInflater.from(sendNoticeActivity_3).inflate(R.layout.send_notice_item,null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            // Class rows use the check-box image and the others the radio image; setSelected
            // switches the drawable's selected state.
            if(group.getChannel_type() == 1){
                holder.iv_group.setImageResource(R.drawable.check_button_new);
            }else{
                holder.iv_group.setImageResource(R.drawable.radio_button_new);
            }
            if(group.isSelect()){
                holder.iv_group.setSelected(true);
            }else {
                holder.iv_group.setSelected(false);
            }
            holder.txt_group_name.setText(group.getShowName());
            // Only the name text reacts to taps; the listener is attached again on every bind so
            // it always holds this row's current position and holder.
            holder.txt_group_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveState(holder,position);
                }
            });
            return convertView;
        }

        /*
        保存状态
         */
        private void saveState(Holder holder,int position){
            // First toggles the tapped bean, then applies the rule for its list. For a non-class
            // row it clears all non-class rows, selects this one again and clears every class, so
            // tapping a selected non-class row leaves it selected. teacherList.get(position) is
            // valid here because only teacherAdapter has such rows.
            if(groupList.get(position).isSelect()){
                holder.iv_group.setSelected(false);
                groupList.get(position).setSelect(false);
            }else{
                holder.iv_group.setSelected(true);
                groupList.get(position).setSelect(true);
            }
            if(groupList.get(position).getChannel_type() != 1){//选中老师

                clearSelectState(teacherList);
                teacherList.get(position).setSelect(true);
                teacherAdapter.notifyDataSetChanged();
                clearSelectState(classList);
                classAdapter.notifyDataSetChanged();
            }else{
                //选择学生
                clearSelectState(teacherList);
                teacherAdapter.notifyDataSetChanged();

                // For a class, every non-class row is cleared. current_grade holds the grade of
                // the class selection: the first tap records it, taps within that grade toggle
                // freely, and a tap in another grade clears the classes and selects only this one.
                // Example: grade-3 A, then grade-3 B selects both; grade-4 C then leaves only C,
                // with current_grade 4.
                if(current_grade == - 1){
                    //第一次选择
                    current_grade = groupList.get(position).getGrade();
                }else{
                     //第二次及后面选择
                    if(current_grade != groupList.get(position).getGrade()){
                        clearSelectState(classList);
                        classList.get(position).setSelect(true);
                        current_grade = groupList.get(position).getGrade();
                        classAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        /**
         * Clears the selection on every bean in the list.
         */
        private void clearSelectState(List<ChannelBean> dataList){
            for(ChannelBean bean : dataList){
                if(bean.isSelect()){
                    bean.setSelect(false);
                }
            }
        }
    }
    /**
     * Caches the name text and the selection image of a channel row.
     */
    class Holder{
        private TextView txt_group_name;
        private ImageView iv_group;

        public Holder(View view){
            txt_group_name = (TextView) view.findViewById(R.id.txt_group_name);
            iv_group = (ImageView) view.findViewById(R.id.rbtn_group);
        }
    }

    /**
     * Returns at the first selected bean; selectedCount below counts all of them.
     */
    private boolean isSelected(List<ChannelBean> list){//是否有用户选中；
        for(ChannelBean user : list){
            if(user.isSelect()){
                return true;
            }
        }
        return false;
    }

    private int selectedCount(List<ChannelBean> list){
        int count = 0;
        for(ChannelBean bean : list){
            if(bean.isSelect()){
                count ++;
            }
        }
        return count;
    }


    /**
     * Body text captured by upLoadEvent. sendData reads this field rather than the EditText, so it
     * holds null until upLoadEvent has run.
     */
    private String content;

    /**
     * 提交
     */
    private void upLoadEvent() {
        // A large bitmap still held here is released before sending. The writer thread releases
        // the one it saves.
        if(bitMaxMap != null && !bitMaxMap.isRecycled()){
            bitMaxMap.recycle();
            bitMaxMap = null;
        }
        String titleContent= send_notice_title.getText().toString();//标题内容
        content = send_notice_content.getText().toString();

        // Checks run in this order, each with its own toast: some channel selected, a non-blank
        // title, body text or at least one image, an available network, and no upload already
        // running.
        boolean hasTeacher = isSelected(teacherList);
        boolean hasStudent = isSelected(classList);
        if(hasStudent || hasTeacher){
            // The trim test rejects a title that holds only spaces.
            if (!titleContent.equals("") && !titleContent.trim().equals("")) {
                if(!TextUtils.isEmpty(content) || photolArrayList.size() != 0){
                    if(Control.getSingleton().isNetworkAvailable(sendNoticeActivity_3)){
                        // Without this guard a second tap would call sendData again while the
                        // first send is still pending.
                        if(!isUploading){
                            notice_submit.setText("上传中…");
                            isUploading = true;
                            coverView.setVisibility(View.VISIBLE);
                            sendData();
                        }
                    }else{
                        Toast.makeText(sendNoticeActivity_3, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(sendNoticeActivity_3, "请先填写内容或附件。", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(sendNoticeActivity_3, "请先填写标题。", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(sendNoticeActivity_3, "请先选择要发送的群。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提示正在发送，并发送数据
     */
    private void uploadResourceFile() {
        // Shows a toast and calls sendData directly, skipping upLoadEvent's checks and the
        // isUploading flag.
        Toast.makeText(sendNoticeActivity_3, "正在发送，请稍候！", Toast.LENGTH_SHORT).show();
        sendData();
    }

    private void voice_stop(){
        // Clears the playing flag, restores the play icon and stops and resets the player so the
        // next play can set a new data source.
        voice_paly = false;
        this.notice_content_voice.setImageResource(R.drawable.ico_play);
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }

    //滑动跳转时调用
    public void returnBitmap() {
        // Takes its path from Bimp.selectBitmap.imagePath and goes through the same noticeBitmap
        // path as the other image sources.
        noticeBitmap(Bimp.selectBitmap.imagePath);
    }

    //选择本地图片或者拍照时调用
    public void imageBitmap(String path){
        // Adds the image only when the available size, divided by 1024 twice, is above 100.
        if(CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100){
            noticeBitmap(path);
        }else{
            Toast.makeText(sendNoticeActivity_3,"当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 系统相册和拍完照之后自动填充九宫格
     * @param imagePath 图片路径
     */
    private void noticeBitmap(String imagePath){
        // Decodes an image into a thumbnail file and, for large images, a separate full-size file,
        // adds both to the lists and then moves the album chain on through albumImageData.
        send_notice_imageplay.setVisibility(View.GONE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight; a zero means
        // the file could not be read, and the image is skipped without touching either list.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Config.ARGB_8888;
        BitmapFactory.decodeFile(imagePath, options);

        if(options.outHeight == 0 || options.outWidth == 0){
            return;
        }

        enclosure_del.setVisibility(View.VISIBLE);
        height = options.outHeight;
        this.width = options.outWidth;

        // The image is decoded at width/size by height/size. Example: a 4000x3000 image with size
        // 4 gives 1000x750.
        size  = BitmapUtil.getInstance().getAbbreviationsSize(height, this.width);

        // A non-zero angle from rotate turns the decoded bitmap by that amount before it is saved.
        int degree = BitmapUtil.getInstance().rotate(imagePath);
        if (degree == 0) {
            bitMap = BitmapUtil.getInstance().convertToBitmap(imagePath,this.width/size,height/size);
        }else{
            bitMap = BitmapUtil.getInstance().rotaingImageView(degree,BitmapUtil.getInstance().convertToBitmap(imagePath,this.width/size,height/size));
        }
        //九宫格小图
        path = OverallSituation.PhotoPATH+"min"+BitmapUtil.getInstance().getPhotoFileName(".png");
        BitmapUtil.getInstance().fileImage(bitMap, path, 0);

        //保存九宫格
        NotificationBean photoBean = new NotificationBean();
        photoBean.setAttachment_resid(path);
        minphotolArrayList.add(photoBean);

        // When size is 1 the thumbnail file is also the full-size file, so no second decode is
        // done.
        if(size == 1){
            paths = path;
            NotificationBean ph = new NotificationBean();
            ph.setAttachment_resid(paths);
            photolArrayList.add(ph);
            albumImageData();
        }else{
            // Large images get a second divisor from getImageMinSize and a second decode for the
            // file that is sent.
            size = BitmapUtil.getInstance().getImageMinSize(height, this.width);
            if (degree == 0) {
                bitMaxMap = BitmapUtil.getInstance().convertToBitmap(imagePath,this.width/size,height/size);
            }else{
                bitMaxMap = BitmapUtil.getInstance().rotaingImageView(degree,BitmapUtil.getInstance().convertToBitmap(imagePath,this.width/size,height/size));
            }
            paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");

            //保存发送的大图
            NotificationBean ph = new NotificationBean();
            ph.setAttachment_resid(paths);
            photolArrayList.add(ph);

            // The bitmap and path are copied to locals and the field is cleared, so the writer
            // thread owns this bitmap and the click handlers that recycle bitMaxMap cannot touch
            // it. The thread saves and then recycles it, while albumImageData runs at once, so the
            // list may name a file that is not yet fully written.
            final Bitmap maxMap = bitMaxMap;
            final String maxPath = paths;
            bitMaxMap = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BitmapUtil.getInstance().fileImage(maxMap,maxPath,11);
                    if(maxMap != null && !maxMap.isRecycled()){
                        maxMap.recycle();
                    }
                }
            }).start();
            albumImageData();
        }
    }

    public void albumImageData(){
        // Moves num through photos, one photo per call, because every noticeBitmap ends here.
        // Example: with three photos, num goes 1, 2, 3, and at 3 message 1 closes the dialog. Once
        // nine full images are stored, message 2 stops the chain with a toast; without album
        // photos only message 1 is sent.
        if(photos != null && !photos.isEmpty()){
            num++;
            if(num <  photos.size()){
                if(photolArrayList.size() < 9){
                    noticeBitmap(photos.get(num).getOriginalPath());
                }else{
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }else{
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }else{
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    private void compressFiles(List<PhotoModel> photos,String image){
        // Compresses either one camera image or every selected album photo. On success each output
        // is added as a full-size image until the list holds nine, and the thumbnails are made
        // next; on failure the same image or the photo at num goes through noticeBitmap, whose
        // chain handles the rest.
        send_notice_imageplay.setVisibility(View.GONE);
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        //size如果设置了，那么压缩到该尺寸后就不再进行压缩了，所以这里没设置
        if(!TextUtils.isEmpty(image)){
            photos_source = new String[1];
            photos_source[0] = image;
        }else{
            photos_source = new String[photos.size()];
            for(int i = 0;i < photos.size();i++){
                String source = photos.get(i).getOriginalPath();
                photos_source[i] = source;
            }
        }

        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {

            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile) {
                if (isSuccess) {
                    for (String value : outfile) {
                        Log.e("yang","max out:" + value);
                        NotificationBean photoBean = new NotificationBean();
                        photoBean.setAttachment_resid(value);
                        if(photolArrayList.size() >= 9){
                            break;
                        }
                        photolArrayList.add(photoBean);
                    }
                    compressThumbnails(outfile,image);
                } else {
                    Log.e("yang","Tiny compress failer");
                    if(!TextUtils.isEmpty(image)){
                        noticeBitmap(image);
                    }else{
                        noticeBitmap(SendNoticeActivity_3.this.photos.get(num).getOriginalPath());
                    }
                }
            }
        });
    }

    /**
     * 压缩缩略图
     */
    private void compressThumbnails(String[] values,String image) {
        // A size of 50 gives thumbnails a size target that the full-size pass does not set. The
        // source is the camera image, or else the outputs of the first pass.
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        options.size = 50.0f;
        if(!TextUtils.isEmpty(image)){
            photos_source = new String[1];
            photos_source[0] = image;
        }else{
            photos_source = values;
        }

        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {

            @Override
            public void callback(boolean isSuccess, Bitmap[] bitmap, String[] outfile) {
                // Thumbnails are added until the list holds nine; the message then closes the
                // dialog and refreshes the grid, with the nine-image toast when the full list is
                // over nine.
                if (isSuccess) {
                    for (String value : outfile) {
                        Log.e("yang","compressThumbnails out:" + value);
                        if(minphotolArrayList.size() >= 9){
                            break;
                        }
                        NotificationBean photoBean = new NotificationBean();
                        photoBean.setAttachment_resid(value);
                        minphotolArrayList.add(photoBean);
                    }
                    if(photolArrayList.size() <= 9){
                        handler.obtainMessage(1).sendToTarget();
                    }else{
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    Log.e("yang","Tiny compressThumbnails failer");
                    // If thumbnails fail, the thumbnail list becomes a copy of the full-size list,
                    // so the grid shows the full images and both lists stay index-aligned.
                    minphotolArrayList.clear();
                    minphotolArrayList.addAll(photolArrayList);
                }
            }
        });
    }

    //拍照时调用
    @SuppressWarnings("static-access")
    public void captureImage(String path) {
        // Uses the same storage test as imageBitmap, shows the progress dialog and compresses the
        // single photo with no album list.
        if(CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100){
            LoadProgressDialog.createDialog(sendNoticeActivity_3);
            LoadProgressDialog.customProgressDialog.setCloseable(1);
            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
            compressFiles(null,path);
        }else{
            Toast.makeText(sendNoticeActivity_3,"当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Index in photos of the album picture being processed by the noticeBitmap chain; reset to 0
     * when a new selection arrives.
     */
    int num = 0;
    private int lastClassPosition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0 and 1 do nothing here; 5 reads user ids and names, and 110 is the photo
        // selector started by the send_notice_photo click.
        switch (requestCode) {
            case 0:
                break;
            case 1:
                break;
            case 5:
                // Both lists are replaced only when the ids extra exists.
                if(data.getSerializableExtra("groupUserId") != null) {
                    userIds = (ArrayList<Long>) data.getSerializableExtra("groupUserId");
                    userNames = (ArrayList<String>) data.getSerializableExtra("groupUserName");
                }
                if(userNames != null && userNames.size() > 0){
                    StringBuffer buffer = new StringBuffer();
                    for(int i = 0;i < userNames.size(); i++){
                        buffer.append(userNames.get(i) + ",");
                    }
                }
                break;
            case 110:
                // An empty or missing photo list returns early, which also skips the super call at
                // the end.
                if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                    if (data != null && data.getExtras() != null) {
                        photos = (List<PhotoModel>) data.getExtras().getSerializable(
                                "photos");
                        if (photos == null || photos.isEmpty()) {
                            return;
                        }
                        // num restarts at 0 so the chain begins with the first photo of the new
                        // selection.
                        num = 0;
                        LoadProgressDialog.createDialog(sendNoticeActivity_3);
                        LoadProgressDialog.customProgressDialog.setCloseable(1);
                        LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
                        compressFiles(photos,"");
                    }
                } else {
                    Toast.makeText(sendNoticeActivity_3,"当前储存空间不足,无法发送图片！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //监听返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event acts; repeats from a held key go to the default
                // handling.
                if (event.getRepeatCount() == 0) {
                    // An open image source panel is closed first and the back press ends there.
                    if(send_notice_imageplay != null && send_notice_imageplay.getVisibility() == View.VISIBLE){
                        send_notice_imageplay.setVisibility(View.GONE);
                        return true;
                    }

                    if(this.isUploading){
                        keyDown();
                        return true;
                    }else{
                        return super.onKeyDown(keyCode, event);
                    }
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_UP:                        //调高音量
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,5);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:                      //调低音量
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void keyDown(){
        // Shows the give-up panel, whose buttons either cancel the upload and leave or close the
        // panel.
        send_notice_imageplay.setVisibility(View.GONE);
        album_give_up.setVisibility(View.VISIBLE);
    }

    /**发送成功*/
    public void sendSuccess(){
        // Clears isUploading and the give-up panel, clears schoolInform_list, returns RESULT_OK
        // and finishes through the static reference; any exception, such as one from that
        // reference being null, is only logged.
        try {
            isUploading = false;
            if(album_give_up.getVisibility() == View.VISIBLE){
                album_give_up.setVisibility(View.GONE);
            }
            notice_submit.setEnabled(true);
            Control.getSingleton().schoolInform_list.clear();
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putBoolean("isSuccess", true);
            intent.putExtras(bundle);
            // The caller receives isSuccess = true.
            setResult(RESULT_OK,intent);
            sendNoticeActivity_3.finish();
        } catch (Exception e) {
            Log.e("yang","校内通知成功发出 error:" + e.getMessage());
        }
    }

    /*
   	失败
    */
    public void failer() {
        // Restores the submit label, hides the cover and the progress bar and clears isUploading
        // so a retry can pass upLoadEvent's guard. The dialog gets the handler and codes 3 and 4,
        // which handleMessage maps to upLoadEvent and finish.
        notice_submit.setText("上传");
        coverView.setVisibility(View.GONE);
        notice_file_bar.setProgress(0);
        notice_file_bar.setVisibility(View.GONE);
        if(album_give_up.getVisibility() == View.VISIBLE){
            album_give_up.setVisibility(View.GONE);
        }
        isUploading = false;
        CommonUtil.getInstance().showDialog(this, "网络信号较弱，上传失败", "重新上传", "放弃上传", handler, 3, 4);
    }
    /**
     * -1 means no class grade has been chosen yet; saveState sets it on the first class tap and
     * changes it when a tap lands in another grade.
     */
    private int current_grade = -1;
    private class MyClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_notice_enclosure:
                    // Opens the camera/album choice panel and frees any large bitmap still held.
                    send_notice_imageplay.setVisibility(View.VISIBLE);
                    if(bitMaxMap != null && !bitMaxMap.isRecycled()){
                        bitMaxMap.recycle();
                        bitMaxMap = null;
                    }
                    break;
                case  R.id.send_notice_image:
                    // Opens CameraActivity with type 2, without asking for a result.
                    Intent intent = new Intent(sendNoticeActivity_3,CameraActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    break;
                case  R.id.send_notice_photo:
                    OverallSituation.AlbumShowVideo = false;
                    /** 跳转到系统相册 **/
                    CommonUtils.launchActivityForResult(sendNoticeActivity_3,PhotoSelectorActivity.class,110,1);
                    break;
                case R.id.enclosure_del:
                    // Deletes the two files of the most recently added image and removes every
                    // entry with those paths from both lists, then clears the two path fields.
                    enclosure_del.setVisibility(View.GONE);
                    send_notice_enclosure.setImageResource(R.drawable.add_link);
                    file = new File(paths);
                    file.delete();
                    file = new File(path);
                    file.delete();
                    for(Iterator<NotificationBean> it = photolArrayList.iterator(); it.hasNext();){
                        if(paths.equals(it.next().getAttachment_resid())){
                            it.remove();
                        }
                    }
                    for(Iterator<NotificationBean> it = minphotolArrayList.iterator(); it.hasNext();){
                        if(path.equals(it.next().getAttachment_resid())){
                            it.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    paths = "";
                    path = "";
                    break;
                case R.id.main_header_back:
                    // Frees any held large bitmap; during an upload the give-up panel is shown
                    // instead of closing.
                    if(bitMaxMap != null && !bitMaxMap.isRecycled()){
                        bitMaxMap.recycle();
                        bitMaxMap = null;
                    }
                    if(isUploading){
                        keyDown();
                    }else{
                        finish();
                    }
                    break;
                case R.id.notice_submit:
                    upLoadEvent();
                    break;

                case R.id.send_notice_layout1:
                case R.id.voice_layout:
                    // Toggles playback. On starting, the player is reset, pointed at voice_path,
                    // prepared synchronously and started; an exception is only printed, and
                    // voice_paly stays true.
                    if(voice_paly){
                        voice_stop();
                    }else{
                        voice_paly = true;
                        notice_content_voice.setImageResource(R.drawable.ico_stop);
                        try {
                            mMediaPlayer.reset();//取消原来的缓存
                            mMediaPlayer.setDataSource(voice_path);//指定音频文件的路径
                            mMediaPlayer.prepare();//为播放做准备
                            mMediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //播放完毕后
                    mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            voice_stop();
                        }
                    });
                    break;
                case R.id.voice_del:
                case R.id.send_notice_del:
                    // Removes the clip: deletes the file, shows the record control again, clears
                    // path and length and stops any playback.
                    file = new File(voice_path);
                    file.delete();
                    send_notice_layout1.setVisibility(View.GONE);
                    send_notice_layout.setVisibility(View.VISIBLE);
                    voice_path = "";
                    time = 0;
                    voice_stop();
                    break;

                //拒绝上传
                case R.id.give_album_bt:
                    // Cancels the upload task last reported through setProgressSize, then closes
                    // the screen.
                    album_give_up.setVisibility(View.GONE);
                    Control.getSingleton().lnet.NConnCancelUploadResourceFile(Control.getSingleton().m_handle, taskid);
                    finish();
                    break;
                case R.id.give_cancel_bt:
                    album_give_up.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 点击录音控件时执行的线程响应
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch on send_notice_layout starts a recording gesture; a touch anywhere else that
            // uses this listener closes the image source panel.
            if (v.getId() == R.id.send_notice_layout) {
                scrollViewTouch = true;
            } else{
                send_notice_imageplay.setVisibility(View.GONE);
            }

            if (scrollViewTouch) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Recording runs only when external storage is mounted; each take gets a
                        // new file name.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SDCard是否存在
                            voice_path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/fenvavio/music/"+ BitmapUtil.getInstance().getPhotoFileName(".wav");
                            recorder = ExtAudioRecorder.getInstanse(false);
                            recorder.recordChat(voice_path);
                            int bufferReadResult = 0;
                            byte[] audiodata = new byte[1024];
                            // A 1024-byte test read checks that the recorder really delivers
                            // audio; a result below 1 is treated as a missing permission and goes
                            // to stopAudio.
                            bufferReadResult = recorder.audioRecorder.read(audiodata, 0, audiodata.length);
                            if(bufferReadResult < 1){
                                stopAudio();
                            }else{
                                // Stores the anchor for the cancel test and the start time, then
                                // shows the timer and the microphone animation.
                                y = event.getY();
                                jurisdiction = true;
                                time = System.currentTimeMillis();
                                dialog_m.setVisibility(View.VISIBLE);
                                dialog_chronometer.setBase(SystemClock.elapsedRealtime());
                                dialog_chronometer.start();
                                dialog_imageView.setImageResource(R.drawable.microphone_s);
                                animationDrawable = (AnimationDrawable) dialog_imageView.getDrawable();
                                animationDrawable.start();
                                send_notice_layout_text.setText("松开结束");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        scrollViewTouch = false;
                        view_size = true;
                        if (jurisdiction) {
                            // Integer division gives whole seconds: 2700 ms becomes 2, and any
                            // press under 1000 ms gives 0, which is rejected and its file deleted.
                            time = Math.round((System.currentTimeMillis() - time)/ 1000);
                            voiceStop();
                            send_notice_layout_text.setText("按住说话");
                            if (time < 1) {
                                send_notice_layout.setVisibility(View.VISIBLE);
                                Toast.makeText(sendNoticeActivity_3, "语音长度少于1秒，请重新录音。", Toast.LENGTH_SHORT).show();
                                file = new File(voice_path);
                                file.delete();
                                voice_path = "";
                                time = 0;
                            } else {
                                send_notice_layout1.setVisibility(View.VISIBLE);
                                send_notice_layout.setVisibility(View.GONE);
                                send_notice_time.setText(time + "\"");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first time the finger goes below 400 px, the anchor moves there. A
                        // rise of more than 100 px then cancels: anchored at 450, reaching 340
                        // (110 px) discards the take and deletes its file.
                        if(view_size && event.getY() > 400){
                            view_size = false;
                            y = event.getY();
                        }
                        if((y - event.getY()) > 100){
                            jurisdiction = false;
                            voiceStop();
                            time = 0;
                            send_notice_layout_text.setText("按住说话");
                            file = new File(voice_path);
                            file.delete();
                            voice_path = "";
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returning true only during a recording gesture keeps the scroll view from scrolling
            // under the microphone.
            return scrollViewTouch;
        }
    };

    public void stopAudio(){
        // Discards the take just started, restores the record control and deletes its file.
        jurisdiction = false;
        time = 0;
        voiceStop();
        send_notice_layout.setVisibility(View.VISIBLE);
        send_notice_layout1.setVisibility(View.GONE);
        file = new File(voice_path);
        file.delete();
        voice_path = "";
        Toast.makeText(sendNoticeActivity_3, "录音权限没有开启。", Toast.LENGTH_SHORT).show();
    }

    /**
     * One cell per full-size image plus a final cell that is the add button, which is hidden once
     * nine thumbnails exist.
     */
    public class GridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photolArrayList.size() + 1;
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
            Holder1 holder1;
            View view;
            if (convertView == null) {
                holder1 = new Holder1();
                view = LayoutInflater.from(SendNoticeActivity_3.this).inflate(R.layout.album_list_item, null);
                holder1.members_item_face = (ImageView) view.findViewById(R.id.members_item_face);
                holder1.members_item_delete = (ImageView) view.findViewById(R.id.members_item_delete);
                view.setTag(holder1);
            } else {
                view = convertView;
                holder1 = (Holder1) view.getTag();
            }
            holder1.members_item_delete.setVisibility(View.VISIBLE);

            // The add cell is found by comparing the position with the thumbnail count, which
            // depends on both lists having the same length.
            if (minphotolArrayList.size() == position) {
                if(minphotolArrayList.size() == 9){    //隐藏最后一张图片
                    holder1.members_item_face.setVisibility(View.GONE);
                    holder1.members_item_delete.setVisibility(View.GONE);
                }else{
                    holder1.members_item_face.setImageResource(R.drawable.icon_addpic_unfocused);
                    holder1.members_item_delete.setVisibility(View.GONE);
                    holder1.members_item_face.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            send_notice_imageplay.setVisibility(View.VISIBLE);
                            if(bitMaxMap != null && !bitMaxMap.isRecycled()){
                                bitMaxMap.recycle();
                                bitMaxMap = null;
                            }
                        }
                    });
                }

            } else {
                System.out.println(photolArrayList.get(position).getAttachment_resid()+"****************************");
                holder1.members_item_face.setImageBitmap(BitmapFactory.decodeFile(minphotolArrayList.get(position).getAttachment_resid()));

                holder1.members_item_delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the same index from both lists to keep them aligned, then
                        // refreshes the grid through handler message 1.
                        minphotolArrayList.remove(position);
                        photolArrayList.remove(position);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });

                holder1.members_item_face.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the preview on this position, using the full-size paths rebuilt
                        // into selected.
                        originalPath();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", selected);
                        bundle.putInt("type", 1);
                        bundle.putInt("position", position);
                        CommonUtils.launchActivity(sendNoticeActivity_3, PhotoPreviewActivity.class, bundle);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Caches the image and delete views of a grid cell.
     */
    class Holder1 {
        private ImageView members_item_face;
        private ImageView members_item_delete;
    }

    private Handler handler = new Handler() {
        // 1 closes the progress dialog and refreshes the grid; 2 does the same after the
        // nine-image toast; 3 retries upLoadEvent; 4 closes the screen.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(LoadProgressDialog.customProgressDialog != null){
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(sendNoticeActivity_3, "图片最大为9张!", Toast.LENGTH_SHORT).show();
                    if(LoadProgressDialog.customProgressDialog != null){
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    upLoadEvent();
                    break;
                case 4:
                    finish();
                    break;
            }
        }
    };

    public void setProgressSize(int taskid,long finishSize,long allSize){
        // Shows the bar on first use and stores taskid for a possible cancel; both sizes are cast
        // to int, so values above the int range wrap.
        if(notice_file_bar.getVisibility() == View.GONE){
            notice_file_bar.setVisibility(View.VISIBLE);
        }
        Log.e("yang","allsize:" + allSize + " finishsize:" + finishSize);
        this.taskid = taskid;
        notice_file_bar.setMax((int)allSize);
        notice_file_bar.setProgress((int)finishSize);
    }

    @Override
    protected void onDestroy() {
        // Stops the jumping dots if still showing, removes this screen from contextList, clears
        // the static reference, the adapters and the lists, and calls Control's gc before
        // super.onDestroy.
        if(txt_test != null && txt_test.getVisibility() == View.VISIBLE){
            jumpingBeans.stopJumping();
        }
        OverallSituation.contextList.remove(sendNoticeActivity_3);
        sendNoticeActivity_3 = null;
        teacherAdapter = null;
        classAdapter = null;
        classList =null;
        teacherList = null;
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
