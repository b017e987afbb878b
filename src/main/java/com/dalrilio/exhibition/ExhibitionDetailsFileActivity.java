/*
 * Shows one work file and lets the user download it or open a copy that is already saved. initView
 * reads the name, url, size, id and icon extras. fileExistence then takes the last url segment as
 * the local file name under OverallSituation.FILEPATH and sets doemFile. The button either starts
 * OkhttpRequest.downFile into a ".tmp" file or opens the saved file. The download reports through
 * handler: message 0 sets progress, 1 renames the .tmp and opens it, and 2 deletes the .tmp and
 * resets the button. The activity stays in OverallSituation.contextList while it is alive.
 */
package com.dalrilio.exhibition;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;
import com.tencent.mars.xlog.Log;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

/**
 * 作品查看文件界面
 */
public class ExhibitionDetailsFileActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView resources_down;
    private ImageView resources_image;
    private ImageView notice_file_del;
    private LinearLayout down_layout;
    private LinearLayout down_layout2;
    private ImageView icon_return;
    private ProgressBar notice_file_bar;
    private String url = "";
    private String sizeNum = "";

    private int id = 0;

    /**
     * NOFILE means no finished local copy exists and the button downloads; EXISTENCEFILE means the
     * button opens the saved file.
     */
    enum FILE {NOFILE, EXISTENCEFILE}

    /**
     * Changes to EXISTENCEFILE only in fileExistence or when message 1 arrives.
     */
    FILE doemFile = FILE.NOFILE;// 默认是未下载状态
    /**
     * Local file name with no ".tmp" suffix, for example "report.pdf" from "a/b/report.pdf".
     */
    String fileRoute = "";

    @Override
    protected void onDestroy() {
        // Matches the add in onCreate, so a finished screen does not stay in the shared list.
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OverallSituation.contextList.add(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibition_details_file);
        CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
        initView();
    }

    public void initView() {
        RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
        TextView main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
        main_header_name.setText(getIntent().getStringExtra("name"));
        icon_return = (ImageView) main_header.findViewById(R.id.main_header_back);
        icon_return.setVisibility(View.VISIBLE);
        icon_return.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("name"));
        resources_down = (TextView) findViewById(R.id.resources_down);
        resources_down.setOnClickListener(this);
        resources_image = (ImageView) findViewById(R.id.resources_image);
        url = getIntent().getStringExtra("url");
        sizeNum = getIntent().getStringExtra("size");
        id = getIntent().getIntExtra("id", 0);
        // With no "image" extra the resource id is 0.
        resources_image.setImageResource(getIntent().getIntExtra("image", 0));
        down_layout = (LinearLayout) findViewById(R.id.down_layout);
        down_layout2 = (LinearLayout) findViewById(R.id.down_layout2);
        notice_file_bar = (ProgressBar) findViewById(R.id.notice_file_bar);
        notice_file_del = (ImageView) findViewById(R.id.notice_file_del);
        notice_file_del.setOnClickListener(this);
        // The progress scale is 0–100, so message 0 must carry a percentage in arg1.
        notice_file_bar.setMax(100);
        notice_file_bar.setProgress(0);
        fileExistence();
    }

    /**
     * 判断该系统中是否已经下载过这份文件
     */
    private void fileExistence() {
        // split drops trailing empty strings, so "a/b/" gives "b". A url with no slash is used
        // whole as the file name.
        String[] array = url.split("/");
        fileRoute = array[array.length - 1];
        Log.e("dahui", fileRoute);
        // A download is saved under fileRoute + ".tmp" and takes its name only when complete, so a
        // partial file left by an interrupted download does not count as downloaded.
        if (new File(OverallSituation.FILEPATH + this.fileRoute).exists()) {
            doemFile = FILE.EXISTENCEFILE;
            resources_down.setText("打开");
        } else {
            resources_down.setText("下载(" + sizeNum + ")");
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            case R.id.resources_down:
                switch (doemFile) {
                    case NOFILE:
                        // A network status of 0 counts as offline; a dialog is shown and no
                        // download starts.
                        if (CommonUtil.getInstance().getNetWorkStatus(this) == 0) {
                            DialogSure dialog = new DialogSure(this, R.style.dialog, "请连接网络。", 41);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            // The download runs asynchronously; only the handler's messages 1 and
                            // 2 restore down_layout.
                            updataFile();
                            // The progress layout is hidden again by message 1 or 2.
                            down_layout.setVisibility(View.GONE);
                            down_layout2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case EXISTENCEFILE:
                        // Only reached after fileExistence or message 1 has confirmed the finished
                        // file.
                        CommonUtil.getInstance().openWebFilePath(this, OverallSituation.FILEPATH + this.fileRoute);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.notice_file_del:
                // Deletes the partial file and cancels the requests tagged with this activity. A
                // later failure whose text contains "closed" is reported as a cancellation in
                // message 2.
                new File(OverallSituation.FILEPATH + this.fileRoute + ".tmp").delete();
                OkHttpUtils.getInstance().cancelTag(this);
                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity is being constructed, so it handles messages on that thread's
     * looper and can touch the views directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    notice_file_bar.setProgress(msg.arg1);
                }
                break;
                case 1: {
                    // The rename gives the file its final name, so fileExistence finds it the next
                    // time this screen opens.
                    new File(OverallSituation.FILEPATH + fileRoute + ".tmp").renameTo(new File(OverallSituation.FILEPATH + fileRoute));
                    CommonUtil.getInstance().openWebFilePath(ExhibitionDetailsFileActivity.this, OverallSituation.FILEPATH
                            + ExhibitionDetailsFileActivity.this.fileRoute);
                    doemFile = FILE.EXISTENCEFILE;
                    down_layout.setVisibility(View.VISIBLE);
                    resources_down.setText("打开");
                    down_layout2.setVisibility(View.GONE);
                }
                break;
                case 2: {//下载文件失败，删除没用的资源文件
                    new File(OverallSituation.FILEPATH + ExhibitionDetailsFileActivity.this.fileRoute + ".tmp").delete();
                    // msg.obj is cast to String; a text containing "closed" gets the cancel toast,
                    // any other text gets the failure toast.
                    if (((String) msg.obj).contains("closed")) {
                        Toast.makeText(ExhibitionDetailsFileActivity.this, "取消下载。", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ExhibitionDetailsFileActivity.this, "下载文件失败。", Toast.LENGTH_SHORT).show();
                    }
                    down_layout.setVisibility(View.VISIBLE);
                    // Puts back the same download label that fileExistence sets when no file
                    // exists.
                    resources_down.setText("下载(" + sizeNum + ")");
                    down_layout2.setVisibility(View.GONE);
                }
                break;
                default:
                    break;
            }
        }
    };

    /***
     * 下载文件
     */
    public void updataFile() {
        // Writes to the ".tmp" path and posts progress and results to handler; the rename in
        // message 1 completes the file.
        OkhttpRequest.getInstance().downFile(this, url, OverallSituation.FILEPATH + this.fileRoute + ".tmp", this.handler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first notifies the activity held in ExhibitionWebviewActivity's static
            // field, then the default handling finishes this screen.
            ExhibitionWebviewActivity.exhibitionWebviewActivity.fileFinish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
