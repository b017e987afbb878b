/*
 * One dialog class covers many prompts, chosen by an integer type. onCreate sets up either an icon
 * layout (success text and image) or a prompt layout with cancel and confirm choices, then
 * overrides the texts for the given type. onClick sends each button by type either to the listener
 * or to built-in actions: downloading an app update, downloading or opening the student app, or
 * restarting. The listener receives 1 for cancel and 2 for confirm. The static helpers build
 * particular variants and show them on the UI thread of a globally held activity.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.QRcodeScanActivity;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.fenvavio.R;

import java.io.File;

public class BoutiquePromptDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * The static helpers set these after construction. They are read only when the confirm button
     * starts a download.
     */
    public String newVersion;
    public String download_url;
    private Context myContext;
    private int type;
    private TextView txt_prompt,txt_coins,txt_cancel,txt_goto,txt_success_prompt;
    private View line1,line2;
    private LinearLayout ly_choice;
    private ImageView iv_success;
    private String balance="";
    private String needCoin;
    /**
     * Null when built with the shorter constructors. Types 5, 10, 11 and 12 handle both buttons in
     * their own branches, but types 13 to 15 reach the default confirm branch, so they need a
     * listener.
     */
    private OnItemClickListener listener;
    /**
     * The expected size handed to the network download call along with the URL.
     */
    private long downloadSize;

    public BoutiquePromptDialog(Context context) {
        super(context);

    }

    public BoutiquePromptDialog(Context context, int theme, int type) {
        super(context, theme);
        myContext = context;
        this.type=type;
    }

    /**

        type=1表示通过微课
        type=2表示可以进行视频购买
        type=3表示可以进行题库购买
        type=4表示没有通过微课
        需要金币数字  余额数字
     * @param context
     * @param theme
     * @param needCoin
     * @param type
     * @param balance
     */
    public BoutiquePromptDialog(Context context, int theme, int type, String needCoin,String balance, OnItemClickListener listener) {
        super(context, theme);
        myContext = context;
        this.needCoin = needCoin;
        this.type=type;
        this.balance=balance;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boutique_dlg_prompt);

        txt_prompt = (TextView) findViewById(R.id.txt_prompt);
        txt_coins = (TextView) findViewById(R.id.txt_coins);
        line1 = (View) findViewById(R.id.line1);
        line2 = (View) findViewById(R.id.line2);
        ly_choice = (LinearLayout) findViewById(R.id.ly_choice);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_goto = (TextView) findViewById(R.id.txt_goto);
        txt_success_prompt = (TextView) findViewById(R.id.txt_success_prompt);
        iv_success = (ImageView) findViewById(R.id.iv_success);

        txt_cancel.setOnClickListener(this);
        txt_goto.setOnClickListener(this);

        // The dismiss listener fires on every way of closing, including back press and outside
        // touch, not just the buttons.
        this.setOnDismissListener(this);

        // Types 1, 4 and 6 use the icon layout, and the others use the prompt layout. Per-type
        // texts are set after state2UI, because it overwrites both prompt texts. A type not listed
        // keeps the layout's defaults.
        switch (type){
            case 1:
                state1UI();
                break;
            case 2:
            case 3:
                state2UI();
                txt_goto.setText("购买");
                break;
            case 4:
                state1UI();
                // The same icon layout as type 1, but with the failure picture.
                iv_success.setImageResource(R.drawable.pic_fail);
                break;
            case 5:
                state2UI();
                txt_prompt.setText("当前检测到新版本发布");
                txt_coins.setText("是否立即更新？");
                txt_cancel.setText("下次再说");
                txt_goto.setText("更新");
                break;
            case 6:
                state1UI();
                break;
            case 7:
                state2UI();
                txt_prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
                txt_prompt.setText("确定删除好友？");
                txt_coins.setVisibility(View.GONE);
                txt_cancel.setText("取消");
                txt_goto.setText("确定");

                break;
            case 8:
                state2UI();
                txt_prompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
                txt_prompt.setText("确定移除群成员？");
                txt_coins.setVisibility(View.GONE);
                txt_cancel.setText("取消");
                txt_goto.setText("确定");

                break;
            case 9:
                state2UI();
                txt_prompt.setText("您已经退出该学校");
                txt_coins.setText("无法查看");
                // Only the confirm choice remains, and its click for type 9 just dismisses.
                txt_cancel.setVisibility(View.GONE);
                txt_goto.setTextColor(myContext.getResources().getColor(R.color.gameBule));
                txt_goto.setText("确定");
                break;
            case 10:
                state2UI();
                txt_prompt.setText("");
                txt_coins.setText("学生用户，请下载学生版！");
                txt_cancel.setText("退出");
                txt_goto.setText("立即下载");
                break;
            case 11:
                state2UI();
                txt_cancel.setVisibility(View.GONE);
                txt_prompt.setText("");
                txt_coins.setText("学生用户，请使用学生版登录！");
                txt_goto.setText("打开学生版");
                break;
            case 12:
                state2UI();
                txt_prompt.setText("连接失败，请查看网络配置");
                txt_coins.setText("或重启应用再登录");
                txt_cancel.setText("取消");
                txt_goto.setText("重启");
                break;
            case 13:
                state2UI();
                txt_cancel.setVisibility(View.GONE);
                txt_prompt.setText("");
                txt_coins.setText("请使用IOS教师端进行操作");
                txt_goto.setText("我知道了");
                break;
            case 14:
                state2UI();
                txt_cancel.setVisibility(View.GONE);
                txt_prompt.setText("");
                txt_coins.setText("请使用IOS学生端进行操作");
                txt_goto.setText("我知道了");
                break;
            case 15:
                state2UI();
                txt_cancel.setVisibility(View.GONE);
                txt_prompt.setText("");
                txt_coins.setText("请使用正确的地址进行操作");
                txt_goto.setText("我知道了");
                break;
        }

    }

    /**
     * Hides both prompt texts and the choice row, and shows the success text and icon. line1 is
     * made INVISIBLE, so it still takes space, while line2 is removed.
     */
    private void state1UI(){
        txt_prompt.setVisibility(View.GONE);
        txt_coins.setVisibility(View.GONE);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.GONE);
        ly_choice.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        txt_success_prompt.setVisibility(View.VISIBLE);
        iv_success.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the icon views and sets the default purchase text. Which buttons show is left to
     * the layout and to each type's code.
     */
    private void state2UI(){
        txt_success_prompt.setVisibility(View.GONE);
        iv_success.setVisibility(View.GONE);
        txt_prompt.setText("需要购买视频才可以观看");
        txt_coins.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_cancel:
                // Dismissing first also runs onDismiss before the cancel action below.
                dismiss();
                if (type == 5 || type == 10){
                    /**
                     * 直接退出
                     */
                    Control.getSingleton().downloadApk = MarsControl.getSingleton().downloadApk = false;
                    // Finishes the loading screen if it is alive. Otherwise, on the login screen
                    // with a login result pending, it posts message 1 instead.
                    if (LoadingActivity.activity != null) {
                        LoadingActivity.activity.finish();
                    } else if (LoginActivity.loginActivity != null && MarsControl.getSingleton().LoginRenlelin != null) {
                        LoginActivity.loginActivity.handler.sendEmptyMessage(1); // 登录页：交出等着回答的登录结果
                    }
                }else if (type == 12){
                }else {
                    // Types with no branch above report cancel to the listener with 1.
                    listener.onItemClick(null,0,1);
                }
                break;
            case R.id.txt_goto:
                dismiss();
                switch (type){
                    case 5:
                        upadateAPP();
                        break;
                    // Type 9's confirm only dismisses.
                    case 9:

                        break;
                    case 10:
                        downloadStuAPP();
                        break;
                    case 11:
                        gotoStudentApp();
                        break;
                    case 12:
                        // type 12 is created without a listener
                        if (LoginActivity.loginActivity != null){
                            LoginActivity.loginActivity.reStartApp();
                        }
                        break;
                    default:
                        listener.onItemClick(null,0,2);
                }

                break;
        }
    }

    /**
     * Shows the type-5 update prompt on the UI thread of the globally held activity. It is neither
     * cancelable nor closed by an outside touch, so the user must pick update or later.
     */
    public static void testDlg(final Context context,final String newVersion,final String version,
                               final String download_url, final long size){
        OverallSituation.isACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BoutiquePromptDialog dialog = new BoutiquePromptDialog(context, R.style.dialog, 5);
                dialog.newVersion = newVersion;
                dialog.download_url = download_url;
                dialog.downloadSize = size;
                dialog.newVersion = newVersion;
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Replaces any open progress dialog with a new one before starting the update download.
     */
    protected void upadateAPP() {
        //如果实例已存在，则取消之前的
        if (CustomProgressDialog.customProgressDialog != null){
            CustomProgressDialog.customProgressDialog.dismiss();
        }
        CustomProgressDialog.createDialog(OverallSituation.isACTIVITY,1);
        CustomProgressDialog.customProgressDialog.setMessage("正在更新程序，请等待...");
        CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
        CustomProgressDialog.customProgressDialog.show();
        // The shared download type is set before the request is issued.
        OverallSituation.DOWNLOADFILETYPE = 6;
        // The APK is saved as PhotoPATH plus "fenvavio", the new version and "test.apk". For
        // example, version 2.1 gives fenvavio2.1test.apk. The MD5 held by MarsControl is passed
        // along.
        ClientConnImp.getSingleton().NetDownloadWebFile(download_url,null, OverallSituation.PhotoPATH+"fenvavio"+newVersion+"test.apk",downloadSize,
                MarsControl.getSingleton().MD5,"apk");
    }

    /**
     * Shows the type-10 prompt for downloading the student app. Setting the fields after show
     * still works, because they are read only when the confirm button is clicked.
     */
    public static void studentDlg(final String download_url,final String version,final String size){
        OverallSituation.isACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BoutiquePromptDialog dialog = new BoutiquePromptDialog(OverallSituation.isACTIVITY, R.style.dialog, 10);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
                dialog.newVersion = version;
                dialog.download_url = download_url;
                // size must be a decimal number. Otherwise parseLong throws inside this UI-thread
                // task.
                dialog.downloadSize = Long.parseLong(size);
            }
        });
    }


    /**
     * Empties the APK folder, derives the file name from the URL, shows a progress dialog and
     * starts the download. The downloadApk flag set here is the one that the cancel path of types
     * 5 and 10 clears.
     */
    protected void downloadStuAPP() {
        //如果实例已存在，则取消之前的
        if (CustomProgressDialog.customProgressDialog != null){
            CustomProgressDialog.customProgressDialog.dismiss();
        }
		//清空APK文件夹
        File apkFile = new File(OverallSituation.APKPATH);
        // Only the entries directly inside the folder are deleted. A subfolder that still holds
        // files cannot be removed by delete.
        if(apkFile.isDirectory()){
            File[] listFile = apkFile.listFiles();
            for(int i=0;i<listFile.length;i++){
                listFile[i].delete();
            }
        }
		//获取APK的名字
        String[] strUrl = download_url.split("\\/");
        // The name is the last path segment. For example, a/b/stu.apk gives stu.apk. Because split
        // drops trailing empty strings, a/b/ gives b.
        int uintStrUrlLen = strUrl.length - 1;
        String APKName = strUrl[uintStrUrlLen];
        //下载APK
        CustomProgressDialog.createDialog(OverallSituation.isACTIVITY,1);
        CustomProgressDialog.customProgressDialog.setMessage("正在下载日照教育云学生版，请等待...");
        CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
        CustomProgressDialog.customProgressDialog.show();
        // The shared download type is set before the request is issued. No MD5 is passed here,
        // unlike the update download.
        OverallSituation.DOWNLOADFILETYPE = 8;
        MarsControl.getSingleton().downloadApk = true;
        ClientConnImp.getSingleton().NetDownloadWebFile(download_url,
                null, OverallSituation.APKPATH+APKName,downloadSize,"apk");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (type == 6){
            listener.onItemClick(null,0,2);
        }
    }

    /**
     * Shows the type-11 prompt, whose only choice opens the student app.
     */
    public static void gotoStudentDlg(){
        OverallSituation.isACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BoutiquePromptDialog dialog = new BoutiquePromptDialog(OverallSituation.isACTIVITY, R.style.dialog, 11);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    /**
     * Starts a fixed activity of another app in a new task. The current screen is finished
     * afterwards only when the global activity is the login or QR scan screen. From any other
     * activity, nothing is started.
     */
    private void gotoStudentApp() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName componentName = new ComponentName("com.rizhaos","com.dalrilio.LoadingActivity");
        intent.setComponent(componentName);
       // Starts and finishes through the screens' static instances, which are assumed to be the
       // same object as the global activity.
       if (OverallSituation.isACTIVITY instanceof LoginActivity)
       {
           LoginActivity.loginActivity.startActivity(intent);
           LoginActivity.loginActivity.finish();
       }else if (OverallSituation.isACTIVITY instanceof QRcodeScanActivity){
           QRcodeScanActivity.qrCodeScanActivity.startActivity(intent);
           QRcodeScanActivity.qrCodeScanActivity.finish();
       }
    }

    /**
     * 登录失败弹框
     */
    public static void loginFailerDlg() {
        // Requires LoginActivity.loginActivity to be set, since both the UI-thread post and the
        // dialog's context come from it.
        LoginActivity.loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BoutiquePromptDialog dialog = new BoutiquePromptDialog(LoginActivity.loginActivity, R.style.dialog, 12);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }
}
