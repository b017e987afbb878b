/*
 * Composes and publishes a class post made of text of up to 200 characters plus either up to nine
 * photos or one video. Media that is picked, shot or recorded is compressed, or thumbnailed, into
 * photolArrayList or videoPath and shown in the grid or the video panel. On send, upLoadEvent
 * hands the files to ClientConnImp.NetUploadFile, and the public methods uploadSingleFileSuccess,
 * setProgressSize, uploadAllPicsSucess and failer take the per-file, progress, completion and
 * failure reports keyed by the user-data tags given there. The form then goes to the
 * insert_dynamic web API on a worker thread, and results and dialog choices return as numbered
 * messages to the shared handler.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.Bimp;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassSpaceUploadActivity extends BaseActivity {

    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;
    private int group_id = 0;

    /**
     * Static handle to the live instance, set in onCreate and nulled in onDestroy; the handler,
     * prompts and callbacks use it as their Context.
     */
    public static ClassSpaceUploadActivity classSpaceUploadActivity;

    private TextView album_upload;

    private MyGridView gridview;
    public GridviewAdapter adapter;
    private MyOnclick onclick;
    private RelativeLayout update_photo;
    /**
     * Attachments of the post; each bean's attachment_resid holds a local file path. The adapter,
     * compressFiles and albumImageData stop adding at nine, and a non-empty list means photo mode,
     * which the handler enforces by clearing any video after every message.
     */
    public ArrayList<NotificationBean> photolArrayList = new ArrayList<NotificationBean>();
    /**
     * Server results of the current attempt, filled by uploadSingleFileSuccess: attachment_resid
     * is the server file id, attachment_name the local file name and fileSize the local byte
     * count. upLoadEvent clears it, so a retry starts from empty.
     */
    public ArrayList<NotificationBean> successFiles = new ArrayList<NotificationBean>();
    /**
     * Small copies produced by compressThumbnails; emptied together with photolArrayList when
     * switching to video and on success.
     */
    public ArrayList<NotificationBean> minphotolArrayList = new ArrayList<NotificationBean>();
    /**
     * True from the start of a send until success, failure or a rejected post. It blocks a second
     * send, hides the grid's delete badges and turns Back into the give-up prompt.
     */
    public boolean isUploading;

    private RelativeLayout album_give_up;

    private LinearLayout coverView;
    private EditText et_describe;

    /**
     * From the classid intent extra, defaulting to 0; sent as class_id in the post and as belongto
     * of the video upload.
     */
    private int classId;

    /**
     * PhotoModel copies of photolArrayList rebuilt by originalPath for the preview screen.
     */
    private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();

    private ArrayList<String> photolDataArrayList = new ArrayList<String>();

    /**
     * Local path of the chosen or recorded video; empty means no video. Together with
     * screenshotPath it decides whether upLoadEvent takes the video route.
     */
    private String videoPath = "";

    /**
     * Dispatches numbered messages: 1 refreshes the grid after image processing, 2 does the same
     * after the limit prompt, 3 and 4 are the retry and give-up buttons of the failure dialog, 5
     * carries the post response body and 6 a connection timeout from OkhttpRequest.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    CommonUtil.getInstance().promptInfo(et_describe, classSpaceUploadActivity, "图片最大为9张");
                    if (LoadProgressDialog.customProgressDialog != null) {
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
                case 5:
                    String uploadData = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(uploadData);
                        // A true result means the post was stored. The class space list is
                        // refreshed and a bottom prompt is shown whose dismissal callback calls
                        // sucess to clear state and close the screen. A false result resets both
                        // video flags, so a resend uploads both halves again.
                        if (jsonObject.getBoolean("result")) {
                            ClassSpaceH5Activity.classSpaceActivity.updateList();
                            CommonUtil.getInstance().promptInfoBottom(et_describe, classSpaceUploadActivity, "上传成功", new MyCallbackSucess(classSpaceUploadActivity));
                        } else {
                            CommonUtil.getInstance().promptInfo(et_describe, classSpaceUploadActivity, "上传失败");
                            isUploading = false;
                            isVideoUploadSuccess = false;
                            isVideoPicUploadSuccess = false;
                        }
                    } catch (Exception e) {
                        // A body that is not JSON, or that lacks result, clears only isUploading
                        // and leaves the video flags as they were.
                        Log.e("devlog", "jsonException error:" + e.getLocalizedMessage());
                        isUploading = false;
                    } finally {
                        // Runs for every response, success included, restoring the send label and
                        // resetting the photo progress bar.
                        album_upload.setText("发送");
                        bar_pic.setVisibility(View.GONE);
                        bar_pic.setProgress(0);
                    }
                    break;
                case 6:
                    // The timeout goes through failer, which offers retry (message 3) or give up
                    // (message 4).
                    CommonUtil.getInstance().promptInfo(et_describe, classSpaceUploadActivity, "连接超时");
                    failer(0, "", "", "");
                    break;
            }
            // Applied after every message: once any photo is present, a leftover video selection
            // is dropped, keeping photo and video modes apart.
            if (photolArrayList.size() > 0) {
                clearVideo();
            }
        }
    };
    private String[] photos_source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in session the app state is cleared and the method returns before
        // setContentView, so none of the view fields are assigned.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
            return;
        } else {
            // Registered in OverallSituation.contextList; onDestroy removes it again.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
            setContentView(R.layout.class_space_upload);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            classSpaceUploadActivity = this;

            main_header = ((RelativeLayout) findViewById(R.id.main_header));
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("发布班级动态");
            initView();
            // Percent format used by setProgressSize. Raising the minimum to one fraction digit
            // also raises the maximum, so a ratio of 0.4567 shows as 45.7%.
            nFromat = NumberFormat.getPercentInstance();
            nFromat.setMinimumFractionDigits(1);
        }
    }


    private void initView() {
        group_id = getIntent().getIntExtra("group_id", 0);
        System.out.println("group_id====" + group_id);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        // videoPath is still empty here, so the screenshot view gets whatever getVideoThumbnail
        // returns for that path.
        iv_screenshot.setImageBitmap(getVideoThumbnail(videoPath));

        onclick = new MyOnclick();
        iv_play.setOnClickListener(onclick);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_del.setOnClickListener(onclick);
        main_header_back.setOnClickListener(onclick);
        album_upload = ((TextView) findViewById(R.id.album_upload));
        album_upload.setOnClickListener(onclick);

        gridview = ((MyGridView) findViewById(R.id.album_gridview));
        adapter = new GridviewAdapter();
        gridview.setAdapter(adapter);

        update_photo = ((RelativeLayout) findViewById(R.id.update_photo));
        // All buttons of the picker panel share MyOnclick. The record button starts visible, and
        // the grid's add cell later hides it once photos exist.
        update_photo.findViewById(R.id.camera_bt).setOnClickListener(onclick);
        record_bt = (Button) update_photo.findViewById(R.id.record_bt);
        record_bt.setVisibility(View.VISIBLE);
        update_photo.findViewById(R.id.photo_album_bt).setOnClickListener(onclick);
        update_photo.findViewById(R.id.photo_cancel_bt).setOnClickListener(onclick);
        record_bt.setOnClickListener(onclick);
        update_photo.findViewById(R.id.album_alpha).setOnClickListener(onclick);

        notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
        bar_pic = (ProgressBar) findViewById(R.id.bar_pic);
        coverView = (LinearLayout) findViewById(R.id.coverView);

        album_give_up = (RelativeLayout) findViewById(R.id.album_give_up);
        album_give_up.findViewById(R.id.give_album_bt).setOnClickListener(onclick);
        album_give_up.findViewById(R.id.give_cancel_bt).setOnClickListener(onclick);

        txt_video_name = (TextView) findViewById(R.id.txt_video_name);
        txt_uploaded_sum = (TextView) findViewById(R.id.txt_uploaded_sum);
        txt_uploaded_percent = (TextView) findViewById(R.id.txt_uploaded_percent);
        txt_count = (TextView) findViewById(R.id.txt_count);
        et_describe = (EditText) findViewById(R.id.et_describe);
        // Filters and caps the description as it is typed, keeping the character counter in step.
        et_describe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int start) {
                // The second parameter is the start of the change and the cursor normally sits
                // just after the inserted text, so str is the newly typed or pasted run; typing
                // two characters at offset 5 gives substring(5, 7).
                int cursorPos = et_describe.getSelectionStart();
                String str = et_describe.getText().toString().substring(arg1,
                        cursorPos);
                if (!str.equals("")) {
                    // An inserted run that contains any character which is neither accepted ASCII
                    // nor Chinese is removed whole, and the prompt is shown.
                    if (!lengthChar(str)) {
                        CommonUtil.getInstance().promptInfo(et_describe, classSpaceUploadActivity, "禁止输入非法表情");
                        et_describe.getText().delete(arg1, cursorPos);
                    }
                }
                // The text is capped at 200 characters. A paste that reaches 205 is cut back to
                // its first 200 and the cursor moved to the end; setText fires this watcher again,
                // which then shows 200/200.
                if (arg0.length() > 200) {
                    et_describe.setText(arg0.subSequence(0, 200));
                    et_describe.setSelection(200);
                    CommonUtil.getInstance().promptInfo(et_describe, classSpaceUploadActivity, "最多200字");
                } else {
                    txt_count.setText(arg0.length() + "/200");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        classId = getIntent().getIntExtra("classid", 0);
    }

    /**
     * Returns true only when every character passes chatasciiString or chineseString, stopping at
     * the first that fails; an empty string yields true.
     */
    private boolean lengthChar(String str) {
        boolean flag = true;
        for (int j = 0; j < str.length(); j++) {
            if (CommonUtil.getInstance().chatasciiString(str.charAt(j))) {
                flag = true;
            } else if (CommonUtil.getInstance().chineseString("" + str.charAt(j))) {
                flag = true;
            } else {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private String uploadUrl;

    // 原始路径
    private void originalPath() {
        // Wraps each attachment path in a PhotoModel so the preview gets the same order and
        // positions as the grid.
        selected.clear();
        for (NotificationBean photo : photolArrayList) {
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(photo.getAttachment_resid());
            selected.add(model);
        }
    }

    /**
     * 生成照片名
     */
    private String getPhotoFileName() {
        // The name follows the local time in the pattern yyyyMMdd_HHmmss plus .mp4, so two calls
        // within the same second return the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dataFormat.format(date) + ".mp4";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1: a denial, or empty result arrays from an interrupted request, closes the
        // screen after the toast.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ClassSpaceUploadActivity.this, "您拒绝了该权限,请在手机设置中手动恢复", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Entry point for the send button and the retry button. While a send is running it does
     * nothing. Otherwise it resets the per-attempt totals and chooses one route: video when both
     * the video and its cover path are set, photos when any are listed, or a text-only post that
     * skips file upload. With none of these a toast reports that there is no content.
     */
    private void upLoadEvent() {
        if (Control.getSingleton().isNetworkAvailable(classSpaceUploadActivity)) {
            if (!isUploading) {
                successFiles.clear();
                fileSizeAll = 0;
                CommonUtil.getInstance().hideSoftInput(classSpaceUploadActivity);
                Log.e("devlog", "insert_dynamic:" + uploadUrl);
                // Both paths must be non-empty; screenshotPath is set only by getVideoThumbnail.
                if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(screenshotPath)) {
                    iv_del.setVisibility(View.GONE);
                    album_upload.setText("发送中…");
                    notice_file_bar.setVisibility(View.VISIBLE);
                    isUploading = true;
                    // coverView stays shown during the file routes until failer hides it.
                    coverView.setVisibility(View.VISIBLE);
                    uploadVideoFile();
                } else if (photolArrayList != null && photolArrayList.size() > 0) {
                    bar_pic.setVisibility(View.VISIBLE);
                    album_upload.setText("发送中…");
                    isUploading = true;
                    adapter.notifyDataSetChanged();
                    coverView.setVisibility(View.VISIBLE);
                    uploadPicsFile();
                } else {
                    if (!TextUtils.isEmpty(et_describe.getText().toString().trim())) {
                        album_upload.setText("发送中…");
                        isUploading = true;
                        // Called directly with a null list and null user data; with no photos and
                        // no video path the form goes out as mode 1.
                        uploadAllPicsSucess(0, false, null, null);
                    } else {
                        Toast.makeText(classSpaceUploadActivity, "无内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Toast.makeText(classSpaceUploadActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows one cell per attachment plus a trailing add cell; getItem returns the position itself,
     * not the bean.
     */
    public class GridviewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Three photos give four cells, the fourth being the add cell; at nine photos the
            // extra cell is kept but drawn empty.
            return photolArrayList.size() + 1;
        }

        @Override
        public Object getItem(int paramInt) {
            return Integer.valueOf(paramInt);
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(final int paramInt, View convertView, ViewGroup paramViewGroup) {
            Holder1 holder;
            // Views are recycled through Holder1 stored as the tag. The outer delete view is
            // hidden once at inflation, and the inner members_item_delete_pic is the one toggled.
            if (convertView == null) {
                holder = new Holder1();
                convertView = LayoutInflater.from(ClassSpaceUploadActivity.this).inflate(R.layout.album_list_item, null);
                holder.members_item_face = ((ImageView) convertView.findViewById(R.id.members_item_face));
                convertView.findViewById(R.id.members_item_delete).setVisibility(View.GONE);
                holder.members_item_delete = ((ImageView) convertView.findViewById(R.id.members_item_delete_pic));
                convertView.setTag(holder);
            } else {
                holder = (Holder1) convertView.getTag();
            }
            // Delete badges vanish while uploading so the list cannot change under the running
            // upload.
            if (isUploading) {
                holder.members_item_delete.setVisibility(View.GONE);
            } else {
                holder.members_item_delete.setVisibility(View.VISIBLE);
            }

            // The position equal to the list size is the add cell.
            if (photolArrayList.size() == paramInt) {
                if (photolArrayList.size() == 9) {
                    holder.members_item_face.setVisibility(View.GONE);
                    holder.members_item_delete.setVisibility(View.GONE);
                } else {
                    holder.members_item_face.setImageResource(R.drawable.icon_camera);
                    holder.members_item_delete.setVisibility(View.GONE);
                    holder.members_item_face.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Opening the picker panel first closes the keyboard. The record
                            // button is offered only while no photo is attached, and the large
                            // bitmap kept from the last scaled image is freed here.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(arg0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            update_photo.setVisibility(View.VISIBLE);
                            record_bt.setVisibility(photolArrayList.size() > 0 ? View.GONE : View.VISIBLE);
                            if (bitMaxMap != null && !bitMaxMap.isRecycled()) {
                                bitMaxMap.recycle();
                                bitMaxMap = null;
                            }
                        }
                    });

                }
            } else {
                // Each bind decodes the attachment file at full size into the cell.
                Bitmap bmp = BitmapFactory.decodeFile(photolArrayList.get(paramInt).getAttachment_resid());
                holder.members_item_face.setImageBitmap(bmp);
                holder.members_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        // paramInt is the position captured at bind time. Message 1 triggers
                        // notifyDataSetChanged, which rebinds the cells so later listeners capture
                        // the shifted positions.
                        photolArrayList.remove(paramInt);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });

                holder.members_item_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // selected is rebuilt on each tap, so the preview always matches the
                        // current list; type 1 and the tapped position travel in the bundle.
                        originalPath();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", selected);
                        bundle.putInt("type", 1);
                        bundle.putInt("position", paramInt);
                        CommonUtils.launchActivity(classSpaceUploadActivity, PhotoPreviewActivity.class, bundle);
                    }
                });
            }
            return convertView;
        }

    }


    private NumberFormat nFromat;
    /**
     * Set when the user confirms giving up during an upload; uploadAllPicsSucess checks it so a
     * completion that still arrives does not publish the post.
     */
    private boolean cancelUpload;

    /**
     * Queues all attachments as one batch. fileSizeAll accumulates their byte sizes as the
     * progress maximum, and each entry carries restype 11, belongtype 0, belongto "0" and the
     * local file name. The tag "5" marks the batch, and the returned task id is kept for
     * NetCancelUpload.
     */
    private void uploadPicsFile() {
        JSONArray Jarray = new JSONArray();
        // UPLOADFILETYPE stays 5 until onDestroy resets it to 0.
        OverallSituation.UPLOADFILETYPE = 5;
        try {
            for (int i = 0; i < photolArrayList.size(); i++) {
                File file = new File(photolArrayList.get(i).getAttachment_resid());
                fileSizeAll += file.length();
                JSONObject object = new JSONObject();
                object.put("restype", 11);
                object.put("belongtype", 0);
                object.put("belongto", "0");
                object.put("filename", photolArrayList.get(i).getAttachment_resid());
                Jarray.put(object);
            }
            taskid = ClientConnImp.getSingleton().NetUploadFile(Jarray.toString(), "5");
        } catch (Exception e) {
        }
    }

    /**
     * Byte total of the files in the current attempt: all photos, or the video alone. It is reset
     * in upLoadEvent and used as the progress bar maximum.
     */
    private long fileSizeAll = 0;

    /**
     * Starts two separate uploads: the video (restype 44, belongtype 5, belongto the class id, tag
     * "video") and its cover frame (restype 10, tag "video_pic"). Only the video's task id is
     * kept, so cancelling targets the video transfer.
     */
    private void uploadVideoFile() {
        OverallSituation.UPLOADFILETYPE = 5;
        fileSizeAll = new File(videoPath).length();
        try {
            JSONObject videoObj = new JSONObject();
            videoObj.put("restype", 44);
            videoObj.put("belongtype", 5);
            videoObj.put("belongto", classId + "");
            videoObj.put("filename", videoPath);
            taskid = ClientConnImp.getSingleton().NetUploadFile(videoObj.toString(), "video");

            JSONObject picObj = new JSONObject();
            picObj.put("restype", 10);
            picObj.put("belongtype", 0);
            picObj.put("belongto", 0);
            picObj.put("filename", screenshotPath);
            ClientConnImp.getSingleton().NetUploadFile(picObj.toString(), "video_pic");
        } catch (Exception e) {
        }
    }

    private int taskid;

    /**
     * 单个文件上传成功
     */
    public void uploadSingleFileSuccess(int paramInt1, String paramString1, String paramString2, String userData) {
        // paramString1 is the local path and paramString2 the server id. For dir/thumb_a.jpg the
        // stored name is thumb_a.jpg, which uploadAllPicsSucess later uses to tell cover from
        // video. If reading the file size fails, the size stays unset.
        NotificationBean notificationBean = new NotificationBean();
        try {
            long size = new File(paramString1).length();
            notificationBean.setFileSize(size);
        } catch (Exception e) {
        }
        String filename = paramString1.substring(paramString1.lastIndexOf("/") + 1);
        notificationBean.setAttachment_resid(paramString2);
        notificationBean.setAttachment_name(filename);
        Log.e("devlog", "file_resid:" + paramString2 + " fileName:" + filename);
        successFiles.add(notificationBean);
    }

    /**
     * 批量文件上传成功
     */
    public void uploadAllPicsSucess(int paramInt1, boolean paramInt2, final String file_res_list, final String user_data) {
        // Builds and sends the post form on the UI thread. It reads the user, session, school and
        // class ids and the trimmed description, then picks mode 4 with an attachments JSON string
        // for photos, mode 3 for a video, or mode 1 for text only. The HTTP post runs on a new
        // thread and reports to the handler as 5 (response) or 6 (timeout).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("devlog", "file_res_list:" + file_res_list);
                Map<String, String> jsonObject = new HashMap<String, String>();
                try {
                    jsonObject.put("user_id", (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
                    jsonObject.put("sessionkey", MarsControl.getSingleton().sessionKey);
                    jsonObject.put("os", "2");
                    jsonObject.put("class_id", classId + "");
                    jsonObject.put("activity_type", "1");
                    jsonObject.put("school_id", MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid() + "");
                    jsonObject.put("content", et_describe.getText().toString().trim());
                    if (photolArrayList.size() > 0) {
                        jsonObject.put("mode", "4");
                        JSONArray jsArray = new JSONArray();
                        for (int i = 0; i < successFiles.size(); i++) {
                            JSONObject object = new JSONObject();
                            object.put("fileid", successFiles.get(i).getAttachment_resid());
                            object.put("filesize", successFiles.get(i).getFileSize());
                            object.put("filename", successFiles.get(i).getAttachment_name());
                            jsArray.put(object);
                        }
                        jsonObject.put("attachments", jsArray.toString());
                    } else if (!TextUtils.isEmpty(videoPath)) {
                        jsonObject.put("mode", "3");
                        // Each video-side completion sets its own flag. The first of the two
                        // returns early and only the second builds the form, so the post is sent
                        // once.
                        if ("video_pic".equals(user_data)) {
                            isVideoPicUploadSuccess = true;
                        } else if ("video".equals(user_data)) {
                            isVideoUploadSuccess = true;
                        }
                        // 视频和封面都上传完成后才提交
                        if(isVideoUploadSuccess&&isVideoPicUploadSuccess){
                            jsonObject.put("video_duration", videoDuration+"");
                            // successFiles follows completion order. The cover is saved as thumb_
                            // plus the name without .mp4 and then .jpg, so its name lacks .mp4:
                            // [thumb_a.jpg, a.mp4] means the cover finished first, and the file id
                            // comes from index 1 and the cover id from index 0.
                            if(!successFiles.get(0).getAttachment_name().contains(".mp4")){
                                jsonObject.put("file_resource_id", successFiles.get(1).getAttachment_resid());
                                jsonObject.put("cover_resource_id", successFiles.get(0).getAttachment_resid());
                            }else{
                                jsonObject.put("file_resource_id", successFiles.get(0).getAttachment_resid());
                                jsonObject.put("cover_resource_id", successFiles.get(1).getAttachment_resid());
                            }
                        }else{
                            return;
                        }
                    } else {
                        jsonObject.put("mode", "1");
                    }
                    // Checked after the form is built, so a give-up confirmed before the last
                    // upload finished keeps the post from being sent.
                    if (cancelUpload) {
                        return;
                    }
                    uploadUrl = ClientConnImp.getSingleton().NetQueryWebApi("dynamic", "insert_dynamic");
                    Log.e("devlog", "uploadUrl:" + uploadUrl);
                    // The logged copy drops the session key; the original map still carries it to
                    // the request.
                    Map<String, String> logged = new HashMap<String, String>(jsonObject);
                    logged.remove("sessionkey");
                    Log.e("devlog", "submit jsonObj :" + logged.toString());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // uploadUrl is the field set just above; 5 and 6 are the handler's
                            // what values for a response and a timeout.
                            OkhttpRequest.getInstance().postInit(uploadUrl, handler, jsonObject, 5, 6);
                        }
                    }).start();
                } catch (JSONException e) {
                    Log.e("devlog", "JSONException :" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Path of the attachment added most recently by noticeBitmap; in the scaled branch the worker
     * thread writes the larger copy to it.
     */
    private String paths = null;

    /**
     * 拍照
     */
    public void captureImage(String filePath) {
        // Handles one photo from the camera. When the free size divided by 1024 twice exceeds 100,
        // it shows the processing dialog and compresses the file through compressFiles, which
        // handler message 1 or 2 later dismisses. Otherwise it shows the low-storage prompt.
        if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
            LoadProgressDialog.createDialog(classSpaceUploadActivity);
            LoadProgressDialog.customProgressDialog.setCloseable(1);
            LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
            compressFiles(null, filePath);
        } else {
            CommonUtil.getInstance().promptInfo(et_describe, classSpaceUploadActivity, "当前储存空间不足,无法发送图片");
        }

    }

    /**
     * Runs the path held in Bimp.selectBitmap through noticeBitmap.
     */
    public void returnBitmap() {
        noticeBitmap(Bimp.selectBitmap.imagePath);
    }

    private String path = null;

    /**
     * Source dimensions and downscale divisor of the image noticeBitmap is processing; bitMaxMap
     * keeps the larger decoded copy until the add cell recycles it.
     */
    private int height = 0;
    private int width = 0;
    private int size = 1;
    private Bitmap bitMap = null;
    private Bitmap bitMaxMap = null;

    /**
     * Manual path for one image, used when Tiny compression fails and to walk a multi-photo pick.
     * It reads the image size, writes a reduced min copy, and records either that copy or a
     * second, larger copy scaled with getImageMinSize. A file that yields zero width or height
     * adds nothing and calls nothing further.
     */
    private void noticeBitmap(String attachImageResid) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(attachImageResid, options);
        if (options.outHeight != 0 && options.outWidth != 0) {
            height = options.outHeight;
            width = options.outWidth;
            // size divides both sides: a 4000x3000 image with size 4 gives a min copy decoded at
            // 1000x750.
            size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
            // A non-zero angle from rotate is applied to the decoded bitmap before it is saved.
            int angle = BitmapUtil.getInstance().rotate(attachImageResid);
            if (angle == 0) {
                bitMap = BitmapUtil.getInstance().convertToBitmap(attachImageResid, width / size, height / size);
            } else {
                bitMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(attachImageResid, width / size, height / size));
            }
            path = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
            BitmapUtil.getInstance().fileImage(bitMap, path, 0);
            NotificationBean attachment = new NotificationBean();
            attachment.setAttachment_resid(path);
            // A divisor of 1 means no reduction was needed, so the min copy itself becomes the
            // attachment.
            if (size == 1) {
                paths = path;
                NotificationBean photoB = new NotificationBean();
                photoB.setAttachment_resid(paths);
                photolArrayList.add(photoB);
                // When no scaling is needed, the next selected photo is processed from here. The
                // scaled branch calls albumImageData once the larger copy is written.
                albumImageData();
            } else {
                // The path is added to the list before the worker thread writes the file; the next
                // step waits for that write.
                size = BitmapUtil.getInstance().getImageMinSize(height, width);
                if (angle == 0) {
                    bitMaxMap = BitmapUtil.getInstance().convertToBitmap(attachImageResid, width / size, height / size);
                } else {
                    bitMaxMap = BitmapUtil.getInstance().rotaingImageView(angle, BitmapUtil.getInstance().convertToBitmap(attachImageResid, width / size, height / size));
                }
                paths = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
                NotificationBean photoB = new NotificationBean();
                photoB.setAttachment_resid(paths);
                photolArrayList.add(photoB);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The larger copy is written off the UI thread, and the chain then
                        // continues on the UI thread.
                        BitmapUtil.getInstance().fileImage(bitMaxMap, paths, 7);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                albumImageData();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Index into photos of the pick currently handled by the manual chain; onActivityResult resets
     * it to 0.
     */
    private int num = 0;

    /**
     * Advances the manual chain. num is incremented first, so this runs after photos[num] has been
     * handled: with three picks it processes index 1, then 2, and at num 3 sends message 1 to
     * refresh the grid and dismiss the dialog. Reaching nine attachments first sends message 2
     * instead, and with no photos list (camera path) message 1 goes out at once.
     */
    public void albumImageData() {
        Log.e("devlog", "albumImageData()");
        if (photos == null || photos.isEmpty()) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            num++;
            if (num < photos.size()) {
                if (photolArrayList.size() < 9) {
                    noticeBitmap(photos.get(num).getOriginalPath());
                } else {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Compresses either the single photoUrl or every picked photo, in pick order, with Tiny's
     * default batch options. On success the output paths are appended until nine are held, and a
     * message refreshes the grid and dismisses the dialog. On failure the manual noticeBitmap
     * chain starts with photoUrl, or with photos[num], which is index 0 after a fresh album pick.
     */
    private void compressFiles(List<PhotoModel> photos, final String photoUrl) {
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        if (!TextUtils.isEmpty(photoUrl)) {
            this.photos_source = new String[1];
            this.photos_source[0] = photoUrl;
        } else {
            this.photos_source = new String[photos.size()];
            for (int i = 0; i < photos.size(); i++) {
                photos_source[i] = photos.get(i).getOriginalPath();
            }
        }
        Tiny.getInstance().source(photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean paramAnonymousBoolean, Bitmap[] paramAnonymousArrayOfBitmap, String[] paramAnonymousArrayOfString) {
                if (paramAnonymousBoolean) {
                    // Outputs beyond the ninth attachment are dropped: with seven attached and
                    // four compressed, only two are added.
                    for (String max : paramAnonymousArrayOfString) {
                        Log.e("devlog", "max out:" + max);
                        NotificationBean notificationBean = new NotificationBean();
                        notificationBean.setAttachment_resid(max);
                        if (photolArrayList.size() < 9) {
                            photolArrayList.add(notificationBean);
                        } else {
                            break;
                        }
                    }
                    if (photolArrayList.size() <= 9) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    Log.e("devlog", "Tiny compress failer");
                    if (!TextUtils.isEmpty(photoUrl)) {
                        noticeBitmap(photoUrl);
                    } else {
                        noticeBitmap(ClassSpaceUploadActivity.this.photos.get(num).getOriginalPath());
                    }
                }
            }
        });
    }

    /**
     * Makes small copies, with Tiny's size option set to 50, of the given paths or of photoUrl
     * into minphotolArrayList, capped at nine. On failure the thumbnail list becomes a copy of the
     * attachment list. It shares the photos_source field with compressFiles.
     */
    private void compressThumbnails(String[] photos, final String photoUrl) {
        Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
        options.size = 50f;
        if (!TextUtils.isEmpty(photoUrl)) {
            this.photos_source = new String[1];
            this.photos_source[0] = photoUrl;
        } else {
            this.photos_source = photos;
        }
        Tiny.getInstance().source(this.photos_source).batchAsFile().withOptions(options).batchCompress(new FileWithBitmapBatchCallback() {
            @Override
            public void callback(boolean paramAnonymousBoolean, Bitmap[] paramAnonymousArrayOfBitmap, String[] paramAnonymousArrayOfString) {
                if (paramAnonymousBoolean) {
                    for (String min : paramAnonymousArrayOfString) {
                        Log.e("devlog", "compressThumbnails out:" + min);
                        if (minphotolArrayList.size() < 9) {
                            NotificationBean notificationBean = new NotificationBean();
                            notificationBean.setAttachment_resid(min);
                            minphotolArrayList.add(notificationBean);
                        } else {
                            break;
                        }
                    }
                    if (photolArrayList.size() <= 9) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    Log.e("devlog", "Tiny compressThumbnails failer");
                    minphotolArrayList.clear();
                    minphotolArrayList.addAll(photolArrayList);
                }
            }
        });
    }

    /**
     * Items returned by the album picker, which also serve as the source list of the manual chain
     * indexed by num.
     */
    private List<PhotoModel> photos;
    private Button record_bt;
    private ImageView iv_screenshot;
    private ImageView iv_play;
    private RelativeLayout rl_video;
    private ImageView iv_del;
    private ProgressBar bar_pic;
    private ProgressBar notice_file_bar;
    private TextView txt_uploaded_sum;
    private TextView txt_uploaded_percent;
    private TextView txt_count;
    private TextView txt_video_name;

    /**
     * Request 110 is the album picker and 120 the recorder. resultCode is not consulted, so a
     * result is used whenever its extras are present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:
                long systemSzie = CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024;
                if (systemSzie > 100) {// 剩余储存空间大于100M
                    if (data != null && data.getExtras() != null) {
                        photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (photos != null && !photos.isEmpty()) {
                            // Only the first picked item decides the mode: a video there switches
                            // to video mode, and the rest of the list is ignored.
                            if (photos.get(0).isVideo()) {
                                videoPath = photos.get(0).getOriginalPath();
                                changeToVideo();
                            } else {
                                // num restarts at 0 so a fallback after failed compression begins
                                // with the first pick.
                                num = 0;
                                LoadProgressDialog.createDialog(classSpaceUploadActivity);
                                LoadProgressDialog.customProgressDialog.setCloseable(1);
                                LoadProgressDialog.customProgressDialog.setTextName("正在处理图片，请稍后...");
                                compressFiles(photos, "");
                            }
                        }
                    }
                } else {
                    CommonUtil.getInstance().promptInfo(et_describe, classSpaceUploadActivity, "当前储存空间不足,无法发送图片");
                }
                break;
            case 120:
                if (data != null && data.getExtras() != null) {
                    videoPath = data.getExtras().getString("videoPath");
                    changeToVideo();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches the screen to video mode: the photo lists are emptied, the grid is hidden and the
     * video panel shown. getVideoThumbnail also fills videoDuration and screenshotPath, which
     * upLoadEvent needs before it takes the video route. The size label has one decimal: 3,145,728
     * bytes is 3072 KB, above 1024, so it shows 3.0 MB, while 512,000 bytes shows 500.0 KB.
     */
    private void changeToVideo() {
        minphotolArrayList.clear();
        photolArrayList.clear();
        adapter.notifyDataSetChanged();
        gridview.setVisibility(View.GONE);
        rl_video.setVisibility(View.VISIBLE);
        iv_screenshot.setVisibility(View.VISIBLE);
        iv_screenshot.setImageBitmap(getVideoThumbnail(videoPath));
        String videoName = new File(videoPath).getName();
        long size = new File(videoPath).length();
        String[] split = videoPath.split("\\/");
        String text = split[split.length - 1];
        double kb = size / 1024.0;
        String lenth;
        if (kb > 1024) {
            double mb = kb / 1024.0;
            lenth = new DecimalFormat("0.0").format(mb) + " MB";
        } else {
            lenth = new DecimalFormat("0.0").format(kb) + " KB";
        }
        DeviceUtil.logMsg("lenth :"+lenth);
        txt_video_name.setText(text);
        txt_uploaded_sum.setText(lenth);
    }

    /**
     * Picks the player activity by API level, with ClassSpaceVideoPlayActivity_2 from Lollipop on,
     * and passes videoPath as the videoPath extra.
     */
    private void playVideo() {
        Intent intent = null;//视频播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(classSpaceUploadActivity, ClassSpaceVideoPlayActivity_2.class);
        } else {
            intent = new Intent(classSpaceUploadActivity, ClassSpaceVideoPlayActivityLowerVersion.class);
        }
        intent.putExtra("videoPath", videoPath);
        startActivity(intent);
    }

    /**
     * Acts only while the video panel is visible, so the handler's call after each message changes
     * nothing once the video is gone. It resets the path, the cover and both completion flags but
     * does not show the grid again; the delete button does that itself.
     */
    private void clearVideo() {
        if (rl_video.getVisibility() == View.VISIBLE) {
            videoPath = "";
            screenshotPath = "";
            isVideoUploadSuccess = false;
            isVideoPicUploadSuccess = false;
            iv_play.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
        }
    }

    /**
     * Duration in whole seconds and cover file path, both filled by getVideoThumbnail; the two
     * flags record which half of a video upload has completed.
     */
    private int videoDuration;
    private String screenshotPath;
    boolean isVideoUploadSuccess;
    boolean isVideoPicUploadSuccess;

    /**
     * Reads the video's duration and a frame, then saves that frame as a JPEG at quality 100
     * beside the video: dir/a.mp4 gives dir/thumb_a.jpg. The duration is kept in whole seconds, so
     * 12,345 ms becomes 12. The cover name is built from the videoPath field, which both callers
     * pass. If a step fails, the fields it would set keep their old values, and the bitmap
     * obtained so far, possibly null, is returned.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            videoDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            bitmap = retriever.getFrameAtTime();

            File file = new File(this.videoPath);
            File frameFile = new File(file.getParent() + "/thumb_" + file.getName().replace(".mp4", "") + ".jpg");
            screenshotPath = frameFile.getAbsolutePath();
            OutputStream out = new FileOutputStream(frameFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 转换完成
            out.flush();
            out.close();
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released whether or not the steps above succeeded.
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * View holder for one grid cell, kept in the cell's tag.
     */
    class Holder1 {
        private ImageView members_item_delete;
        private ImageView members_item_face;
    }

    /**
     * Shows the give-up confirmation in place of the picker panel; the prompt string distinguishes
     * cancelling a running upload from discarding an unsent draft.
     */
    private void keyDown(boolean isUploading) {
        update_photo.setVisibility(View.GONE);
        album_give_up.setVisibility(View.VISIBLE);
        TextView tv = (TextView) album_give_up.findViewById(R.id.txt_prompt);
        tv.setText(getResources().getString(isUploading ? R.string.cancelUpload : R.string.cancelDynamic));
    }

    /**
     * Final step after a confirmed post, run from MyCallbackSucess. It clears the lists, draft
     * text and upload flag, restores the send label and progress bar, hides the give-up prompt and
     * closes the screen.
     */
    public void sucess() {
        photolArrayList.clear();
        minphotolArrayList.clear();
        successFiles.clear();
        isUploading = false;
        videoPath = "";
        et_describe.setText("");
        album_upload.setText("发送");
        bar_pic.setVisibility(View.GONE);
        bar_pic.setProgress(0);

        if (album_give_up.getVisibility() == View.VISIBLE) {
            album_give_up.setVisibility(View.GONE);
        }
        finish();
    }

    /**
     * Failure path for the upload reports and for the HTTP timeout. On the UI thread it unlocks
     * the screen and clears both video flags, so a retry must report both halves again. It then
     * shows a dialog whose buttons post message 3 (retry through upLoadEvent) or 4 (finish); the
     * parameters are only logged.
     */
    public void failer(int paramInt1, String filename, String errmsg, String paramString2) {
        Log.e("devlog", "filename:" + filename + " errmsg:" + errmsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                album_upload.setText("上传");
                notice_file_bar.setProgress(0);
                bar_pic.setProgress(0);
                coverView.setVisibility(View.GONE);
                if (album_give_up.getVisibility() == View.VISIBLE) {
                    album_give_up.setVisibility(View.GONE);
                }
                isUploading = false;
                isVideoPicUploadSuccess = false;
                isVideoUploadSuccess = false;
                CommonUtil.getInstance().showDialog(ClassSpaceUploadActivity.this, "网络信号较弱，上传失败", "重新上传", "放弃上传", handler, 3, 4);
            }
        });
    }

    /**
     * Marks an upload as running and shows the shared progress dialog; loadingFinish undoes both.
     */
    private void loading() {
        isUploading = true;
        LoadProgressDialog.createDialog(classSpaceUploadActivity);
        LoadProgressDialog.customProgressDialog.setTextName("上传中……");
        LoadProgressDialog.customProgressDialog.setCloseable(1);
    }

    public void loadingFinish() {
        isUploading = false;
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
    }

    /**
     * While uploading, the first Back press (repeat count 0) opens the give-up prompt and is
     * consumed. With an empty draft, Back first closes an open picker panel and otherwise gets
     * default handling. A draft with text, photos or a video opens the discard prompt and consumes
     * the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isUploading) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                keyDown(isUploading);
                return true;
            }
        } else {
            if (TextUtils.isEmpty(videoPath) && photolArrayList.isEmpty() && TextUtils.isEmpty(et_describe.getText().toString().trim())) {
                if (update_photo.getVisibility() == View.VISIBLE) {
                    update_photo.setVisibility(View.GONE);
                    return true;
                }
            } else {
                keyDown(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the static handle, resets UPLOADFILETYPE to 0 and removes the activity from
     * contextList before the normal teardown.
     */
    @Override
    protected void onDestroy() {
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        classSpaceUploadActivity = null;
        OverallSituation.UPLOADFILETYPE = 0;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Bytes reported as done: summed over reports in photo mode, replaced by each report in video
     * mode.
     */
    private long finishSize = 0;

    /**
     * Progress report applied on the UI thread. In photo mode each finishsize is added to
     * finishSize and shown on bar_pic against fileSizeAll. In video mode only reports for a name
     * containing .mp4 update the labels and bar, so progress of the cover is not shown. With
     * 2,500,000 of 10,000,000 bytes the label reads 25.0%.
     */
    public void setProgressSize(int paramInt1, final String fileName, final long finishsize, final long allsize, String paramString2) {
        runOnUiThread(new Runnable() {
            public void run() {
                Log.e("devlog", " fileName:" + fileName + " fileSizeAll:" + fileSizeAll + " finishsize:" + finishsize + " allsize:" + allsize);
                if (notice_file_bar.getVisibility() == View.GONE) {
                    notice_file_bar.setVisibility(View.VISIBLE);
                }
                if (photolArrayList.size() > 0) {
                    finishSize = finishSize + finishsize;
                    bar_pic.setMax((int) fileSizeAll);
                    bar_pic.setProgress((int) finishSize);
                } else {
                    finishSize = finishsize;
                    if (fileName.contains(".mp4")) {
                        txt_uploaded_percent.setText(nFromat.format((double) finishSize / (double) allsize));
                        txt_uploaded_sum.setText(CommonUtil.getInstance().size2KB((int) finishSize) + "/" + CommonUtil.getInstance().size2KB((int) allsize));
                        notice_file_bar.setMax((int) fileSizeAll);
                        notice_file_bar.setProgress((int) finishSize);
                    }
                }

            }
        });
    }

    /**
     * Calls sucess once the success prompt goes away by swipe, by timeout or by being replaced by
     * another prompt; any other dismissal leaves the screen open.
     */
    protected class MyCallbackSucess extends Snackbar.Callback {
        private Activity activity;

        public MyCallbackSucess(Activity mActivity) {
            this.activity = mActivity;
        }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE || event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT || event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                sucess();
            }
        }
    }

    /**
     * Single click handler, switched on view id, for the header, the send button, the picker
     * panel, the give-up prompt and the video panel controls.
     */
    private class MyOnclick implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.main_header_back:
                    // The header back arrow follows the Back key's rules, except that an empty
                    // draft finishes directly.
                    if (isUploading) {
                        keyDown(isUploading);
                    } else {
                        if (TextUtils.isEmpty(videoPath) && photolArrayList.isEmpty() && TextUtils.isEmpty(et_describe.getText().toString().trim())) {
                            finish();
                        } else {
                            keyDown(false);
                        }
                    }
                    break;
                case R.id.album_upload://点击发送
                    upLoadEvent();
                    break;
                case R.id.give_cancel_bt:// 取消
                    album_give_up.setVisibility(View.GONE);
                    break;
                case R.id.give_album_bt:// 确定放弃
                    album_give_up.setVisibility(View.GONE);
                    if (isUploading) {
                        // The flag is set before NetCancelUpload so a completion that still
                        // arrives cannot post; taskid is the one from the latest batch or video
                        // upload.
                        cancelUpload = true;
                        ClientConnImp.getSingleton().NetCancelUpload(taskid, "");
                    }
                    finish();
                    break;
                case R.id.camera_bt:// 拍照
                    update_photo.setVisibility(View.GONE);//相机
                    // The camera starts without a result request, with type 11 as an extra.
                    Intent intent = new Intent(classSpaceUploadActivity,
                            CameraActivity.class);
                    intent.putExtra("type", 11);
                    startActivity(intent);
                    break;

                case R.id.photo_album_bt:// 从相册添加
                    update_photo.setVisibility(View.GONE);//从相册添加照片或视频
                    // Lets the album picker offer videos; the pick returns as request 110 to
                    // onActivityResult.
                    OverallSituation.AlbumShowVideo = true;
                    CommonUtils.launchActivityForResult(classSpaceUploadActivity, PhotoSelectorActivity.class, 110, 1);
                    break;

                case R.id.photo_cancel_bt:// 取消
                    update_photo.setVisibility(View.GONE);
                    break;

                case R.id.record_bt:
                    update_photo.setVisibility(View.GONE);//录像
                    Intent video_intent = new Intent(classSpaceUploadActivity,RecordVideoActivity.class);
                    // Request 120: the recorder's videoPath extra switches the screen to video
                    // mode.
                    startActivityForResult(video_intent, 120);
                    break;
                case R.id.iv_play:
                    if (!isUploading) {
                        playVideo();
                    } else {
                        Toast.makeText(classSpaceUploadActivity, "上传过程中不可预览", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_del:
                    if (!isUploading) {
                        // Dropping the video shows the photo grid again.
                        clearVideo();
                        gridview.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(classSpaceUploadActivity, "上传过程中不可删除", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
