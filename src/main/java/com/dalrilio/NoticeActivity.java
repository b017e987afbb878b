/*
 * Shows a paged list of school notices for one channel and lets the user play voice clips, open
 * image or file attachments, and delete notices they sent. onCreate takes the channel from the
 * "group" extra, clears the shared Control.schoolInform_list, shows a progress dialog and requests
 * the first page. getNoticeAdapter receives the total count, stores it in noticeSize and refreshes
 * the list. MyAdapter binds rows straight from that shared list and asks for the next page when
 * the last row is bound. One MediaPlayer serves every row; pos, mLastPosition, mLastView and
 * animationDrawable track which clip is playing, and deleteMsg removes the row recorded in
 * clickNum.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 校园公告活动
 */
public class NoticeActivity extends BaseActivity {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    public TextView main_header_name;
    /**
     * One listener instance for header buttons; this class attaches it only to the back button.
     */
    private MyClickListener myClickListener;
    private ListView notice_list;
    public MyAdapter myAdapter;
    private Category category = null;
    private LinearLayout main_layout;

    /**
     * Set in onCreate and cleared in onDestroy; the adapter's toasts, dialogs and intents use it
     * as their Context, so it must be non-null while rows are bound or clicked.
     */
    public static NoticeActivity noticeActivity; // 当前activity

    /**
     * Decided once in onCreate from free storage; when false, voice rows are hidden, images show
     * the placeholder without downloading, and file taps only show a toast.
     */
    private boolean spaceSize = true; // 内存卡是否可用 true是可以，false是不足

    /**
     * A single player shared by all rows, so starting one clip always stops the previous one.
     */
    MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Non-null while a clip's animation is running; deleteMsg uses that as its sign that playback
     * must be stopped, and completion sets it back to null.
     */
    private AnimationDrawable animationDrawable; // 语音播放动画

    private AudioManager audio; // 音量调节

    /**
     * Total reported by getNoticeAdapter; paging stops once the loaded list reaches it, and while
     * it is 0 no further page is requested.
     */
    private long noticeSize = 0; // 校园公告条数

    /**
     * Voice icon of the last tapped row, stopped and reset by deleteMsg.
     */
    private ImageView mImageView;
    /**
     * Position whose clip is playing, or -1 when none; tapping the same position again stops
     * playback.
     */
    private int pos = -1;
    /**
     * Row view and position of the last voice tap, so changeImageVisable can restore that row's
     * icon when another row is tapped.
     */
    private View mLastView;
    private int mLastPosition = -1;

    /**
     * Position whose delete button was tapped; deleteMsg removes this index from the shared list.
     */
    private int clickNum; // 点击的条数

    private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo;
    /**
     * Overwritten on every getView call, so the click listeners capture final copies (position,
     * videoPath, fileid) rather than reading this field later.
     */
    private ClsNet.TNConnEventData_SchoolInform schoolInform;

    /**
     * Throttles image downloads: after one request it turns false, and it returns to true only
     * when a bound row finds its original image on disk.
     */
    public boolean downloadImage = true; // 是否下载图片

