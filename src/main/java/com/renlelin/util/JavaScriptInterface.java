/*
 * Bridges calls from web pages into the app: each @JavascriptInterface method reacts to a page
 * event by reaching a screen through its static activity field, then starting another activity,
 * showing a dialog or calling a method on that screen. The screen used is fixed per method, or
 * chosen by a type code or by which static reference is non-null, so a call only has an effect
 * when the matching screen is open. Album data from getAlbumList goes into three static lists
 * shared by all instances. One MediaPlayer per instance serves the embedded audio play and stop
 * calls.
 */
package com.renlelin.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.AlbumCreateActivity;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.AlbumListNewActivity;
import com.dalrilio.BindWebActivity;
import com.dalrilio.ClassPhotoH5Activity;
import com.dalrilio.ClassSpaceH5Activity;
import com.dalrilio.CommonWebview;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.MySpaceH5Activity;
import com.dalrilio.QRcodeScanActivity;
import com.dalrilio.RegisterActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.X5WebViewActivity;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JavaScriptInterface {

    /**
     * Single player reused by every embedPlayAudio call; voice_start resets it before loading a
     * new source, so a new clip replaces the one playing.
     */
    private MediaPlayer mMediaPlayer=new MediaPlayer();
    /**
     * These three lists stay index-aligned: entry i of each comes from the same JSON element, so
     * the picture, thumbnail and id of one photo share an index.
     */
    public static ArrayList<String> pictureArrayList=new ArrayList<String>();
    public static ArrayList<String> thumbnailArrayList=new ArrayList<String>();
    public static ArrayList<String> idArrayList=new ArrayList<String>();
    /**
     * my_status and my_status_string are set by homeworkDetails and keep their values between
     * calls.
     */
    private int my_status;
    private String my_status_string;
    /**
     * Holds the element most recently read by the loop in getAlbumList.
     */
    JSONObject jsonObject;

    @JavascriptInterface
    public void onDestroy(){
        InterspaceActivity.interspaceActivity.finish();
    }

    @JavascriptInterface
    public void onLogin(String username,String password){
        System.out.println(username);
        LoginActivity.loginActivity.m_handle = Control.getSingleton().lnet.NConnLogin(username, password, 1);
    }

    @JavascriptInterface
    public void error(String text){
        Toast.makeText(RegisterActivity.registerActivity, text, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void add_album(){
        System.out.println("添加相册");
        Intent intent = new Intent(MySpaceH5Activity.mySpaceH5Activity,
                AlbumCreateActivity.class);
        MySpaceH5Activity.mySpaceH5Activity.startActivity(intent);
    }

    @JavascriptInterface
    public void details(){
        OverallSituation.realestateActivity.clickBack();
    }

    @JavascriptInterface
    public void homeworkDetails(){
        // Users with identity 2 always get the details prompt with status 0; everyone else is
        // switched on the recorded course status.
        if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){
            my_status=0;
            my_status_string="查看题目详情!";
        }else {
            // Only status 1 (homework prompt, status 1) and status 3 (details prompt, status 0)
            // are handled; any other value leaves both fields as the previous call set them, and
            // on a first call the string is still null.
            switch (Control.getSingleton().lnet.recordCourseInfo2.my_status){
                case 1:
                    my_status=1;
                    my_status_string="留有课后作业!";
                    break;
                case 3:
                    my_status=0;
                    my_status_string="查看题目详情!";
                    break;
            }
        }
        // The dialog is kept in a shared static field so other code can reach it, and it cannot be
        // closed by tapping outside it.
        OverallSituation.deleteDialog = new DeleteDialog(
                InterspaceActivity.interspaceActivity, R.style.dialog,
                my_status_string, 8, my_status);
        OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
        OverallSituation.deleteDialog.show();
    }

    @JavascriptInterface
    public void playCurriculum(boolean isto_four,String room_out,String room_name,String AppName){
        // Uses the interspace screen as the dialog context and falls back to the top screen when
        // it is not open. The page passes numbers as strings: room_out is parsed as a long and
        // AppName as an int, and a non-numeric value throws NumberFormatException out of this
        // call.
        if(InterspaceActivity.interspaceActivity==null){
            onDemandCourse(TopActivity.topActivity,isto_four,Long.parseLong(room_out),room_name,Integer.parseInt(AppName));
        }else{
            onDemandCourse(InterspaceActivity.interspaceActivity,isto_four,Long.parseLong(room_out),room_name,Integer.parseInt(AppName));
        }
    }

    /**
     * isto_four 为 true 时弹出是否进入课堂的确认框
     * @param isto_four
     * @param room_out
     */
    @JavascriptInterface
    public static void onDemandCourse(Context context,boolean isto_four,long room_out,String room_name,int AppName){
        // Only a true flag does anything: it shows a confirm dialog that carries room_out and
        // room_name.
        if (isto_four) {
            OverallSituation.dialogSure = new DialogSure(context,
                    R.style.dialog, "是否进入课堂。",
                    "", 10, room_out,room_name);
            OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
            OverallSituation.dialogSure.show();
        }
    }

    /**
     *
     * @param data -- json串  图片路径
     */
    @JavascriptInterface
    public void getAlbumList(String data,String group_id,boolean isOnlyRead,String userid,String photoName){//相册显示
        System.out.println("data*********"+data);
        Log.e("yang", "photoName :"+photoName);
        try {
            // A null or empty payload opens the album screen with whatever the static lists
            // already hold.
            if(data == null || data.equals("")){
                Intent intent=new Intent(TopActivity.topActivity,AlbumListActivity.class);
                intent.putExtra("picture",pictureArrayList);
                intent.putExtra("thumbnail",thumbnailArrayList);
                intent.putExtra("ids",idArrayList);
                intent.putExtra("group_id",group_id);
                intent.putExtra("isUser",isOnlyRead);
                intent.putExtra("userid",userid);
                intent.putExtra("photoName",photoName);
                TopActivity.topActivity.startActivity(intent);
            }else{
                // Each element needs the keys picture, thumbnail and poid; getString throws on a
                // missing key, which lands in the catch after earlier elements were already added.
                // This method only appends and does not clear the lists, so a call with two photos
                // after one with three leaves five entries.
                JSONArray jsonArray=new JSONArray(data);
                for(int i=0;i<jsonArray.length();i++){
                    jsonObject=jsonArray.getJSONObject(i);
                    pictureArrayList.add(jsonObject.getString("picture"));
                    thumbnailArrayList.add(jsonObject.getString("thumbnail"));
                    idArrayList.add(jsonObject.getString("poid"));
                }
                // If the album list screen is not open, it is started with the lists as extras;
                // otherwise the open screen is refreshed in place through setData.
                if(AlbumListActivity.albumListActivity==null){
                    Intent intent=new Intent(TopActivity.topActivity,AlbumListActivity.class);
                    intent.putExtra("picture",pictureArrayList);
                    intent.putExtra("thumbnail",thumbnailArrayList);
                    intent.putExtra("ids",idArrayList);
                    intent.putExtra("group_id",group_id);
                    intent.putExtra("isUser",isOnlyRead);
                    intent.putExtra("userid",userid);
                    intent.putExtra("photoName",photoName);
                    TopActivity.topActivity.startActivity(intent);
                }else{
                    AlbumListActivity.albumListActivity.setData(pictureArrayList,thumbnailArrayList,idArrayList);
                }
            }
        }catch(Exception e){
            System.out.println("eeeeeeeeeeeeeeeeeeeeeee*************"+e.getMessage());
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void bindSuccessAndroid(String phone, String password, String account) {
        // The scanner screen takes priority and, if open, logs in with phone and account. Only
        // when it is absent and the loading screen exists does the token login run, after setTime.
        // The bind page is closed in either case if it is open.
        if (QRcodeScanActivity.qrCodeScanActivity != null) {
            QRcodeScanActivity.qrCodeScanActivity.loginForBindSuccess(phone, account);
        } else if (LoadingActivity.activity != null) {
            LoadingActivity.activity.setTime();
            ClientConnImp.getSingleton().NetLoginByToken(phone, account, 11, 4);
        }
        if (BindWebActivity.bindWebActivity != null) {
            BindWebActivity.bindWebActivity.finish();
        }
    }

    /**
     * 动态点击视频
     * @param pathInColud
     */
    @JavascriptInterface
    public void embedPlayVideo(final String pathInColud){
        Log.e("dahui", "动态点击视频的回调方法 :"+pathInColud);
        Intent intent;
        // Android 5.0 (API 21) and later use ClassSpaceVideoPlayActivity_2, while older versions
        // use the lower-version player; both receive the path in the extra videoPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(TopActivity.topActivity,ClassSpaceVideoPlayActivity_2.class);
        } else {
            intent = new Intent(TopActivity.topActivity,ClassSpaceVideoPlayActivityLowerVersion.class);
        }
        intent.putExtra("videoPath", pathInColud);
        TopActivity.topActivity.startActivity(intent);
    }

    /**
     * 添加相册
     */
    @JavascriptInterface
    public void createPhotoAlbum(){
        Log.e("dahui","添加相冊 :");
        Intent intent = new Intent(MySpaceH5Activity.mySpaceH5Activity, AlbumCreateActivity.class);
        MySpaceH5Activity.mySpaceH5Activity.startActivity(intent);
    }

    /**
     * 选择某个具体相册，展示相册列表
     * @param albumID -----相册id
     * @param schoolId ----学校id
     */
    @JavascriptInterface
    public void showPhotoList(int albumID, int schoolId){
        Log.e("dahui", "進入相冊 album_id====:"+ albumID+"  schoolid====:"+ schoolId);
        Intent intent=new Intent(MySpaceH5Activity.mySpaceH5Activity,AlbumListNewActivity.class);
        intent.putExtra("album_id",albumID);
        intent.putExtra("schoolid",schoolId);
        MySpaceH5Activity.mySpaceH5Activity.startActivity(intent);
    }

    /**
     * 内嵌页加载完成后停止加载动画
     * @param type ---- 1、2：班级空间 3、4：我的空间 5：ClassPhotoH5Activity 6:通用h5页面
     */
    @JavascriptInterface
    public void stopLoadingAction(int type){
        Log.e("dahui", "内嵌页加载完成后 type====:"+ type);
        // Type codes map to the open H5 screen: 1 or 2 is class space, 3 or 4 is my space, 5 is
        // class photo and 6 is the common web view. Any other value does nothing.
        switch (type){
            case 1:
            case 2:
                ClassSpaceH5Activity.classSpaceActivity.stopLoadingAction();
                break;
            case 3:
            case 4:
                MySpaceH5Activity.mySpaceH5Activity.stopLoadingAction();
                break;
            case 5:
                ClassPhotoH5Activity.classPhotoActivity.stopLoadingAction();
                break;
            case 6:
                CommonWebview.commonWebview.stopLoadingAction();
                break;
        }
    }

    /**
     * 师生展品页返回操作
     */
    @JavascriptInterface
    public void backWorkShow(){
        Log.e("dahui","师生展品返回------:");
        X5WebViewActivity.x5WebViewActivity.finish();
    }

    /**
     * 设置师生展品的文件选择类型
     * @param type
     */
    @JavascriptInterface
    public void setFileSelectType(String type){
        Log.e("dahui", "师生展品文件选择类型------:"+ type);
        // The type string is passed unchanged to the image selection of the X5 screen.
        X5WebViewActivity.x5WebViewActivity.selectImage2(type);
    }

    /**
     * 动态的播放音频
     */
    @JavascriptInterface
    public void embedPlayAudio(String recordPathUrl){
        // Delegates to voice_start, which swaps out any clip that is still playing.
        voice_start(recordPathUrl);
    }

    @JavascriptInterface
    public void embedStopAudio(){
        voice_stop();
    }

    /**
     * 返回按钮操作
     * @type --5 ClassPhotoH5Activity 6 CommonWebview
     */
    @JavascriptInterface
    public void backToPhone(int type){
        // Only codes 5 and 6 close a screen; other codes are ignored.
        switch (type){
            case 5:
                ClassPhotoH5Activity.classPhotoActivity.finish();
                break;
            case 6://通用
                CommonWebview.commonWebview.finish();
                break;
        }
    }

    private void voice_stop(){
        // Stopping and then resetting returns the player to its idle state, which setDataSource
        // needs on the next voice_start.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }
    private void voice_start(String path){
        // The listener is set again on every start. When a clip ends, it resets the player and
        // tells the X5 screen that playback has finished.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  //播放完成监听
            @Override
            public void onCompletion(MediaPlayer mp) {
                voice_stop();
                X5WebViewActivity.x5WebViewActivity.statePlayAudioFinished();
            }
        });

        try{
            // Reset comes first so that setDataSource is legal whatever state the previous clip
            // left the player in. prepare is synchronous, so this call waits until a network
            // source can play; any failure is only printed and nothing plays.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);//路径可以为网络地址  也可以是手机本地路径
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void backBtnEvent(){
        ClassPhotoH5Activity.classPhotoActivity.embedBackBtnEvent();
    }

    /**
     * 保存图片
     * @param type 5：ClassPhotoH5Activity
     * @param url
     */
    @JavascriptInterface
    public void saveImage(int type,final String url){
        // Only type 5 is handled, and it saves through the class photo screen.
        if(type==5){
            ClassPhotoH5Activity.classPhotoActivity.saveImg(url);
        }
    }
}
