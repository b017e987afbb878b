/*
 * Shows one of four class tables (class schedule, duty roster, daily routine, parent duty roster)
 * as an image per tab. Teachers can replace or delete the image, and anyone can open a preview. A
 * horizontal tab strip sets currentPosition (0 to 3), which every server call sends as the 1-based
 * type currentPosition + 1. Fetches, deletes and uploads run on worker threads and report back to
 * the Handler by message code. A chosen photo goes through noticeBitmap, which scales and saves
 * it; message 1 then starts the file upload, and uploadSingleFileSuccess followed by
 * uploadFileSucess register the picture with the server. tablePathMap caches each tab's image URL
 * or local path for preview and upload.
 */
package com.dalrilio.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.CameraActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.fenvavio.databinding.ClassTimetableBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级空间--班级课表等
 */
@SuppressLint("ValidFragment")
public class ClassTimetableFragment extends Fragment implements View.OnClickListener {

    /**
     * The four constants mirror the server's 1-based table types; the code itself derives the type
     * as currentPosition + 1, so position 0 is type 1.
     */
    public static int scheduleType = 1; //班级课表
    public static int dailyType = 2; //值日表
    public static int resetType = 3; //作息时间表
    public static int parentType = 4; //家长执勤表
    /**
     * Set when the album picker is launched and cleared at the start of noticeBitmap.
     */
    public boolean isChoose;
    /**
     * Photo-source panel looked up in the host activity's view tree, not in this fragment's
     * binding, so initView needs the host layout to contain R.id.update_photo.
     */
    public RelativeLayout update_photo;
    private FragmentActivity activity;
    private ClassTimetableBinding mbind;
    private List<String> tableList;
    /**
     * Index of the selected tab, 0 to 3; it decides which image view is updated, which map entry
     * is read or removed, and the type sent to the server.
     */
    private int currentPosition = 0;
    private String maxPath = null; // 最大
    private String minPath = null; // 缩略
    private int height = 0;  //图片宽高
    private int width = 0;
    /**
     * Divisor applied to both sides of the image when decoding; noticeBitmap reassigns it between
     * the thumbnail pass and the full-size pass.
     */
    private int size = 1; //压缩比例
    private Bitmap bitMap = null; //裁剪后的图片
    /**
     * The larger decode, which message 1 puts into the current tab's image view before uploading.
     */
    private Bitmap bitMaxMap = null;

    /**
     * Maps tab position to a remote resource URL (from parseActivityInfo) or a local file path
     * (from noticeBitmap); preview, upload and the tab click read it, and a successful delete
     * removes the entry.
     */
    private Map<Integer, String> tablePathMap = new HashMap<>();

    /**
     * Read from the host intent in initView and sent as classid when fetching and when registering
     * an upload.
     */
    private long classId = 0;

    public ClassTimetableFragment() {
    }

