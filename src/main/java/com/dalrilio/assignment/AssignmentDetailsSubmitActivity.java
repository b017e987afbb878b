/*
 * Shows one homework item fetched from a web API and lets the user view its text, images, audio,
 * video and attachments. onCreate binds the header and views, and initData posts the request on a
 * background thread. The reply comes back to mHandler as code 4 and goes to get_data, which fills
 * the header, then calls assignment() for the per-class read counts (teachers only) and
 * jsonAdapter() for the media sections. Audio clips and attachments are downloaded into local
 * folders when they are missing, and OnDownLoadFileFinish turns the download's tag into the
 * handler code that plays the clip or opens the file. A single MediaPlayer serves both the item's
 * clip and the submission clip in ZuoYeAdapter, with isAudio, isMyAudio and the view field
 * tracking which button shows as playing.
 */
package com.dalrilio.assignment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.guard.MusicServer;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情
 */
public class AssignmentDetailsSubmitActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    /**
     * Static handle to the live screen, set in onCreate's logged-in branch; dialogs, the handler
     * and the adapters use it as their Context.
     */
    public static AssignmentDetailsSubmitActivity assignmentDetailsActivity;
    private TextView assignment_tx;// 同学作业
    private ImageView result_item_image;
    private TextView result_item_title, result_item_name;
    private TextView result_item_ms;
    private TextView details_content;// 详情
    private TextView assignment_name;
    private LinearLayout assignment_lin;
    private RelativeLayout fl_video;
    private ImageView iv_screenshot, iv_play;  //视频图片
    private MyGridView details_gridview;
    private ImageView details_iamge;
    TextView no_submission;
    TextView complement;


    private ZuoYeAdapter zuoyeAdapter;
    private ClassAdapter classAdapter;

    private MediaPlayer mMediaPlayer;

    /**
     * Set to 1 each time the photo preview is launched and reset to 0 in onStop.
     */
    public int percentType = 1;

    /**
     * Three parallel lists filled in one loop in assignment(), so index i of each describes the
     * same class; ClassAdapter reads all three by row position.
     */
    ArrayList<String> classSList = new ArrayList<String>();
    ArrayList<String> classIDList = new ArrayList<String>();
    ArrayList<String> classNumList = new ArrayList<String>();

    int can_watch = 0;
    int classid = 0;
    /**
     * imageArrayList feeds GridviewAdapter and holds the image URLs only when the item has two or
     * more images, while selected gets a PhotoModel for every image, one or many, and is what the
     * preview screen receives.
     */
    private ArrayList<String> imageArrayList = new ArrayList<String>();
    private ArrayList<String> imageArrayList_my = new ArrayList<String>();
    private GridviewAdapter gridviewAdapter;

    /**
     * True while the item's own clip is playing; send_add_audio_start uses it as a toggle, and
     * onDestroy uses it to decide whether to stop playback.
     */
    private boolean isAudio = false;

    /**
     * audio_resid is the clip's server path and audio_name is its last path segment, which is also
     * the file name under OverallSituation.IMAGEPATH.
     */
    int audio_duration_second;  //语音 时间 秒
    String audio_name, audio_resid;   //语音 网络地址 和 本地 名字地址
    /**
     * The submission clip's counterparts of the fields above, filled by ZuoYeAdapter.getView;
     * isMyAudio is true while that clip is playing.
     */
    private int audio_duration_second_my = 0;
    private boolean isMyAudio = false;
    private String audio_name_my = "", audio_resid_my = "";   //语音 网络地址 和 本地 名字地址
    /**
     * Server path of the first entry in Videos; it stays empty when there is no video.
     */
    String videoPath = "";

    JSONArray classidJson;

    JSONObject classJson;


    private Intent intent;
    /**
     * json holds the Data object of the details reply, although get_del later overwrites it with
     * the delete reply; jsonCommit is the submission record that ZuoYeAdapter reads.
     */
    private JSONObject json, jsonCommit;
    JSONObject jsonData;
    private ImageView send_add_audio_start;

    RelativeLayout assignment_tx_layout;
    private TextView send_add_audio_time, assignment_xie, assignment_del;
    private RelativeLayout send_add_audio_content;// 语音内容
    MyListView lv_info;

    /**
     * Photo lists for the submission (selected_my) and for the item itself (selected), handed to
     * PhotoPreviewActivity as "photos".
     */
    private ArrayList<PhotoModel> selected_my = new ArrayList<PhotoModel>();
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    /**
     * Form fields for the POST requests; initData fills it and returnDel clears and refills it, so
     * a request reads whatever the last of these two wrote.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * The homework id from the "informid" intent extra, or 0 when the extra is absent; it is sent
     * as ItemId and passed on as "workid".
     */
    private int informid = 0;

    /**
     * Arrays from the last parsed reply; ItemClickListener indexes fileJSONArray with the tapped
     * row position.
     */
    JSONArray imageJSONArray, audioJSONArray, videoJSONArray, fileJSONArray;

    /**
     * Without a login the screen only calls super.onCreate and programClear, and never reaches
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (MarsControl.getSingleton().LoginRenlelin == null) {//app重启
            super.onCreate(savedInstanceState);
            Control.getSingleton().programClear(this);
        } else {
            // Registered here and removed in onDestroy; in the branch without a login it is never
            // added, and the later remove simply finds nothing.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.assignment_details);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            // Set before initView runs, because the request it starts reports back through the
            // handler, which uses this reference.
            assignmentDetailsActivity = this;
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("作业详情");
            main_header_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initView();
        }
    }

    private void initView() {
        OverallSituation.DOWNLOADFILETYPE = 2;
        assignment_del = (TextView) findViewById(R.id.assignment_del);
        assignment_xie = (TextView) findViewById(R.id.assignment_xie);
        assignment_xie.setOnClickListener(this);
        assignment_tx = (TextView) findViewById(R.id.assignment_tx);
        assignment_tx.setOnClickListener(this);
        result_item_image = (ImageView) findViewById(R.id.result_item_image);
        result_item_title = (TextView) findViewById(R.id.result_item_title);
        result_item_name = (TextView) findViewById(R.id.result_item_name);
        result_item_ms = (TextView) findViewById(R.id.result_item_ms);

        details_content = (TextView) findViewById(R.id.details_content);
        assignment_lin = (LinearLayout) findViewById(R.id.assignment_lin);
        fl_video = (RelativeLayout) findViewById(R.id.fl_video);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        iv_play.setOnClickListener(this);
        details_gridview = (MyGridView) findViewById(R.id.details_gridview);
        details_iamge = (ImageView) findViewById(R.id.details_iamge);
        details_iamge.setOnClickListener(this);

        send_add_audio_start = (ImageView) findViewById(R.id.send_add_audio_start);
        send_add_audio_start.setOnClickListener(this);
        lv_info = (MyListView) findViewById(R.id.lv_info);
        send_add_audio_content = (RelativeLayout) findViewById(R.id.send_add_audio_content);
        send_add_audio_time = (TextView) findViewById(R.id.send_add_audio_time);
        assignment_name = (TextView) findViewById(R.id.assignment_name);
        // initData only starts a thread. Its reply is handled as a message on the main looper,
        // which cannot run until this method returns, so the player below already exists when the
        // reply and any clicks arrive.
        initData();
        mMediaPlayer = new MediaPlayer();
        // Resets both play flags and both button icons when a clip ends on its own.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                voice_stop();
            }
        });
    }

    /**
     * The play button of the submission row, set in ZuoYeAdapter when that row's clip starts;
     * stopV and voice_stop reset its icon when it is not null.
     */
    ImageView view = null;

    /**
     * Created on the thread that constructs the activity, so it dispatches on the main looper.
     * Codes 1 to 3 come from OnDownLoadFileFinish after a download, and codes 4 and 5 carry the
     * reply body of the details and delete requests as a String in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The item's clip has been downloaded, so play it on the main audio button.
                case 1:
                    isAudio = true;
                    startV(send_add_audio_start, audio_name);
                    break;
                // An attachment has been downloaded to FILEPATH; file_resid still holds the name
                // set by the last tapped row.
                case 2:
                    CommonUtil.getInstance().openFilePath(assignmentDetailsActivity, file_resid);
                    break;
                // The submission clip has been downloaded; it plays on the button that the view
                // field points to.
                case 3:
                    isMyAudio = true;
                    startV(view, audio_name_my);
                    break;
                case 4:
                    String data = (String) msg.obj;

                    get_data(data);
                    break;
                case 5:
                    String del = (String) msg.obj;

                    get_del(del);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析json
     */
    private void jsonAdapter() {
        try {
            // optJSONArray returns null rather than throwing when Images is absent.
            imageJSONArray = json.optJSONArray("Images");
            Log.e("dahui", "UserAdapter***********imageJSONArray*****" + imageJSONArray.length());
            int length = imageJSONArray.length();
            // With no images both views are hidden; with one image a single large image is shown;
            // with two or more images the grid is shown. For example, three entries give three
            // URLs in imageArrayList and three PhotoModels in selected, in the same order, so a
            // grid position matches the preview index.
            if (length == 0) {
                details_gridview.setVisibility(View.GONE);
                details_iamge.setVisibility(View.GONE);
            } else if (length == 1) {
                Log.e("dahui", "1111***********imageJSONArray*****");
                CommonUtil.getInstance().setHttpImage2(this, imageJSONArray.getJSONObject(0).getString("ResPath"), details_iamge);
                PhotoModel mPhotoModel = new PhotoModel();
                mPhotoModel.setOriginalPath(imageJSONArray.getJSONObject(0).getString("ResPath"));
                selected.add(mPhotoModel);
                details_iamge.setVisibility(View.VISIBLE);
                details_gridview.setVisibility(View.GONE);
            } else {
                details_gridview.setVisibility(View.VISIBLE);
                details_iamge.setVisibility(View.GONE);
                for (int i = 0; i < imageJSONArray.length(); i++) {
                    JSONObject jsonImg = imageJSONArray.getJSONObject(i);
                    imageArrayList.add(jsonImg.getString("ResPath"));
                    PhotoModel mPhotoModel = new PhotoModel();
                    mPhotoModel.setOriginalPath(jsonImg.getString("ResPath"));
                    selected.add(mPhotoModel);
                }
                gridviewAdapter = new GridviewAdapter();
                details_gridview.setAdapter(gridviewAdapter);
            }


            // getJSONArray throws when a key is missing; the catch at the end then skips every
            // section that follows, leaving those views as the layout defined them.
            audioJSONArray = json.getJSONArray("Audios");
            if (audioJSONArray.length() > 0) {
                audio_resid = audioJSONArray.getJSONObject(0).getString("ResPath");    //语音路径 网络地址

                // Only the first clip is used. Its length in seconds comes from VideoDuration, and
                // the conversion through a string keeps the int unchanged.
                audio_duration_second = Integer.parseInt(audioJSONArray.getJSONObject(0).getInt("VideoDuration") + "");  //语音时间 秒
                send_add_audio_content.setVisibility(View.VISIBLE);

                // The file name is the text after the last slash: "a/b/c.amr" gives "c.amr", and a
                // path without a slash is used whole.
                String[] name = audio_resid.split("/");
                audio_name = name[name.length - 1];
                Log.e("dahui", "audio_resid****************" + audio_resid);
                Log.e("dahui", "audio_name****************" + audio_name);
                // A length over 60 seconds shows minutes and seconds: 125 gives 2'5". A length of
                // 60 or less shows seconds only, so 60 gives 60".
                if (audio_duration_second > 60) {
                    send_add_audio_time.setText(audio_duration_second / 60 + "'" + audio_duration_second % 60 + "\"");
                } else {
                    send_add_audio_time.setText(audio_duration_second + "\"");
                }
            } else {
                send_add_audio_content.setVisibility(View.GONE);
            }

            // Only the first video is shown; its LogoPath is loaded as the preview image and its
            // ResPath is what iv_play plays.
            videoJSONArray = json.getJSONArray("Videos");
            if (videoJSONArray.length() > 0) {
                videoPath = videoJSONArray.getJSONObject(0).getString("ResPath");
                fl_video.setVisibility(View.VISIBLE);
                CommonUtil.getInstance().setHttpImage2(this, videoJSONArray.getJSONObject(0).getString("LogoPath"), iv_screenshot);
            } else {
                fl_video.setVisibility(View.GONE);
            }

            // FileAdapter and ItemClickListener both read this same array, so a tapped row
            // position selects the matching attachment.
            fileJSONArray = json.getJSONArray("Attachments");
            if (fileJSONArray.length() > 0) {
                fileAdapter = new FileAdapter();
                fileAdapter.setData(fileJSONArray);
                lv_info.setAdapter(fileAdapter);
                lv_info.setOnItemClickListener(new ItemClickListener());
                lv_info.setVisibility(View.VISIBLE);
            } else {
                lv_info.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for a teacher whose identityStatusValue is 2; any other user sees none of the
     * views below. A missing ReadAndUnReadCount throws, and get_data then skips jsonAdapter.
     */
    private void assignment() throws JSONException {
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {//我是老师
            if (MarsControl.getSingleton().teachSchoolInfoResponse.getIdentityStatusValue() == 2) {
                assignment_del.setVisibility(View.VISIBLE);
                assignment_del.setOnClickListener(this);
                classidJson = json.getJSONArray("ReadAndUnReadCount");
                for (int i = 0; i < classidJson.length(); i++) {
                    classJson = classidJson.getJSONObject(i);
                    classSList.add(classJson.getString("ClassName"));
                    classIDList.add(classJson.getString("ClassID"));
                    // Each row shows read over total, e.g. ReadedCount 12 and AllStudentCount 40
                    // give "12/40".
                    classNumList.add(classJson.getString("ReadedCount") + "/" + classJson.getString("AllStudentCount"));
                }
                assignment_lin.setVisibility(View.VISIBLE);
                assignment_name.setText("已读/未读");
                assignment_name.setVisibility(View.VISIBLE);
                // send_class is looked up only here, on first use.
                send_class = (MyListView) findViewById(R.id.send_class);
                send_class.setVisibility(View.VISIBLE);
                classAdapter = new ClassAdapter();
                send_class.setAdapter(classAdapter);
            }
        }
    }

    /**
     * Stops the shared player and resets only the submission button's icon; isAudio and the main
     * button's icon are left as they are.
     */
    private void stopV() {
        isMyAudio = false;
        if (view != null) {
            view.setImageResource(R.drawable.upload_icon_voice_nor_new);
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        stopService(new Intent(this, MusicServer.class));
    }

    @Override
    protected void onDestroy() {
        // isAudio is only set after the logged-in branch has built the player and views, so this
        // check also keeps voice_stop away from them when that branch never ran.
        if (isAudio) {
            voice_stop();
        }
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assignment_del:
                SchoolDialogSure dlg = new SchoolDialogSure(assignmentDetailsActivity, R.style.dialog, 3);
                dlg.show();
                break;
            // Stops playback, then opens the classmates' submissions for this item, passing
            // classid and informid as workid.
            case R.id.assignment_tx:
                stopV();
                intent = new Intent(this, AssignmentClassDetailsActivity.class);
                intent.putExtra("name", "同学作业");
                intent.putExtra("classid", classid);
                intent.putExtra("workid", informid);
                startActivity(intent);
                break;
            // Opens SendAssignmentActivity with type 1 and this item's id.
            case R.id.assignment_xie:
                intent = new Intent(this, SendAssignmentActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("workid", informid);
                startActivity(intent);
                break;
            // Single-image case: previews selected, which holds exactly one photo here.
            case R.id.details_iamge:
                percentType = 1;
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("photos", selected);
                CommonUtils.launchActivity(assignmentDetailsActivity, PhotoPreviewActivity.class, bundle1);
                break;
            // If CommonUtils.isWifi reports no Wi-Fi, the user must confirm in showDialog before
            // playing; otherwise playback starts at once.
            case R.id.iv_play:
                if (!CommonUtils.isWifi(assignmentDetailsActivity)) {
                    showDialog("您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", videoPath);
                } else {
                    gotoPlay(videoPath);
                }
                break;
            // Toggle: when the item's clip is playing it stops; otherwise the submission button's
            // icon is reset and this clip either plays from the cache or is downloaded first.
            case R.id.send_add_audio_start:
                if (isAudio) {
                    voice_stop();
                } else {
                    isMyAudio = false;
                    if (view != null) {
                        view.setImageResource(R.drawable.upload_icon_voice_nor_new);
                    }

                    // The clip is cached under IMAGEPATH by file name, so a second tap plays the
                    // local copy without a download.
                    File file = new File(OverallSituation.IMAGEPATH + audio_name);
                    if (!file.exists()) {
                        loading();
                        LoadProgressDialog.customProgressDialog.setCloseable(1);
                        LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
                        // The last argument "1" is the tag that OnDownLoadFileFinish turns into
                        // handler code 1, which starts playback once the file exists.
                        ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid, null, OverallSituation.IMAGEPATH + audio_name, 0, "1");
                    } else {
                        isAudio = true;
                        startV(send_add_audio_start, audio_name);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the icon to "playing" before it tries to play, then plays the named file from
     * IMAGEPATH. prepare() runs synchronously on the calling thread. Any failure, such as a
     * missing file, is printed and leaves the icon as "playing".
     */
    private void startV(ImageView everyIv, String audioPathName) {
        everyIv.setImageResource(R.drawable.upload_icon_voice_on_new);
        try {
            // reset() returns the player to its idle state, so a new data source can be set
            // whatever was played before.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH + audioPathName);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            // MusicServer runs only while a clip plays; stopV and voice_stop stop it again.
            startService(new Intent(this, MusicServer.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation with a centered 17sp custom title; "继续观看" plays path and "取消" only
     * closes the dialog.
     */
    protected void showDialog(String title, String nei, final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                assignmentDetailsActivity);
        TextView mTitle = new TextView(assignmentDetailsActivity);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle.setPadding(0, 40, 0, 0);
        mTitle.setTextColor(ContextCompat.getColor(assignmentDetailsActivity, R.color.font_color_black));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setText(title);
        builder.setCustomTitle(mTitle)
                .setPositiveButton("继续观看",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                gotoPlay(path);
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Uses ClassSpaceVideoPlayActivity_2 on API 21 (Lollipop) and later, and
     * ClassSpaceVideoPlayActivityLowerVersion on older devices, passing the path as "videoPath".
     */
    private void gotoPlay(String path) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(assignmentDetailsActivity, ClassSpaceVideoPlayActivity_2.class);
        } else {
            intent = new Intent(assignmentDetailsActivity, ClassSpaceVideoPlayActivityLowerVersion.class);
        }

        intent.putExtra("videoPath", path);
        startActivity(intent);
    }

    /**
     * Full stop: clears both play flags and resets both buttons' icons, unlike stopV, which resets
     * only the submission's.
     */
    private void voice_stop() {
        isAudio = false;
        isMyAudio = false;
        send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor_new);
        if (view != null) {
            view.setImageResource(R.drawable.upload_icon_voice_nor_new);
        }
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        stopService(new Intent(this, MusicServer.class));
    }

    @Override
    protected void onStop() {
        percentType = 0;
        super.onStop();
    }

    /**
     * residFile is the tapped attachment's server path and file_resid its last path segment; both
     * are set in ItemClickListener before updataFile or handler code 2 use them.
     */
    String residFile = "";
    String file_resid = "";

    /**
     * Downloads residFile to FILEPATH under file_resid, with tag "2" so the file is opened when
     * the download finishes.
     */
    public void updataFile() {
        loading();
        LoadProgressDialog.customProgressDialog.setCloseable(1);
        LoadProgressDialog.customProgressDialog.setTextName("正在加载，请稍后...");
        ClientConnImp.getSingleton().NetDownloadWebFile(residFile, null, OverallSituation.FILEPATH + file_resid, 0, "2");
    }

    private void loading() {
        LoadProgressDialog.createDialog(this);
    }

    /**
     * The progress dialog is a static shared by the whole app, so it is checked for null before it
     * is dismissed.
     */
    private void loadingFinish() {
        if (LoadProgressDialog.customProgressDialog != null) {

            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * 请求作业详情
     */
    private void initData() {
        // The request runs on its own thread, and postInit delivers the reply to mHandler as code
        // 4; the progress dialog opened here is closed in get_data.
        informid = getIntent().getIntExtra("informid", 0);
        Log.e("dahui", "informid== ===" + informid);
        loading();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("ItemId", informid + "");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "getHomeworkInfo");
                Log.e("dahui", "getHomeworkInfo==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 4, 4);
            }
        });
        thread.start();
    }

    /**
     * The reply is parsed inside runOnUiThread, which runs at once when called from the handler's
     * main-thread callback. loadingFinish runs whether the call succeeds, the result is false or
     * the JSON is invalid.
     */
    private void get_data(final String data) {
        Log.e("dahui", "getTeacherHomeworkDetail==data===" + data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    jsonData = new JSONObject(data);
                    Boolean result = jsonData.getBoolean("Result");
                    if (result) {
                        json = jsonData.getJSONObject("Data");
                        result_item_title.setText(json.getString("Title"));
                        result_item_image.setImageDrawable(assignmentDetailsActivity.getResources().getDrawable(
                                CommonUtil.getInstance().getHomeWorkNew(getIntent().getStringExtra("subjectid"))));
                        result_item_name.setText(getIntent().getStringExtra("classname"));

                        // When MustSubmit is true the deadline line says either that the deadline
                        // has passed or when it falls; otherwise the line is hidden.
                        if (json.getBoolean("MustSubmit")) {
                            if (getIsDta(json.getString("ClosingTime"))) {
                                result_item_ms.setText("已过提交时间。");
                            } else {
                                result_item_ms.setText("提交时间：" + json.getString("ClosingTime") + "前");
                            }
                        } else {
                            result_item_ms.setVisibility(View.GONE);
                        }

                        // An empty Content hides the text view rather than showing a blank one.
                        if (json.getString("Content").equals("")) {
                            details_content.setVisibility(View.GONE);
                        } else {
                            details_content.setText(json.getString("Content"));
                            details_content.setVisibility(View.VISIBLE);
                        }
                        // assignment() comes first, and a JSONException there skips jsonAdapter,
                        // so no media is shown.
                        assignment();
                        jsonAdapter();
                    } else {
                        Toast.makeText(assignmentDetailsActivity, "网络超时！", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loadingFinish();
            }
        });

    }

    /**
     * 判断截止时间是否已早于当前时间
     *
     * @param time
     * @return
     */
    private boolean getIsDta(String time) {
        Boolean isBig = false;
        // The current time is formatted and parsed again with the same minute-precision pattern,
        // which drops the seconds. With a deadline of 14:30, the result at 14:30:45 is false,
        // because both values are 14:30; at 14:31 it is true. A deadline that cannot be parsed
        // gives false, so it is shown as not yet passed.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String Times = formatter.format(new Date());
        try {
            Date head_xiu = formatter.parse(time);
            Date qd_time = formatter.parse(Times);
            // 比较时间
            if (head_xiu.getTime() < qd_time.getTime()) {
                isBig = true;
            } else {
                isBig = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBig;
    }

    /**
     * On success it shows a toast, tells AssignmentActivity.assignmentActivity to update its data,
     * and finishes the screen. Any exception, from parsing or from that call, shows the timeout
     * toast.
     */
    private void get_del(final String data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    json = new JSONObject(data);

                    boolean result = json.getBoolean("Result");
                    if (result) {
                        Toast.makeText(assignmentDetailsActivity, "删除成功", Toast.LENGTH_SHORT)
                                .show();
                        AssignmentActivity.assignmentActivity.setDelData();
                        finish();
                    } else {
                        Toast.makeText(assignmentDetailsActivity, "删除失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    Toast.makeText(assignmentDetailsActivity, "网络超时！", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    /**
     * Sends the delete request for informid on a new thread; the reply arrives through the handler
     * as code 5 and goes to get_del. The shared map is rebuilt first so that it holds only the
     * fields for this request.
     */
    public void returnDel() {
        map.clear();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");
        map.put("ItemId", informid + "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolhomework", "deleteHomework");
                Log.e("dahui", "deleteHomework==url===" + url);
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 5, 5);
            }

        }).start();
    }

    /**
     * Closes the progress dialog and posts its parameter as a handler code: "1" plays the item
     * clip, "2" opens the attachment, "3" plays the submission clip. A parameter that is not a
     * number makes parseInt throw.
     */
    public void OnDownLoadFileFinish(String param) {
        if (LoadProgressDialog.customProgressDialog != null) {

            LoadProgressDialog.customProgressDialog.dismiss();
        }
        int ActionType = Integer.parseInt(param);
        mHandler.obtainMessage(ActionType).sendToTarget();
    }

    /**
     * Lists the attachments; setData must be called before the adapter is attached, because
     * getCount reads jsonArray directly.
     */
    public class FileAdapter extends BaseAdapter {

        JSONArray jsonArray;

        public void setData(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through HolderF tags. Each row shows a type icon chosen from ResPath,
         * the file name, and a size rounded to two decimals.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderF h;
            if (null == convertView) {
                h = new HolderF();
                convertView = LayoutInflater.from(AssignmentDetailsSubmitActivity.this).inflate(
                        R.layout.evaluation_details_file, null);
                h.details_image = (ImageView) convertView.findViewById(R.id.details_image);
                h.details_name = (TextView) convertView.findViewById(R.id.details_name);
                h.details_size = (TextView) convertView.findViewById(R.id.details_size);
                convertView.setTag(h);
            } else {
                h = (HolderF) convertView.getTag();
            }
            try {
                JSONObject j = jsonArray.getJSONObject(position);

                h.details_image.setImageDrawable(getResources().getDrawable(
                        BitmapUtil.getInstance().attachIcon(j.getString("ResPath"))));
                h.details_name.setText(j.getString("FileName"));
                DecimalFormat format = new DecimalFormat("0.00");
                long FileSize = j.getLong("FileSize");
                String size;
                double sizeDouble = FileSize;
                double sizeKB = sizeDouble / 1024;
                // Bytes are divided by 1024 once for KB and again for MB when the KB value reaches
                // 1024: 512000 bytes gives "500.00K", and 1536000 bytes gives 1500 KB, then
                // "1.46M".
                if (sizeKB < 1024) {// KB
                    size = format.format(sizeKB) + "K";
                } else {
                    double sizeMB = sizeKB / 1024;
                    size = format.format(sizeMB) + "M";
                }

                h.details_size.setText(size);
            } catch (JSONException e) {
                Log.e("dahui", "JSONException=====");
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Caches one attachment row's views so that a recycled row skips the findViewById calls.
     */
    class HolderF {
        private ImageView details_image;
        private TextView details_name;
        private TextView details_size;
    }

    /**
     * Opens a cached attachment directly; otherwise it acts on the network status code.
     */
    class ItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                long id) {
            try {
                JSONObject jsonObject = fileJSONArray.getJSONObject(position);
                wifi = CommonUtil.getInstance().getNetWorkStatus(assignmentDetailsActivity);
                residFile = jsonObject.getString("ResPath");
                // The local name is the last path segment, matching what updataFile saves under
                // FILEPATH.
                String[] name = residFile.split("/");
                file_resid = name[name.length - 1];
                System.out.println("file_resid==" + file_resid);
                File file = new File(OverallSituation.FILEPATH + file_resid);
                if (file.exists()) {

                    CommonUtil.getInstance().openFilePath(assignmentDetailsActivity, file_resid);
                } else {
                    // Status 1 downloads at once, 2 asks through a SchoolDialogSure of type 5, and
                    // 0 shows a "connect to the network" DialogSure; any other value does nothing.
                    switch (wifi) {
                        case 1:
                            updataFile();
                            break;
                        case 2:
                            SchoolDialogSure dlg = new SchoolDialogSure(assignmentDetailsActivity,
                                    R.style.dialog, 5);
                            dlg.setCanceledOnTouchOutside(false);
                            dlg.show();
                            break;
                        case 0:
                            OverallSituation.dialogSure = new DialogSure(assignmentDetailsActivity,
                                    R.style.dialog, "请连接网络。", 41);
                            OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
                            OverallSituation.dialogSure.show();
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Network status from the last attachment tap, as returned by getNetWorkStatus.
     */
    private int wifi = 0;
    private FileAdapter fileAdapter;
    private MyListView send_class;

    /**
     * 九宫图适配器
     */
    public class GridviewAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Counts imageArrayList, which is filled only when the item has two or more images.
            return imageArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each cell loads its thumbnail, hides the delete badge, and opens the preview at its own
         * position within selected, with type 1.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder1 h;

            if (convertView == null) {
                h = new Holder1();
                convertView = LayoutInflater.from(AssignmentDetailsSubmitActivity.this).inflate(
                        R.layout.album_list_item, null);
                h.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                h.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
                convertView.setTag(h);
            } else {
                h = (Holder1) convertView.getTag();
            }
            CommonUtil.getInstance().setHttpImage2(AssignmentDetailsSubmitActivity.this, imageArrayList.get(position), h.members_item_face);
            h.members_item_delete.setVisibility(View.GONE);

            h.members_item_face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    percentType = 1;
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("photos", selected);
                    bundle1.putInt("type", 1);
                    bundle1.putInt("position", position);
                    CommonUtils.launchActivity(AssignmentDetailsSubmitActivity.this, PhotoPreviewActivity.class, bundle1);
                }
            });

            return convertView;
        }

    }

    class Holder1 {
        private ImageView members_item_face, members_item_delete;
    }

    /**
     * Same grid as GridviewAdapter, but backed by the submission's thumbnail list and selected_my.
     */
    public class MyGridviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageArrayList_my.size();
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            HolderMy h;

            if (convertView == null) {
                h = new HolderMy();
                convertView = LayoutInflater.from(AssignmentDetailsSubmitActivity.this).inflate(
                        R.layout.album_list_item, null);
                h.members_item_face = (ImageView) convertView.findViewById(R.id.members_item_face);
                h.members_item_delete = (ImageView) convertView.findViewById(R.id.members_item_delete);
                convertView.setTag(h);
            } else {
                h = (HolderMy) convertView.getTag();
            }

            CommonUtil.getInstance().setHttpImage2(AssignmentDetailsSubmitActivity.this, imageArrayList_my.get(position), h.members_item_face);
            h.members_item_delete.setVisibility(View.GONE);

            h.members_item_face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    percentType = 1;
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("photos", selected_my);
                    bundle1.putInt("type", 1);
                    bundle1.putInt("position", position);
                    CommonUtils.launchActivity(AssignmentDetailsSubmitActivity.this, PhotoPreviewActivity.class, bundle1);
                }
            });

            return convertView;
        }

    }

    class HolderMy {
        private ImageView members_item_face, members_item_delete;
    }

    /**
     * A single row showing the current user's own submission from jsonCommit: face, name, time,
     * text, first video, first clip and images.
     */
    public class ZuoYeAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return 1;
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
            ZuoYeHolder h;
            if (null == convertView) {
                h = new ZuoYeHolder();
                convertView = LayoutInflater.from(AssignmentDetailsSubmitActivity.this).inflate(
                        R.layout.assignment_my_commit, null);
                h.name = (TextView) convertView.findViewById(R.id.name);

                h.date = (TextView) convertView.findViewById(R.id.date);
                h.complement = (TextView) convertView.findViewById(R.id.complement);

                h.details_content = (TextView) convertView.findViewById(R.id.details_content);

                h.face = (ImageView) convertView.findViewById(R.id.face);
                h.fl_video = (RelativeLayout) convertView.findViewById(R.id.fl_video);
                h.send_add_audio_content = (RelativeLayout) convertView.findViewById(R.id.send_add_audio_content);
                h.iv_screenshot = (ImageView) convertView.findViewById(R.id.iv_screenshot);
                h.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
                h.details_iamge = (ImageView) convertView.findViewById(R.id.details_iamge);
                h.send_add_audio_start = (ImageView) convertView.findViewById(R.id.send_add_audio_start);
                h.send_add_audio_time = (TextView) convertView.findViewById(R.id.send_add_audio_time);
                h.details_gridview = (MyGridView) convertView.findViewById(R.id.details_gridview);
                convertView.setTag(h);
            } else {
                h = (ZuoYeHolder) convertView.getTag();
            }
            // The face and name come from the logged-in user, not from jsonCommit.
            h.face.setImageBitmap(CommonUtil.getInstance().getFace(
                    MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace()));
            h.name.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());

            try {
                h.date.setText(jsonCommit.getString("scommit_time"));
                // complement is made visible only when status is 2; nothing here hides it again.
                if (jsonCommit.getInt("status") == 2) {
                    h.complement.setVisibility(View.VISIBLE);
                }

                h.details_content.setText(jsonCommit.getString("scontent"));
                JSONArray videoJSONArray = jsonCommit.getJSONArray("svideo");
                if (videoJSONArray.length() > 0) {
                    final String videoPath = videoJSONArray.getJSONObject(0).getString("resid");
                    h.fl_video.setVisibility(View.VISIBLE);
                    CommonUtil.getInstance()
                            .setHttpImage2(AssignmentDetailsSubmitActivity.this,
                                    videoJSONArray.getJSONObject(0).getString("img"),
                                    h.iv_screenshot);
                    h.iv_play.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtils.isWifi(assignmentDetailsActivity)) {
                                showDialog("您正在使用2G/3G/4G 网络", "观看视频可能会消耗不少流量，建议在WiFi状态下观看", videoPath);
                            } else {
                                gotoPlay(videoPath);
                            }
                        }
                    });
                } else {
                    h.details_iamge.setVisibility(View.GONE);
                    h.details_gridview.setVisibility(View.GONE);
                }

                // The clip fields are stored on the activity so that handler code 3 and startV can
                // reach them after a download.
                JSONArray audioJSONArray = jsonCommit.getJSONArray("saudio");
                if (audioJSONArray.length() > 0) {
                    audio_resid_my = audioJSONArray.getJSONObject(0).getString("resid");
                    audio_duration_second_my = Integer.parseInt(audioJSONArray.getJSONObject(0)
                            .getString("time"));
                    if (audio_duration_second_my > 60) {
                        h.send_add_audio_time.setText(audio_duration_second_my / 60 + "'"
                                + audio_duration_second_my % 60 + "\"");
                    } else {
                        h.send_add_audio_time.setText(audio_duration_second_my + "\"");
                    }

                    String[] name = audio_resid_my.split("/");
                    audio_name_my = name[name.length - 1];

                    // The holder is captured so that the click, which may come much later, plays
                    // on and marks this row's button.
                    final ZuoYeHolder holder = h;
                    h.send_add_audio_start.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isMyAudio) {
                                stopV();
                            } else {
                                // Starting this clip marks the main clip as stopped and resets its
                                // icon, since both share one player.
                                isAudio = false;
                                send_add_audio_start.setImageResource(R.drawable.upload_icon_voice_nor_new);
                                // Remembering the button lets handler code 3, stopV and voice_stop
                                // later update this row's icon.
                                view = holder.send_add_audio_start;
                                File file = new File(OverallSituation.IMAGEPATH + audio_name_my);
                                if (!file.exists()) {
                                    loading();
                                    LoadProgressDialog.customProgressDialog.setCloseable(1);
                                    LoadProgressDialog.customProgressDialog.setTextName("正在下载语音，请稍后...");
                                    // Tag "3" brings the handler back to play audio_name_my on the
                                    // button stored in view.
                                    ClientConnImp.getSingleton().NetDownloadWebFile(audio_resid_my, null, OverallSituation.IMAGEPATH + audio_name_my, 0, "3");
                                } else {
                                    isMyAudio = true;
                                    startV(holder.send_add_audio_start, audio_name_my);
                                }
                            }
                        }
                    });

                    h.send_add_audio_content.setVisibility(View.VISIBLE);
                } else {
                    h.send_add_audio_content.setVisibility(View.GONE);
                }

                // One image shows its thumbnail and previews the full "image" URL; several fill
                // the grid lists, which are cleared first so that rebinding the row does not add
                // the same entries twice.
                JSONArray imageJSONArray = jsonCommit.getJSONArray("simages");
                int length = imageJSONArray.length();
                if (length == 0) {
                    h.details_gridview.setVisibility(View.GONE);
                    h.details_iamge.setVisibility(View.GONE);
                } else if (length == 1) {
                    selected_my.clear();
                    CommonUtil.getInstance().setHttpImage2(AssignmentDetailsSubmitActivity.this, imageJSONArray.getJSONObject(0).getString("thumb"), h.details_iamge);
                    PhotoModel mPhotoModel = new PhotoModel();
                    mPhotoModel.setOriginalPath(imageJSONArray.getJSONObject(0).getString("image"));
                    selected_my.add(mPhotoModel);
                    h.details_iamge.setVisibility(View.VISIBLE);
                    h.details_iamge.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("photos", selected_my);
                            CommonUtils.launchActivity(assignmentDetailsActivity, PhotoPreviewActivity.class, bundle1);
                        }
                    });
                    h.details_gridview.setVisibility(View.GONE);
                } else {
                    selected_my.clear();
                    imageArrayList_my.clear();
                    h.details_gridview.setVisibility(View.VISIBLE);
                    h.details_iamge.setVisibility(View.GONE);
                    for (int i = 0; i < imageJSONArray.length(); i++) {
                        JSONObject jsonImg = imageJSONArray.getJSONObject(i);
                        // A thumbnail that is already listed is skipped together with its full
                        // image, so the two lists keep the same length and order and a grid
                        // position matches the preview index.
                        if (!imageArrayList_my.contains(jsonImg.getString("thumb"))) {
                            imageArrayList_my.add(jsonImg.getString("thumb"));
                            PhotoModel mPhotoModel = new PhotoModel();
                            mPhotoModel.setOriginalPath(jsonImg.getString("image"));
                            selected_my.add(mPhotoModel);
                        }
                    }
                    MyGridviewAdapter gridviewAdapter_my = new MyGridviewAdapter();
                    h.details_gridview.setAdapter(gridviewAdapter_my);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    class ZuoYeHolder {
        private TextView name, date, complement, details_content, send_add_audio_time;
        private ImageView face, iv_screenshot, iv_play, details_iamge, send_add_audio_start;
        private RelativeLayout fl_video, send_add_audio_content;

        private MyGridView details_gridview;
    }

    /**
     * Lists each class with its read count, using the parallel lists filled in assignment().
     */
    public class ClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classSList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassHolder h;
            if (convertView == null) {
                h = new ClassHolder();
                convertView = LayoutInflater.from(AssignmentDetailsSubmitActivity.this).inflate(
                        R.layout.send_school_notice_group_item, null);
                h.group_item_name = (TextView) convertView.findViewById(R.id.group_item_name);
                h.group_item_num = (TextView) convertView.findViewById(R.id.group_item_num);
                h.group_item_face = (ImageView) convertView.findViewById(R.id.group_item_face);
                h.group_item_layout = (RelativeLayout) convertView.findViewById(R.id.group_item_layout);
                h.group_item_face.setVisibility(View.GONE);
                convertView.setTag(h);
            } else {
                h = (ClassHolder) convertView.getTag();
            }
            h.group_item_name.setText(classSList.get(position));
            h.group_item_num.setText(classNumList.get(position));
            // Stops any clip, then opens that class's reader list, passing the class name, the
            // class id and informid as workid.
            h.group_item_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopV();
                    DeviceUtil.logMsg("lllllaaaaa");
                    Intent intent = new Intent(assignmentDetailsActivity, AssignmentClassReaderActivity.class);
                    intent.putExtra("name", classSList.get(position));
                    // A ClassID that is not numeric makes parseInt throw here, on the tap.
                    intent.putExtra("classid", Integer.parseInt(classIDList.get(position)));
                    intent.putExtra("workid", informid);
                    assignmentDetailsActivity.startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches one class row's views; the face image is hidden once, when the row is first inflated.
     */
    class ClassHolder {
        private TextView group_item_name, group_item_num;
        private RelativeLayout group_item_layout;
        private ImageView group_item_face;
    }

}
