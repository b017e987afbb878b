/*
 * Shows a two-button confirm dialog whose labels and confirm action all depend on the sige code
 * passed in. One constructor stores a numeric id and the other a file path, and sige decides which
 * value the confirm branch reads: for example, 0 to 4 use id, while 6 and 12 use path. Confirm
 * branches reach into static activity instances or the Control singleton's network object, then
 * close() dismisses the dialog, clears OverallSituation.dialogSure and calls the singleton's gc.
 * fileChannelCopy backs the save-image branches, and onKeyDown bypasses Dialog's own key handling.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.video.ClassLessonExoMediaPlayerActivity;
import com.renlelin.video.VideoActivity;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.GifPriviewActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.NoticeDetailActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.official.fragment.FileFragment;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.ui.BasePhotoPreviewActivity;
import com.photoselector.ui.PhotoPreviewPersonSpaceActivity;
import com.fenvavio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 该类是删除一个记录的自定义对话框
 */
public class DeleteDialog extends Dialog {
	private Context myContext;
	private TextView dialog_text;
	private Button dialog_agree;
	private Button dialog_refuse;
	private String text = "";//要显示的文字
	private int sige = 0; //判断类型
	/**
	 * Only the id constructor sets this; several branches narrow it with (int), which keeps just
	 * the low 32 bits.
	 */
	private long id; //传进来的id
	/**
	 * Only the path constructor sets this, so branches 6 and 12 need that constructor.
	 */
	private String path;