    /**
     * The activity may be passed here. The no-argument constructor leaves it null until
     * onCreateView takes the host activity.
     */
    @SuppressLint("ValidFragment")
    public ClassTimetableFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * A type of 1 means success and any other value means failure. On success the current tab is
     * fetched again so the stored image comes from the server; in both cases the shared progress
     * dialog is dismissed first.
     */
    public void updataImage(int type) {
        System.out.println("*****22222222******");
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
        if (type == 1) {
            requestData(currentPosition + 1);
            Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Worker-thread results arrive here by message code: 1 full-size image saved, 2 drop the
     * thumbnail, 3 fetch reply, 5 and 6 upload registration reply or timeout, 7 delete reply, 8
     * retry upload. Codes 3 and 7 are the ones requestData and deleteData pass along with this
     * handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The upload starts only when online; the chosen image is first shown in the
                    // current tab's view so it is visible while the progress dialog runs.
                    if (Control.getSingleton().isNetworkAvailable(activity)) {
                        LoadProgressDialog.createDialog(activity);
                        LoadProgressDialog.customProgressDialog.setTextName("图片上传中……");
                        switch (currentPosition) {
                            case 0:
                                mbind.ivPicClassSchedule.setImageBitmap(bitMaxMap);
                                uploadTableFile();
                                break;
                            case 1:
                                mbind.ivPicDaylight.setImageBitmap(bitMaxMap);
                                uploadTableFile();
                                break;
                            case 2:
                                mbind.ivPicRestTable.setImageBitmap(bitMaxMap);
                                uploadTableFile();
                                break;
                            case 3:
                                mbind.ivPicParentDuty.setImageBitmap(bitMaxMap);
                                uploadTableFile();
                                break;
                        }
                    } else {
                        Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // Frees the thumbnail when the chosen file could not be read; the isRecycled
                    // check prevents a second recycle.
                    if (bitMap != null && !bitMap.isRecycled()) {
                        bitMap.recycle();
                        bitMap = null;
                    }
                    break;
                case 3:
                    try {
                        parseActivityInfo(msg.obj.toString());
                    } catch (Exception e) {
                        Log.e("yang", "classTimetableFragment parseActivityInfo failer " + e.getMessage());
                    }
                    break;
                case 5:
                    String data = (String) msg.obj;
                    Log.e("yang", "sddddddddddddd data :" + data);
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only ret 200 counts as success; a missing ret key throws and is only
                        // logged.
                        if (jsonObject.getInt("ret") == 200) {
                            CommonUtil.getInstance().promptInfo(mbind.ivPicClassSchedule, activity, "课表上传成功");
                        } else {
                            CommonUtil.getInstance().promptInfo(mbind.ivPicClassSchedule, activity, "课表上传失败");
                        }
                    } catch (JSONException e) {
                        Log.e("yang", "jsonException error:" + e.getLocalizedMessage());
                    }
                    break;
                case 6:
                    if (LoadProgressDialog.customProgressDialog != null) {
                        LoadProgressDialog.customProgressDialog.dismiss();
                    }
                    CommonUtil.getInstance().promptInfo(mbind.ivPicClassSchedule, activity, "连接超时");
                    // A timeout is passed on to failer, which offers a retry dialog.
                    failer(0, "", "", "");
                    break;
                case 7:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("ret") == 200) {
                            // A data value of 1 means the table was deleted: the tab falls back to
                            // the placeholder drawable and loses its delete button. Its cached
                            // entry is dropped, so preview then reports no image.
                            if (jsonObject.getInt("data") == 1) {
                                switch (currentPosition) {
                                    case 0:
                                        mbind.ivPicClassSchedule.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
                                        mbind.btnDelClassSchedule.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        mbind.ivPicDaylight.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
                                        mbind.btnDelDaylight.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        mbind.ivPicRestTable.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
                                        mbind.btnDelRestTable.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        mbind.ivPicParentDuty.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lack_pic));
                                        mbind.btnDelParentDuty.setVisibility(View.GONE);
                                        break;
                                }
                                tablePathMap.remove(currentPosition);
                            } else {
                                Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (LoadProgressDialog.customProgressDialog != null) {
                            LoadProgressDialog.customProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e("yang", "parseActivityInfo error :" + e.getMessage());
                    }
                    break;
                case 8:
                    // Retry chosen in the failer dialog: the current tab's cached path is uploaded
                    // again, without the network check that message 1 makes.
                    LoadProgressDialog.createDialog(activity);
                    LoadProgressDialog.customProgressDialog.setTextName("图片上传中……");
                    uploadTableFile();
                    break;
            }
        }
    };

    /**
     * Handles a fetch reply. When ret is 200 and data is not empty, it builds a download URL by
     * putting fld_img into the [resourceid] slot of the download address, caches the URL under the
     * record's tab and loads it. Teachers get the delete buttons; for others, and when there is no
     * data, the buttons are hidden.
     */
    private void parseActivityInfo(String info) {
        Log.e("yang", "info=== :" + info);
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.getInt("ret") == 200 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                JSONObject data = new JSONObject(jsonObject.getString("data"));
                // Kept for deleteData, which sends it as its classid parameter.
                fld_sn = data.getString("fld_sn");
                String urlAdd = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
                String file = urlAdd.replace("[resourceid]", data.getString("fld_img"));
                // 服务端的类型从 1 开始，列表位置从 0 开始
                int position = data.getInt("type") - 1;
                System.out.println(position + "*****0000000000******" + file);
                // For example, type 3 stores the URL under key 2, the daily-routine tab.
                tablePathMap.put(position, file);
                // All four delete buttons are toggled together, whatever tab the reply belongs to.
                if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                    mbind.btnDelClassSchedule.setVisibility(View.VISIBLE);
                    mbind.btnDelDaylight.setVisibility(View.VISIBLE);
                    mbind.btnDelRestTable.setVisibility(View.VISIBLE);
                    mbind.btnDelParentDuty.setVisibility(View.VISIBLE);
                } else {
                    mbind.btnDelClassSchedule.setVisibility(View.GONE);
                    mbind.btnDelDaylight.setVisibility(View.GONE);
                    mbind.btnDelRestTable.setVisibility(View.GONE);
                    mbind.btnDelParentDuty.setVisibility(View.GONE);
                }
                // A position outside 0 to 3 is still cached but not displayed.
                switch (position) {
                    case 0:
                        showPic(file, mbind.ivPicClassSchedule);
                        break;
                    case 1:
                        showPic(file, mbind.ivPicDaylight);
                        break;
                    case 2:
                        showPic(file, mbind.ivPicRestTable);
                        break;
                    case 3:
                        showPic(file, mbind.ivPicParentDuty);
                        break;
                }
            } else {
                mbind.btnDelClassSchedule.setVisibility(View.GONE);
                mbind.btnDelDaylight.setVisibility(View.GONE);
                mbind.btnDelRestTable.setVisibility(View.GONE);
                mbind.btnDelParentDuty.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("yang", "parseActivityInfo error :" + e.getMessage());
        }
    }

    private String fld_sn = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mbind = DataBindingUtil.inflate(inflater, R.layout.class_timetable, container, false);
        // Falls back to the host when the no-argument constructor was used; initView below needs
        // both mbind and activity set, hence this order.
        if (activity == null) {
            activity = getActivity();
        }
        initView();
        return mbind.getRoot();
    }

    private void initView() {
        update_photo = (RelativeLayout) activity.findViewById(R.id.update_photo);
        update_photo.findViewById(R.id.camera_bt).setOnClickListener(this);
        update_photo.findViewById(R.id.photo_album_bt).setOnClickListener(this);
        update_photo.findViewById(R.id.photo_cancel_bt).setOnClickListener(this);
        update_photo.setOnClickListener(this);
        mbind.btnUpload.setOnClickListener(this);
        // Starts with only the class schedule panel visible, matching the initial currentPosition
        // of 0.
        hideAllPicture();
        mbind.rlClassSchedule.setVisibility(View.VISIBLE);
        mbind.btnDelClassSchedule.setOnClickListener(this);
        mbind.btnDelDaylight.setOnClickListener(this);
        mbind.btnDelRestTable.setOnClickListener(this);
        mbind.btnDelParentDuty.setOnClickListener(this);
        mbind.ivPicClassSchedule.setOnClickListener(this);
        mbind.ivPicDaylight.setOnClickListener(this);
        mbind.ivPicRestTable.setOnClickListener(this);
        mbind.ivPicParentDuty.setOnClickListener(this);
        // getIntExtra returns 0 when the extra is missing, so requests then go out with classid 0.
        classId = activity.getIntent().getIntExtra("classId", 0);
        // Only teachers get the upload button; for other users the delete buttons are hidden as
        // well.
        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
            mbind.btnUpload.setVisibility(View.VISIBLE);
        } else {
            mbind.btnUpload.setVisibility(View.GONE);
            mbind.btnDelClassSchedule.setVisibility(View.GONE);
            mbind.btnDelDaylight.setVisibility(View.GONE);
            mbind.btnDelRestTable.setVisibility(View.GONE);
            mbind.btnDelParentDuty.setVisibility(View.GONE);
        }
        // The tab list must exist before the first fetch, which asks for type 1 for the initial
        // tab.
        initData();
        requestData(currentPosition + 1);
    }

    private void hideAllPicture() {
        mbind.rlClassSchedule.setVisibility(View.GONE);
        mbind.rlDaylight.setVisibility(View.GONE);
        mbind.rlRestTable.setVisibility(View.GONE);
        mbind.rlParentDuty.setVisibility(View.GONE);
        mbind.btnDelClassSchedule.setVisibility(View.GONE);
        mbind.btnDelDaylight.setVisibility(View.GONE);
        mbind.btnDelRestTable.setVisibility(View.GONE);
        mbind.btnDelParentDuty.setVisibility(View.GONE);
    }

    /**
     * Fetches one table type on a new thread so the network call stays off the UI thread, and the
     * reply reaches the handler as message 3. With no network it only shows a prompt and sends
     * nothing.
     */
    private void requestData(final int imageType) {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            Log.e("yang", "11111111111111 :");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The service name is appended as a query parameter to the base API address.
                    String serverIp = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi") + "?service=" + "PhotoShow.ImgShow";
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("classid", classId + "");
                        map.put("type", imageType + "");
                        Log.e("yang", "2222222222 :");
                        OkhttpRequest.getInstance().classTimeTable(map, serverIp, handler, 3);
                    } catch (Exception e) {
                        Log.e("yang", "获取班级活动列表 error:" + e.getMessage());
                    }
                }
            }).start();
        } else {
            CommonUtil.getInstance().promptInfo(mbind.rlClassSchedule, activity, "当前网络不可用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 110 is the one the album launch in onClick uses. The free-space figure is
        // divided by 1024 twice before the check, so a raw value of 150 × 1024 × 1024 becomes 150
        // and passes the limit of 100.
        if (requestCode == 110) {
            if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
                if (data != null && data.getExtras() != null) {
                    Log.e("yang", "不知道这里是干什么用的");
                }
            } else {
                CommonUtil.getInstance().promptInfo(mbind.rlClassSchedule, activity, "当前储存空间不足,无法发送图片");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order of the names fixes the tab positions: 0 class schedule, 1 duty roster, 2 daily
     * routine, 3 parent duty roster, the same order the image views follow in every switch.
     */
    private void initData() {
        tableList = new ArrayList<>();
        tableList.add("课程表");
        tableList.add("值日表");
        tableList.add("作息时间表");
        tableList.add("家长执勤表");
        GalleryAdapter adapter = new GalleryAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mbind.myRecyclerview.setLayoutManager(manager);
        mbind.myRecyclerview.setAdapter(adapter);
    }

    /**
     * All four delete buttons open the same dialog and all four image views open the same preview;
     * the table they act on comes from currentPosition, not from the clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_bt:
                hideLayout();
                Intent intent1 = new Intent(activity, CameraActivity.class);
                intent1.putExtra("type", 12);
                startActivity(intent1);
                break;
            case R.id.photo_album_bt:
                isChoose = true;
                hideLayout();
                // Global flag for the photo selector, set before the picker is launched.
                OverallSituation.AlbumShowVideo = true;
                CommonUtils.launchActivityForResult(activity, PhotoSelectorActivity.class, 110, 12);
                break;
            case R.id.photo_cancel_bt:
                hideLayout();
                break;
            case R.id.update_photo:
                hideLayout();
                break;
            case R.id.btn_upload:
                // Only opens the photo-source panel; the upload itself starts after an image is
                // chosen.
                showLayout();
                break;
            case R.id.btn_del_class_schedule:
                showDialog("删除这条内容？");
                break;
            case R.id.btn_del_Daylight:
                showDialog("删除这条内容？");
                break;
            case R.id.btn_del_rest_table:
                showDialog("删除这条内容？");
                break;
            case R.id.btn_del_parent_duty:
                showDialog("删除这条内容？");
                break;
            case R.id.iv_pic_class_schedule:
                gotoPreviewPic();
                break;
            case R.id.iv_pic_Daylight:
                gotoPreviewPic();
                break;
            case R.id.iv_pic_rest_table:
                gotoPreviewPic();
                break;
            case R.id.iv_pic_parent_duty:
                gotoPreviewPic();
                break;
        }
    }

    /**
     * Builds a confirm dialog with a centred custom title. Confirming shows a progress dialog and
     * deletes the current tab's table; cancelling only closes the dialog.
     */
    protected void showDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setPadding(0, 40, 0, 0);
        text.setTextColor(ContextCompat.getColor(activity, R.color.font_color_black));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        text.setText(title);
        builder.setCustomTitle(text)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoadProgressDialog.createDialog(activity);
                        LoadProgressDialog.customProgressDialog.setTextName("正在删除图片");
                        // currentPosition is read when the button is pressed, not when the dialog
                        // was opened.
                        deleteData(currentPosition + 1);
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Deletes one table type on a new thread and sends the reply to handler code 7. The classid
     * parameter carries fld_sn from the last fetch reply, so it stays empty until a fetch with
     * data has been parsed.
     */
    private void deleteData(final int imageType) {
        if (Control.getSingleton().isNetworkAvailable(activity)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String serverIp = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi") + "?service=" + "PhotoShow.DelTable";
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("classid", fld_sn);
                        map.put("type", imageType + "");
                        OkhttpRequest.getInstance().classTimeTable(map, serverIp, handler, 7);
                    } catch (Exception e) {
                        Log.e("yang", "获取班级活动列表 error:" + e.getMessage());
                    }
                }
            }).start();
        } else {
            CommonUtil.getInstance().promptInfo(mbind.rlClassSchedule, activity, "当前无可用网络");
        }
    }

    /**
     * Turns a chosen image file into two scaled bitmaps: a thumbnail saved with the prefix min,
     * and a larger one whose save starts the upload through message 1. With inJustDecodeBounds
     * set, the first decode reads only the size and allocates no pixels. A zero width or height
     * means the file could not be decoded, so the user is told and message 2 drops any thumbnail.
     */
    public void noticeBitmap(String url) {
        isChoose = false;
        //更改图片高宽度为等比例
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(url, options);
        if (options.outHeight != 0 && options.outWidth != 0) {
            height = options.outHeight;
            width = options.outWidth;
            // Both sides are divided by the same factor, which keeps the aspect ratio; for
            // example, a 3000×4000 image with a factor of 4 decodes at 750×1000.
            size = BitmapUtil.getInstance().getAbbreviationsSize(height, width);
            int rotate = BitmapUtil.getInstance().rotate(url);
            if (rotate == 0) {
                bitMap = BitmapUtil.getInstance().convertToBitmap(url, width / size, height / size);
            } else {
                bitMap = BitmapUtil.getInstance().rotaingImageView(rotate, BitmapUtil.getInstance().convertToBitmap(url, width / size, height / size));
            }
            //保存裁剪后的位图
            minPath = OverallSituation.PhotoPATH + "min" + BitmapUtil.getInstance().getPhotoFileName(".png");
            // Flag 0 saves without notifying; only the full-size save below posts message 1.
            fileImage(bitMap, minPath, 0);

            // A second factor, from getImageMinSize, is computed from the same original size for
            // the upload image.
            size = BitmapUtil.getInstance().getImageMinSize(height, width);
            if (rotate == 0) {
                bitMaxMap = BitmapUtil.getInstance().convertToBitmap(url, width / size, height / size);
            } else {
                bitMaxMap = BitmapUtil.getInstance().rotaingImageView(rotate, BitmapUtil.getInstance().convertToBitmap(url, width / size, height / size));
            }
            maxPath = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
            fileImage(bitMaxMap, maxPath, 1);
            // uploadTableFile takes its filename from this entry, and preview also opens the new
            // local file from it.
            tablePathMap.put(currentPosition, maxPath);
        } else {
            CommonUtil.getInstance().promptInfo(mbind.rlClassSchedule, activity, "图片有误，发送失败");
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Writes the bitmap as a PNG at quality 100 on a new thread. A non-zero notifyFlag posts
     * message 1 once the write step ends without an exception; write errors are only printed.
     */
    private void fileImage(final Bitmap bitmap, final String paths, final int notifyFlag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(paths);
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    if (notifyFlag != 0) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Preview opens a one-item list holding the current tab's cached path or URL; with no entry, a
     * toast says there is no image.
     */
    private void gotoPreviewPic() {
        if (tablePathMap.get(currentPosition) != null) {
            ArrayList<PhotoModel> list = new ArrayList<>();
            PhotoModel model = new PhotoModel();
            model.setOriginalPath(tablePathMap.get(currentPosition));
            list.add(model);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", list);
            bundle.putInt("type", 1);
            CommonUtils.launchActivity(activity, PhotoPreviewActivity.class, bundle);
        } else {
            Toast.makeText(activity, "当前无图片。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads a URL or path as a bitmap, showing the placeholder drawable while loading and on
     * error; DiskCacheStrategy.SOURCE keeps the original download in the disk cache.
     */
    private void showPic(String file, ImageView imageView) {
        Glide.with(activity)
                .load(file)
                .asBitmap()
                .placeholder(R.drawable.lack_pic)
                .error(R.drawable.lack_pic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Locks or unlocks swiping in the host's view pager while the photo panel is open; with any
     * other host this does nothing.
     */
    private void isNoScroll(boolean isNoScroll) {
        if (activity instanceof ClassSpaceActivity) {
            ((ClassSpaceActivity) activity).mbing.viewPager.setNoScroll(isNoScroll);
        }
    }

    /**
     * Fades the panel out over 300 ms and sets it to GONE only when the fade ends; paging is
     * re-enabled at once.
     */
    public void hideLayout() {
        isNoScroll(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                update_photo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        update_photo.startAnimation(alphaAnimation);
    }

    /**
     * The visibility check keeps a second tap from restarting the fade-in; setFillAfter keeps the
     * final alpha after the animation ends.
     */
    private void showLayout() {
        isNoScroll(true);
        if (update_photo.getVisibility() == View.GONE) {
            update_photo.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(300);
            update_photo.startAnimation(alphaAnimation);
        }
    }

    /**
     * Holds the resource id and name from uploadSingleFileSuccess until uploadFileSucess sends
     * them, so those two calls must come in that order.
     */
    private NotificationBean successFile = new NotificationBean();

    /**
     * Tab strip over tableList, in which the item at currentPosition is highlighted.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return tableList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.recycler_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.name.setText(tableList.get(position));
            // Both the selected state and the colour follow currentPosition, so
            // notifyDataSetChanged after a click moves the highlight.
            holder.name.setSelected(position == currentPosition);
            holder.name.setTextColor(activity.getResources().getColor(position == currentPosition ? R.color.work : R.color.font_gray));
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new position is set first, because requestData and the switch below both
                    // read currentPosition.
                    currentPosition = position;
                    hideAllPicture();
                    System.out.println("****1111****" + tablePathMap.get(position));
                    // Both branches fetch the tab again from the server. With a cached entry,
                    // teachers also get the delete buttons and other users lose the upload button.
                    if (!TextUtils.isEmpty(tablePathMap.get(position))) {
                        if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
                            mbind.btnDelClassSchedule.setVisibility(View.VISIBLE);
                            mbind.btnDelDaylight.setVisibility(View.VISIBLE);
                            mbind.btnDelRestTable.setVisibility(View.VISIBLE);
                            mbind.btnDelParentDuty.setVisibility(View.VISIBLE);
                        } else {
                            mbind.btnUpload.setVisibility(View.GONE);
                        }
                        requestData(currentPosition + 1);
                    } else {
                        requestData(currentPosition + 1);
                    }
                    // The cached entry, if any, is shown at once, and the fetch reply replaces it
                    // when it arrives.
                    switch (currentPosition) {
                        case 0:
                            mbind.rlClassSchedule.setVisibility(View.VISIBLE);
                            showPic(tablePathMap.get(position), mbind.ivPicClassSchedule);
                            break;
                        case 1:
                            mbind.rlDaylight.setVisibility(View.VISIBLE);
                            showPic(tablePathMap.get(position), mbind.ivPicDaylight);
                            break;
                        case 2:
                            mbind.rlRestTable.setVisibility(View.VISIBLE);
                            showPic(tablePathMap.get(position), mbind.ivPicRestTable);
                            break;
                        case 3:
                            mbind.rlParentDuty.setVisibility(View.VISIBLE);
                            showPic(tablePathMap.get(position), mbind.ivPicParentDuty);
                            break;
                    }
                    notifyDataSetChanged();
                }
            });

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.recycler_item_name);
                // The padding values are in pixels.
                name.setBackground(ContextCompat.getDrawable(activity, R.drawable.schdule_item_class_space));
                name.setPadding(30, 18, 30, 18);
            }
        }
    }

    /**
     * Starts the file upload of the current tab's cached path, with a global upload type of 6 and
     * fixed resource fields; any exception is dropped. If the map has no entry, org.json's put
     * with a null value removes the filename key.
     */
    private void uploadTableFile() {
        OverallSituation.UPLOADFILETYPE = 6;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("restype", 9);
            jsonObj.put("belongtype", 0);
            jsonObj.put("belongto", 0);
            jsonObj.put("filename", tablePathMap.get(currentPosition));
            ClientConnImp.getSingleton().NetUploadFile(jsonObj.toString(), "table");
        } catch (Exception e) {
        }
    }

    /**
     * Registers the uploaded file with the class, sending currentPosition + 1 as pictype. The
     * single pics entry uses the resource id from successFile for both imgid and thumbnail. The
     * POST runs on a new thread and reports through handler code 5 on a reply or code 6 on a
     * timeout.
     */
    public void uploadFileSucess(final int fid, boolean fbNewFid, String filename, String file_resid) {
        final JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("userid", (int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
            jsonObj.put("classid", classId);
            jsonObj.put("pictype", currentPosition + 1);

            JSONArray jsonArray = new JSONArray();

            JSONObject jsonObj2 = new JSONObject();
            jsonObj2.put("imgid", successFile.getAttachment_resid());
            jsonObj2.put("thumbnail", successFile.getAttachment_resid());
            jsonObj2.put("imgname", successFile.getAttachment_name());
            jsonArray.put(jsonObj2);

            jsonObj.put("pics", jsonArray);
            final String signUrl = ClientConnImp.getSingleton().NetQueryWebApi("apis", "set_school_class_pics");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkhttpRequest.getInstance().postJsonSyn(jsonObj.toString(), signUrl, handler, 5, 6);
                }
            }).start();
        } catch (JSONException e) {
        }
    }

    /**
     * Runs on the UI thread whichever thread calls it. Choosing retry in the dialog sends handler
     * code 8, which uploads again.
     */
    public void failer(int percent, String fileName, String errmsg, String errCode) {
        Log.e("yang", "filename:" + fileName + " errmsg:" + errmsg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LoadProgressDialog.customProgressDialog != null) {
                    LoadProgressDialog.customProgressDialog.dismiss();
                }
                CommonUtil.getInstance().showDialog(activity, "网络信号较弱，上传失败", "重新上传", "放弃上传", handler, 8, 9);
            }
        });

    }

    /**
     * Keeps only the part after the last slash as the name; for example, a/b/c.png gives c.png.
     * With no slash, lastIndexOf returns -1 and the whole string is kept.
     */
    public void uploadSingleFileSuccess(int percent, String fileName, String file_resid, String filename) {
        filename = fileName.substring(fileName.lastIndexOf("/") + 1);
        successFile.setAttachment_resid(file_resid);
        successFile.setAttachment_name(filename);
        Log.e("yang", "file_resid:" + file_resid + " fileName:" + filename);
    }
}