    /**
     * Avatar bitmaps keyed by sender user id, so a sender's face is loaded once per activity; a
     * null result is not cached and is looked up again on the next bind.
     */
    private Map<Long, Bitmap> faceMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a logged-in session the screen is cleared and all list setup is skipped, though
        // the audio service lookup and super.onCreate below still run.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Registered in the global context list here and removed in onDestroy.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.notice);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
            OverallSituation.context = this;
            // Viewing the list clears the global new-notice flag.
            OverallSituation.new_notice = false;
            myClickListener = new MyClickListener();
            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);
            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText(getResources().getString(R.string.notice));
            noticeActivity = this;

            main_layout = (LinearLayout) findViewById(R.id.main_layout);

            // 判断内存卡是否可用
            long mb = CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024;
            // Free bytes divided by 1024 twice gives megabytes; for example 150 MB hides
            // main_layout and sets spaceSize true, while exactly 100 MB shows it and sets
            // spaceSize false.
            if (mb > 100) { //判断空间大小
                main_layout.setVisibility(View.GONE);
                spaceSize = true;
            } else {
                main_layout.setVisibility(View.VISIBLE);
                spaceSize = false;
            }
            // 上下页面传值获取班级信息
            category = (Category) this.getIntent().getSerializableExtra("group");
            main_header_back.setOnClickListener(myClickListener);
            notice_list = (ListView) findViewById(R.id.notice_list);
            myAdapter = new MyAdapter();
            notice_list.setAdapter(myAdapter);

            // Uses the second entry of mCategoryItem, so the extra must be present and hold at
            // least two items or this line throws.
            schoolChannelInfo = category.mCategoryItem.get(1);
            // The shared list is cleared first so getCount starts at 0 and items from an earlier
            // screen are not shown or counted when paging.
            Control.getSingleton().schoolInform_list.clear();
            // Dismissed later by getNoticeAdapter or maxImageNotice, whichever runs first.
            LoadProgressDialog.createDialog(this);
            // Offset 0 requests the first page; later pages pass the number of items already
            // loaded.
            getSchoolInforms(0);
            // 根据频道类型设置已读
            if (schoolChannelInfo.channel_type == 4 || schoolChannelInfo.channel_type == 5) { // 通知
                // Channel types 4 and 5 pass true and all others false, the same flag
                // getSchoolInforms uses when fetching.
                Control.getSingleton().lnet.NConnSetSchoolInformReaded(Control.getSingleton().m_handle, schoolChannelInfo.schoolid, true);
            } else {
                Control.getSingleton().lnet.NConnSetSchoolInformReaded(Control.getSingleton().m_handle, schoolChannelInfo.schoolid, false);
            }
        }

        // Needed by onKeyDown for the volume keys; assigned even when the session check above
        // fails.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        super.onCreate(savedInstanceState);
    }

    // 获取校园公告总条数
    public void getNoticeAdapter(long size) {
        // Closes the dialog opened in onCreate, if it is still showing.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
        // A size of 0 or less only shows the no-data toast and leaves noticeSize as it was, so no
        // further pages are requested.
        if (size > 0) { // 如果有校园公告
            noticeSize = size;
            // The items themselves live in schoolInform_list; this refresh makes the adapter read
            // the new count and rows.
            myAdapter.notifyDataSetChanged(); // 刷新列表
        } else {
            Toast.makeText(noticeActivity, "当前无数据!", Toast.LENGTH_SHORT).show();
        }
    }


    // 获取信息
    public void getSchoolInforms(int itemBase) {
        // itemBase is the offset of the first wanted item; with 20 items loaded, the next call
        // passes 20. Each page request also marks the channel as read with the same type flag.
        if (schoolChannelInfo.channel_type == 4 || schoolChannelInfo.channel_type == 5) { //通知
            Control.getSingleton().lnet.NConnGetSchoolInforms(Control.getSingleton().m_handle, schoolChannelInfo.schoolid, true, itemBase);
            Control.getSingleton().lnet.NConnSetSchoolInformReaded(Control.getSingleton().m_handle, "" + schoolChannelInfo.schoolid, true); // 设置改条校园信息已读
        } else {
            Control.getSingleton().lnet.NConnGetSchoolInforms(Control.getSingleton().m_handle, schoolChannelInfo.schoolid, false, itemBase);
            Control.getSingleton().lnet.NConnSetSchoolInformReaded(Control.getSingleton().m_handle, "" + schoolChannelInfo.schoolid, false); // 设置改条校园信息已读
        }
    }

    /**
     * Has no list of its own: getCount and getView read the shared schoolInform_list, so anything
     * appended there appears on the next refresh, and getItem/getItemId return fixed placeholders.
     */
    @SuppressLint({"HandlerLeak", "SdCardPath"})
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Control.getSingleton().schoolInform_list.size();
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
            // Kept in a field; the listeners below capture finals instead because this value
            // changes with every bound row.
            schoolInform = Control.getSingleton().schoolInform_list.get(position);
            Holder holder;
            // Recycled rows keep the visibility and listeners of their previous position, which is
            // why every branch below sets visibility explicitly.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(NoticeActivity.this).inflate(R.layout.notice_item, null);
                holder.notice_face = (ImageView) convertView.findViewById(R.id.notice_face);
                holder.notice_content_image = (ImageView) convertView.findViewById(R.id.notice_content_image);
                holder.notice_name = (TextView) convertView.findViewById(R.id.notice_name);
                holder.notice_datetime = (TextView) convertView.findViewById(R.id.notice_datetime);
                holder.notice_content = (TextView) convertView.findViewById(R.id.notice_content);
                holder.notice_content_file = (TextView) convertView.findViewById(R.id.notice_content_file);
                holder.delete_msg = (ImageView) convertView.findViewById(R.id.delete_msg);
                // 语音
                holder.voice_layout = (RelativeLayout) convertView.findViewById(R.id.voice_layout);
                holder.notice_content_voice = (ImageView) convertView.findViewById(R.id.notice_content_voice);
                holder.notice_content_voice_second = (TextView) convertView.findViewById(R.id.notice_content_voice_second);
                // Row root kept so changeImageVisable can later find this row's voice icon.
                holder.lin = convertView;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // 姓名
            holder.notice_name.setText(schoolInform.username);
            // 时间
            holder.notice_datetime.setText(schoolInform.effect_time);
            // 内容
            if (schoolInform.content.equals("")) {
                // Empty text hides the content view; content must be non-null or equals throws.
                holder.notice_content.setVisibility(View.GONE);
            } else {
                holder.notice_content.setVisibility(View.VISIBLE);
                holder.notice_content.setText(schoolInform.content);
            }
            // 删除公告
            if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2 && schoolInform.fromuserid == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                // The delete button shows only when the card identity is 2 and the notice's sender
                // is the logged-in user.
                holder.delete_msg.setVisibility(View.VISIBLE);
            } else {
                holder.delete_msg.setVisibility(View.GONE);
            }
            // The listener is set even when the button is hidden; it records the position in
            // clickNum for deleteMsg and passes kind 2 and the item id to the dialog.
            holder.delete_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickNum = position;
                    OverallSituation.deleteDialog = new DeleteDialog(noticeActivity, R.style.dialog, "删除该条记录?",
                            2, Control.getSingleton().schoolInform_list.get(position).itemid);
                    OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
                    OverallSituation.deleteDialog.show();
                }
            });
            // 语音
            if (!schoolInform.audiofile.fileid.equals("") && spaceSize
                    && isWithinFolder(OverallSituation.IMAGEPATH, schoolInform.audiofile.fileid)) {
                // Voice is offered only when an audio file id exists, storage is sufficient and
                // the joined path stays inside IMAGEPATH; a missing file is requested on bind, and
                // again on any later bind before it lands on disk.
                final String videoPath = schoolInform.audiofile.fileid;
                // 判断是否有下载的语音音频文件，没有的话下载
                if (!new File(OverallSituation.IMAGEPATH + videoPath).exists()) {
                    // 下载语音文件
                    Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, videoPath, OverallSituation.IMAGEPATH + videoPath,
                            videoPath);
                }

                holder.voice_layout.setVisibility(View.VISIBLE);
                // Shows audiofile.filename followed by a double-quote character next to the icon.
                holder.notice_content_voice_second.setText(schoolInform.audiofile.filename + "\"");
                // Final copy required for use inside the anonymous listener.
                final Holder finalHolder = holder;
                holder.voice_layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Restores the previous row's icon first, then the animation starts on
                        // this row for every tap; the branches below stop it again when stopping
                        // or when the file is missing.
                        changeImageVisable(finalHolder.notice_content_voice, finalHolder.lin, position);
                        finalHolder.notice_content_voice.setImageResource(R.drawable.boico_rec_bnt);
                        animationDrawable = (AnimationDrawable) finalHolder.notice_content_voice
                                .getDrawable();
                        animationDrawable.start();

                        // Tapping the row that is already playing resets the player, stops the
                        // animation and clears pos.
                        if (pos == position) { // 如果点当前的语音播放语音,则停止播放
                            mMediaPlayer.reset();
                            animationDrawable = (AnimationDrawable) finalHolder.notice_content_voice
                                    .getDrawable();
                            animationDrawable.stop();
                            finalHolder.notice_content_voice.setImageResource(R.drawable.rec_boico);
                            pos = -1;
                        } else {
                            // The file may still be downloading; in that case the tap shows a
                            // toast, resets the player and reverts the icon.
                            if (new File(OverallSituation.IMAGEPATH + videoPath).exists()) {
                                pos = position;

                                try {
                                    // stop then reset returns the player to its idle state, which
                                    // setDataSource requires even while another clip is playing;
                                    // any exception here is only printed.
                                    mMediaPlayer.stop();
                                    mMediaPlayer.reset();
                                    mMediaPlayer.setDataSource(OverallSituation.IMAGEPATH
                                            + videoPath);
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(noticeActivity, "正在加载文件，请稍后重试。", Toast.LENGTH_SHORT)
                                        .show();
                                mMediaPlayer.reset();
                                animationDrawable = (AnimationDrawable) finalHolder.notice_content_voice
                                        .getDrawable();
                                animationDrawable.stop();
                                finalHolder.notice_content_voice
                                        .setImageResource(R.drawable.rec_boico);
                                pos = -1;
                            }

                        }

                        // 声音播放结束后自动停止动画和列表摸样
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            // Registered again on every tap, replacing the earlier listener, so
                            // completion resets the icon of the row tapped last.
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                animationDrawable = (AnimationDrawable) finalHolder
                                        .notice_content_voice.getDrawable();
                                animationDrawable.stop();
                                finalHolder.notice_content_voice.setImageResource(R.drawable.rec_boico);
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();

                                // Clearing these lets the next tap on any row start fresh, and a
                                // null animationDrawable tells deleteMsg nothing is playing.
                                mLastPosition = -1;
                                pos = -1;
                                animationDrawable = null;
                            }
                        });
                    }

                });
            } else {
                holder.voice_layout.setVisibility(View.GONE);
            }


            // 照片文件
            final String fileid = schoolInform.attachment.fileid;
            // The attachment path must stay inside both IMAGEPATH and FILEPATH, because it is
            // joined to each of them below.
            if (fileid != null && !fileid.equals("")
                    && isWithinFolder(OverallSituation.IMAGEPATH, fileid)
                    && isWithinFolder(OverallSituation.FILEPATH, fileid)) {
                // True selects the image branch; false treats the attachment as a file shown by
                // name.
                boolean b = BitmapUtil.getInstance().getFileImage(fileid);
                if (b) { // 照片
                    if (spaceSize) {
                        // Needs at least one dot in fileid; "photo.jpg" becomes
                        // "photo-thumbnail.jpg".
                        String[] sz = fileid.split("\\.");
                        final String filenumName = sz[0] + "-thumbnail" + "." + sz[1];
                        holder.notice_content_image.setVisibility(View.VISIBLE);
                        holder.notice_content_file.setVisibility(View.GONE);
                        final Bitmap bitmap;
                        // 原图已存在时显示缩略图，否则下载
                        if (new File(OverallSituation.IMAGEPATH + fileid).exists()) {
                            // Existence is checked on the original but the thumbnail is decoded;
                            // decodeFile returns null when the thumbnail is absent or unreadable,
                            // which leads to the placeholder.
                            bitmap = BitmapFactory.decodeFile(OverallSituation.IMAGEPATH
                                    + filenumName);
                            // Finding an original on disk re-arms the single pending download.
                            downloadImage = true;

                            if (bitmap == null) {
                                // 设置显示默认图片
                                holder.notice_content_image.setImageResource(R.drawable.icon);

                                // 下载一次
                                if (downloadImage) {
                                    // 下载图片
                                    Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, fileid,
                                            OverallSituation.IMAGEPATH + fileid, fileid);
                                    // Further rows skip downloading until some row finds its
                                    // original on disk and sets the flag back to true.
                                    downloadImage = false;
                                }
                            } else {
                                holder.notice_content_image.setImageBitmap(bitmap);
                            }
                            // bitmap is the thumbnail captured at bind time; when it was null the
                            // tap only shows a toast.
                            holder.notice_content_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bitmap == null) {
                                        Toast.makeText(noticeActivity, "正在加载，请稍后重试。", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A scaled copy already saved in FILEPATH opens in the
                                        // viewer at once.
                                        if (new File(OverallSituation.FILEPATH + fileid).exists()) {
                                            maxImageNotice(fileid);
                                        } else {
                                            if (new File(OverallSituation.IMAGEPATH + fileid).exists()) {
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                // Decoding with inJustDecodeBounds fills outWidth
                                                // and outHeight without loading pixels.
                                                options.inJustDecodeBounds = true;
                                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                                // 大图片处理
                                                BitmapFactory.decodeFile(OverallSituation.IMAGEPATH
                                                        + fileid, options);
                                                // A zero dimension means the header could not be
                                                // read, and the tap then does nothing.
                                                if (options.outHeight != 0
                                                        && options.outWidth != 0) {
                                                    // This dialog is dismissed by maxImageNotice once
                                                    // the scaled copy has been written.
                                                    LoadProgressDialog.createDialog(noticeActivity);
                                                    // Both sides are divided by the same value to keep
                                                    // the aspect ratio; if it returned 2, a 4000x3000
                                                    // image would be requested at 2000x1500.
                                                    int size_b = BitmapUtil.getInstance().getImageMinSize(
                                                            options.outHeight,
                                                            options.outWidth);
                                                    // 按比例缩小图片
                                                    final Bitmap bitmap2 = BitmapUtil.getInstance().convertToBitmap(
                                                            OverallSituation.IMAGEPATH + fileid,
                                                            options.outWidth / size_b,
                                                            options.outHeight / size_b);

                                                    // Writing the scaled copy into FILEPATH is done off
                                                    // the UI thread; maxImageNotice runs on the UI thread
                                                    // after the write, so the file check there finds it.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // 直接保存
                                                            BitmapUtil.getInstance().fileImage(bitmap2,
                                                                    OverallSituation.FILEPATH + fileid, 0);
                                                            // maxImageNotice starts an activity and may show a
                                                            // toast, so it is posted back to the UI thread.
                                                            noticeActivity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    maxImageNotice(fileid);
                                                                }
                                                            });
                                                        }
                                                    }).start();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            // 设置显示默认图片
                            holder.notice_content_image.setImageResource(R.drawable.icon);
                            // 下载一次
                            if (downloadImage) {
                                // 下载图片
                                Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, fileid,
                                        OverallSituation.IMAGEPATH + fileid, fileid);
                                // Same one-request throttle as above for rows whose original is
                                // not on disk yet.
                                downloadImage = false;
                            }
                        }
                    } else {
                        // With low storage the image view shows the placeholder and nothing is
                        // downloaded.
                        holder.notice_content_image.setVisibility(View.VISIBLE);
                        holder.notice_content_image.setImageResource(R.drawable.icon);
                    }
                } else { // 文件附件
                    holder.notice_content_image.setVisibility(View.GONE);
                    holder.notice_content_file.setVisibility(View.VISIBLE);
                    // Non-image attachments are shown by their file name and opened on tap.
                    holder.notice_content_file.setText(schoolInform.attachment.filename);
                    holder.notice_content_file.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // spaceSize is read at tap time from the activity field.
                            if (spaceSize) {
                                // The type is taken from the last dot-separated part, so for
                                // "a.b.mp4" it reads "mp4", and a name with no dot is read whole.
                                String[] type = fileid.split("\\.");
                                // mp4 and mp3 go to the player activity with sign 1 and the raw
                                // file id; any other type is downloaded into FILEPATH behind a
                                // progress dialog on first tap, and opened from disk once present.
                                if (type[type.length - 1].equals("mp4") || type[type.length - 1].equals("mp3")) {
                                    Intent intent = new Intent(noticeActivity, ClassLessonExoMediaPlayerActivity.class);
                                    intent.putExtra("sign", 1);
                                    intent.putExtra("path", fileid);
                                    startActivity(intent);
                                } else if (!new File(OverallSituation.FILEPATH + fileid).exists()) { // 判断是否原路径中是否存在该文件
                                    // 加载背景层
                                    LoadProgressDialog.createDialog(noticeActivity);
                                    // 下载文件
                                    Control.getSingleton().lnet.NDownloadResourceFile(Control.getSingleton().m_handle, fileid,
                                            OverallSituation.FILEPATH + fileid, fileid);
                                } else {
                                    // 打开文件
                                    CommonUtil.getInstance().openFilePath(noticeActivity, fileid);
                                }
                            } else {
                                Toast.makeText(noticeActivity, "空间不足,文件无法使用。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else {
                // No attachment, or a path outside either folder, hides both the image and the
                // file views.
                holder.notice_content_image.setVisibility(View.GONE);
                holder.notice_content_file.setVisibility(View.GONE);
            }
            // 检测头像文件，需要时下载
            CommonUtil.getInstance().getDowningFace(schoolInform.userface, schoolInform.fromuserid);
            // 暂存头像bitmap避免重复获取
            if (faceMap.get(schoolInform.fromuserid) == null) {
                // getDowningFace runs on every bind, while the bitmap is fetched only when the
                // sender has no cached entry yet.
                faceMap.put(
                        schoolInform.fromuserid,
                        CommonUtil.getInstance().getFace(
                                schoolInform.userface));
            }
            // A sender whose face lookup returned null gets a null bitmap here.
            holder.notice_face.setImageBitmap(faceMap.get(schoolInform.fromuserid));
            // Binding the last row triggers the next page; with 20 of 45 loaded it requests from
            // offset 20, and with 45 of 45 it requests nothing.
            if (position == Control.getSingleton().schoolInform_list.size() - 1) { // 当翻到低部时加载更多
                if (Control.getSingleton().schoolInform_list.size() < noticeSize) { // 可获取比现有条数更多
                    getSchoolInforms(Control.getSingleton().schoolInform_list.size());
                }
            }
            return convertView;
        }

        // Called on every voice tap; when a different row is tapped it resets that earlier row's
        // icon, then records the tapped row and icon as the new last ones.
        public void changeImageVisable(ImageView mlmageView, View mView,
                                       int mPostion) {
            // 使上次点击的条目还原
            if (mLastView != null && mLastPosition != mPostion) {
                // A throwaway Holder is used only to look up the icon inside the stored row view.
                Holder holder = new Holder();
                holder.notice_content_voice = (ImageView) mLastView.findViewById(R.id.notice_content_voice);
                holder.notice_content_voice.setImageResource(R.drawable.rec_boico);
            }
            // Recorded even when the same row is tapped again, so mLastPosition always holds the
            // latest tap.
            mLastPosition = mPostion;
            mLastView = mView;
            mImageView = mlmageView;
        }

    }

    // 判断文件名拼接后的路径是否仍在指定目录下
    private static boolean isWithinFolder(String base, String name) {
        // Canonical paths resolve ".." and symbolic links, so a base of "/x/img/" with name
        // "../a.jpg" resolves to "/x/a.jpg", which lacks the prefix and returns false.
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(base + name).getCanonicalPath();
            // The separator is appended so that "/x/img" does not match a sibling such as
            // "/x/imgother".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, and the row then hides that
            // attachment or voice clip.
            return false;
        }
    }

    // 放大并查看图片
    public void maxImageNotice(String fileId) {
        // Closes the dialog shown while the scaled copy was being saved.
        if (LoadProgressDialog.customProgressDialog != null) {
            LoadProgressDialog.customProgressDialog.dismiss();
        }
        // Checks the file again because the background save may not have produced it; if it is
        // absent only a toast appears.
        if (new File(OverallSituation.FILEPATH + fileId).exists()) {
            // The preview receives a one-photo list under "photos" with type 1.
            ArrayList<PhotoModel> mArrayList = new ArrayList<PhotoModel>();
            PhotoModel pm = new PhotoModel();
            pm.setOriginalPath(OverallSituation.FILEPATH + fileId);
            mArrayList.add(pm);

            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", mArrayList);
            bundle.putInt("type", 1);
            CommonUtils.launchActivity(noticeActivity, PhotoPreviewActivity.class, bundle);
        } else { // 图片保存异常
            Toast.makeText(noticeActivity, "图片出错,请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops any playing clip, then removes the row saved in clickNum from the shared list and
     * refreshes.
     */
    public void deleteMsg() {// 校园公告信息
        // A non-null animation means a voice tap is active; mImageView is that row's icon, set by
        // changeImageVisable.
        if (animationDrawable != null) { // 如果删除时语音正在播放则,停止播放
            animationDrawable = (AnimationDrawable) mImageView.getDrawable();
            animationDrawable.stop();
            mImageView.setImageResource(R.drawable.rec_boico);
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mLastPosition = -1;
            pos = -1;
            animationDrawable = null;
        }
        // Removal is by index, so clickNum must still point at the tapped row, meaning the list
        // must not have changed since the tap.
        Control.getSingleton().schoolInform_list.remove(clickNum);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Per-row view references stored in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    class Holder {
        private ImageView notice_face;
        private ImageView notice_content_image;
        private TextView notice_name;
        private TextView notice_datetime;
        private TextView notice_content;
        private TextView notice_content_file;
        private ImageView delete_msg;
        // 语音
        private RelativeLayout voice_layout;
        private ImageView notice_content_voice;
        private TextView notice_content_voice_second;
        /**
         * Root view of the row, passed on to changeImageVisable.
         */
        View lin;
    }

    /**
     * Volume keys adjust the music stream with sound and on-screen UI and are consumed; Back
     * finishes the activity and still reaches super. Any exception is ignored and falls through to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // 调节音量大小
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                audio.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_PLAY_SOUND
                                | AudioManager.FLAG_SHOW_UI);
                // Returning true keeps the system from handling the key a second time.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_PLAY_SOUND
                                | AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // finish is called here, and super.onKeyDown below still receives the Back key.
                finish();
            }
        } catch (Exception e) {

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // References are dropped so the finished activity's views and data are not held through
        // these fields.
        myClickListener = null;
        main_header = null;
        main_header_back = null;
        main_header_name = null;
        notice_list = null;
        myAdapter = null;
        category = null;
        schoolChannelInfo = null;
        schoolInform = null;

        // Pairs with the add in onCreate.
        OverallSituation.contextList.remove(this);

        // Stops any clip still playing so audio does not continue after the screen closes.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        // Cleared so later code cannot reach this destroyed instance through the static field.
        noticeActivity = null;
        Control.getSingleton().gc();

        super.onDestroy();
    }

    /**
     * Dispatches by view id; the publish case opens SendNoticeActivity with the category as
     * "group_user", but this class attaches the listener only to the back button.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.main_header_back:
                    finish();
                    break;
                // Runs only if a view with this id is given this listener.
                case R.id.main_header_function: // 发布校园公告按钮
                    intent = new Intent(NoticeActivity.this, SendNoticeActivity.class);
                    intent.putExtra("group_user", category);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    }

}