	public DeleteDialog(Context context) {
		super(context);
	}
	public DeleteDialog(Context context, int theme,String tetx, int sige, long id) {
		super(context, theme);
		this.myContext = context;
		this.text = tetx;
		this.sige = sige;
		this.id = id;
	}
	public DeleteDialog(Context context, int theme,String tetx,int sige,String path){
		super(context,theme);
		this.myContext = context;
		this.text = tetx;
		this.sige = sige;
		this.path = path;
	}
	//创建view
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog);
		
		dialog_text = (TextView)this.findViewById(R.id.dialog_text);
		dialog_agree = (Button)this.findViewById(R.id.dialog_agree);
		dialog_refuse = (Button)this.findViewById(R.id.dialog_refuse);
		dialog_text.setText(text);

		// Only codes 4, 8, 11 and 15 change the labels. Under 8, an id of 1 gets the answer-now
		// wording and any other id gets the default labels.
		switch(sige){
		case 4:
			// dialog_text2 is looked up and shown only for code 4, where it adds the no-pause
			// warning.
			TextView dialog_text2 = (TextView)this.findViewById(R.id.dialog_text2);
			dialog_text2.setVisibility(View.VISIBLE);
			dialog_text2.setText("注意：开始答题后不能暂停。");
			dialog_agree.setText("开始答题");
			dialog_refuse.setText("以后答题");
			break;
		case 8:
			if(id==1){
				dialog_agree.setText("现在答题");
				dialog_refuse.setText("以后答题");
			}else{
				dialog_agree.setText("确定");
				dialog_refuse.setText("取消");
			}
			
			break;
			
		case 11:
			dialog_agree.setText("移除");
			dialog_refuse.setText("取消");
			break;
		case 15:
			dialog_agree.setText("返回上一级");
			dialog_refuse.setText("我知道了");
			break;
		default:
			dialog_agree.setText("确定");
			dialog_refuse.setText("取消");	
		}
		
		//确定按钮
		dialog_agree.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm branch is keyed by the same sige that chose the labels above.
				switch(sige){
				case 0:
					// A deleteMessage result above zero counts as success.
					if(TopActivity.topActivity.adapter.deleteMessage(id)>0){
						Toast.makeText(TopActivity.topActivity, "删除成功。", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(TopActivity.topActivity, "删除失败。", Toast.LENGTH_SHORT).show();
					}break;//删除未读信息
				// The network calls for codes 1 to 4 all pass the singleton's handle along with
				// the id.
				case 1:Control.getSingleton().lnet.NConnDeleteFriend(Control.getSingleton().m_handle, id);break;//删除好友
				case 2:Log.e("yang", "dialog_agree 删除通知");Control.getSingleton().lnet.NConnDeleteSchoolInform(Control.getSingleton().m_handle, (int)id);break;//删除通知
				case 3:Control.getSingleton().lnet.NConnDeleteSeatWork(Control.getSingleton().m_handle, (int)id);break;//删除功课
				case 4:
					// Starts the test with false, then marks read the notice with target 106 for
					// the same id.
					Control.getSingleton().lnet.NConnBeginSeatWorkTesting(Control.getSingleton().m_handle, (int)id, false);
					Control.getSingleton().lnet.NConnSetNoticeReadedByTarget(Control.getSingleton().m_handle, 106, (int)id);
					break;  //开始答题
				case 5:
					// The (int) cast selects the remove(int index) overload, so id is a list
					// position here, not a record id.
					OverallSituation.recentlyActivity1.recentlyList.remove((int)id);
					OverallSituation.recentlyActivity1.updateRecentlyAdapter();
					break;//删除最近联系人
				case 6:
					//保存图片到File文件夹
					if(NoticeDetailActivity.noticeDetailActivity == null && AlbumListActivity.albumListActivity == null && ClassSpaceActivity.classSpaceActivity == null){
						if(path.indexOf("fenvavio/.image")>-1){
							// The copy keeps the last path segment as its name. For example,
							// ".../fenvavio/.image/a.jpg" becomes FILEPATH + "a.jpg".
							String[] pathStr = path.split("/");
							String str = OverallSituation.FILEPATH+pathStr[pathStr.length-1];
							File f1 = new File(path);
							File f2 = new File(str);
							try {
								fileChannelCopy(f1, f2);
								BasePhotoPreviewActivity.basePhotoPreviewActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+f2)));
								Toast.makeText(BasePhotoPreviewActivity.basePhotoPreviewActivity, "图片已保存到rizhaot/file文件夹",Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(BasePhotoPreviewActivity.basePhotoPreviewActivity, "保存图片失败!",Toast.LENGTH_SHORT).show();
							}
						}else{
							// Paths outside that folder are not copied, only announced to the
							// media scanner.
							BasePhotoPreviewActivity.basePhotoPreviewActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+path)));
							Toast.makeText(BasePhotoPreviewActivity.basePhotoPreviewActivity, "图片已保存到rizhaot/file文件夹!",Toast.LENGTH_SHORT).show();
						}
						break;
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The download name is the last path segment for albums, or the second
							// piece of a split on '=' for notice and class-space, e.g. "p?f=a.jpg"
							// gives "a.jpg". The download runs off the UI thread and reports to
							// the preview screen's handler.
							String url = "";
							String tempFileName = "";
							if(AlbumListActivity.albumListActivity != null){
								String[] urls = path.split("/");
								url = urls[urls.length-1];
							}else if(NoticeDetailActivity.noticeDetailActivity != null || ClassSpaceActivity.classSpaceActivity != null){
								url = path.split("=")[1];
							}
							tempFileName = "/fenvavio/file/"+url;
							OkhttpRequest.getInstance().downFile(path,tempFileName, BasePhotoPreviewActivity.basePhotoPreviewActivity.mhandler);
						}
					}).start();
					break;
				case 7://删除学生
					OverallSituation.friendActivity.deleteStudent(id);
					break;
				case 20:
					Log.e("yang", "workID20.:-------"+id);
					Intent workintent = new Intent(myContext,ChurchWorkWebActivity.class);
					workintent.putExtra("type", 1);
					// Passes type 1 and id narrowed to int as the position.
					workintent.putExtra("position", (int) id);
					myContext.startActivity(workintent);
					break;
				case 8:
					// Starts homework on the lesson player if it is open, otherwise on the space
					// screen.
					if(ClassLessonExoMediaPlayerActivity.exoMediaPlayerActivity!=null){
						ClassLessonExoMediaPlayerActivity.exoMediaPlayerActivity.startHomework((int)id);
					}else {
						InterspaceActivity.interspaceActivity.startHomework((int)id);
					}
					break;
				case 9:
					FriendInfoActivity.friendInfoActivity.displayBriefMemory();
					break;

				case 11:
					//删除文件
					FileFragment.fileFragment.delFile(id);
					break;
				case 12:
					//保存图片到File文件夹
					String[] pathStr = path.split("/");
					String str = OverallSituation.FILEPATH+pathStr[pathStr.length-1];
					File f1 = new File(path);
					File f2 = new File(str);
					try {
						fileChannelCopy(f1, f2);
						GifPriviewActivity.gifPriviewActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+f2)));
						Toast.makeText(GifPriviewActivity.gifPriviewActivity, "保存图片成功!",Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(GifPriviewActivity.gifPriviewActivity, "保存图片失败!",Toast.LENGTH_SHORT).show();
					}
					break;
				case 14://删除相册图片
					// Prefers the static preview instance and falls back to the context only when
					// it is that activity.
					if(PhotoPreviewPersonSpaceActivity.personSpaceActivity!=null){
						PhotoPreviewPersonSpaceActivity.personSpaceActivity.delPhoto();
					}else{
						if(myContext instanceof PhotoPreviewPersonSpaceActivity){
							((PhotoPreviewPersonSpaceActivity)myContext).delPhoto();
						}
					}
					break;
				case 15://返回上一级
					// Finishes the video screen only when it is this dialog's own context.
					if(myContext instanceof VideoActivity){
						((VideoActivity)myContext).finish();
					}
					break;
				default:break;
				}
				// Every confirm branch, including the early breaks in case 6, reaches this close.
				close();
			}
		});
		
		//取消按钮
		dialog_refuse.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	//取消对话框
	public void close() {
		// Both buttons end here: the dialog is dismissed, the shared dialogSure reference is
		// cleared, and the singleton is asked to run gc.
		dismiss();
		OverallSituation.dialogSure = null;
		Control.getSingleton().gc();
	}

	/**
	 * Copies s to t whole with transferTo, from offset 0 for in.size() bytes; FileOutputStream
	 * creates or truncates t. An IOException is printed, not rethrown.
	 */
	public void fileChannelCopy(File s,File t) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try{
			fi = new FileInputStream(s);
			fo = new FileOutputStream(t);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				fi.close();
				in.close();
				fo.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	//监听手机返回按键
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Returns false for every key without calling Dialog's own handler, so the base class
		// never starts back-key tracking here.
		return false;
	}
}
