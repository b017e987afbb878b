/*
 * Shows a paged list of system notifications with their attachments. Without login data onCreate
 * hands the activity to programClear. Otherwise initView installs the adapter, requests page 1 and
 * marks all notifications read. Each page arrives through urlData, which parses the JSON and then
 * appends the rows on the UI thread. The adapter requests the next page when its last row is
 * drawn, guarded by the loading flag. Attachments appear as an image preview or a file link,
 * downloaded into the shared image or file folder on demand.
 */
package com.dalrilio.official;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.official.http.HttpRequestURL;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemNotificationActivity extends BaseActivity implements  OnClickListener {
	/**
	 * Set in onCreate's logged-in branch and nulled in onDestroy; row click handlers and toasts
	 * use it as their Context.
	 */
	public static SystemNotificationActivity systemNotificationActivity;
	private ListView notice_list;
	public MyAdapter adapter;
	/**
	 * Last page requested, starting at 1; only getView advances it.
	 */
	int page=1;
	private ArrayList<NotificationBean>notificationBeans=new ArrayList<NotificationBean>();
	/**
	 * Total page count from the latest response; it stays 0 until the first page arrives, so no
	 * further page is requested before then.
	 */
	private int pageSize=0;
	/**
	 * True while a next-page request is outstanding; it is set in getView and cleared only when
	 * urlData's UI runnable runs, so one draw of the last row issues one request.
	 */
	private boolean loading=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login data no views are built and programClear receives this activity instead.
		if (Control.getSingleton().lnet.data_LoginRenlelin==null){
			Control.getSingleton().programClear(this);
		}else{
			systemNotificationActivity=this;
			OverallSituation.contextList.add(systemNotificationActivity);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.notice);
			CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.font_color_white));
			initView();
			OverallSituation.context=systemNotificationActivity;
		}
	}

	/**
	 * 初始化界面并请求系统通知列表
	 */
	private void initView() {
		ImageView back=(ImageView) findViewById(R.id.main_header_back); 
		back.setVisibility(View.VISIBLE);
		TextView names=(TextView) findViewById(R.id.main_header_name);
		names.setText("系统通知");
		back.setOnClickListener(this);
		notice_list=(ListView) findViewById(R.id.notice_list);
		adapter=new MyAdapter();
		notice_list.setAdapter(adapter);
		HttpRequestURL httpRequestURL=HttpRequestURL.getInstance();
		// Only the first page is requested here; later pages come from getView's last-row check.
		httpRequestURL.get_sysinform_list(page);
		HttpRequestURL.getInstance().set_all_sysinform_readed();
		
	}
	/**
	 * 解析系统通知列表数据
	 * @param webData 第一项为总页数,第二项为通知的JSON数组
	 */
	public void urlData(String[] webData) {
		// Beans are collected in a local list first, so the shared list is only touched inside the
		// UI runnable. If the first item equals the error marker, nothing is parsed and the
		// runnable still runs with an empty list, which clears loading. A JSON error midway keeps
		// the rows parsed before it.
		final ArrayList<NotificationBean> newBeans=new ArrayList<NotificationBean>();
		if(!"访问出错!".equals(webData[0])){
			// The page count comes from the first item; for example "3" lets pages 2 and 3 be
			// requested later.
			pageSize=Integer.parseInt(webData[0]);
			try {
				JSONArray jsonArray=new JSONArray(webData[1]);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					NotificationBean notificationBean=new NotificationBean();
					notificationBean.setId(jsonObject.getString("id"));
					notificationBean.setSendtime(jsonObject.getString("sendtime"));
					notificationBean.setTitle(jsonObject.getString("title"));
					notificationBean.setContent(jsonObject.getString("content"));
					notificationBean.setAttachment_name(jsonObject.getString("attachment_name"));
					notificationBean.setAttachment_resid(jsonObject.getString("attachment_resid"));
					newBeans.add(notificationBean);
				}

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The list is updated and the adapter refreshed on the UI thread because this callback
		// may arrive on another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notificationBeans.addAll(newBeans);
				loading=false;
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	
	/**
	 * 网络图片大图
	 */
	public void getImagePath(String imagePath){
		// The file is decoded only to check that it is a readable image; the preview then opens
		// with a one-item photo list and type 1, otherwise a toast is shown.
		Bitmap mBitmap=BitmapFactory.decodeFile(imagePath);
		if(mBitmap!=null){
			ArrayList<PhotoModel> paths=new ArrayList<PhotoModel>();
			PhotoModel photoModel=new PhotoModel();
			photoModel.setOriginalPath(imagePath);
			paths.add(photoModel);
			Bundle bundle=new Bundle();
			bundle.putSerializable("photos", paths);
			bundle.putInt("type", 1);
			CommonUtils.launchActivity(systemNotificationActivity, PhotoPreviewActivity.class,bundle);
		}else{
			Toast.makeText(systemNotificationActivity, "图片出错,请稍后重试!", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views and the adapter are dropped, the instance is removed from the shared context list
		// and the static reference is cleared before gc is called.
		notice_list=null;
		adapter=null;
		OverallSituation.contextList.remove(systemNotificationActivity);
		systemNotificationActivity=null;
		Control.getSingleton().gc();
	}
	
	/**
	 * Adapter over notificationBeans; getItem and getItemId both return the position, so getItem
	 * yields an Integer rather than the bean.
	 */
	public class MyAdapter extends BaseAdapter {
		

		@Override
		public int getCount() {
			return notificationBeans.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final NotificationBean notificationBean = notificationBeans.get(pos);
			View mView = null;
			GridviewHolder holder;
			// Rows are recycled through the holder tag, so every visibility, text and listener
			// below must be set on each call or a reused row would keep another notification's
			// state.
			if (convertView == null) {
				holder = new GridviewHolder();
				mView=LayoutInflater.from(SystemNotificationActivity.this).inflate(R.layout.system_notification_item, null);
				holder.notification_name=(TextView) mView.findViewById(R.id.notification_name);
				holder.notification_content=(TextView) mView.findViewById(R.id.notification_content);
				holder.notification_date=(TextView) mView.findViewById(R.id.notification_date);
				holder.notification_file=(TextView) mView.findViewById(R.id.notification_file);
				holder.notification_iamge=(ImageView) mView.findViewById(R.id.notification_iamge);
				mView.setTag(holder);
			}else{
				mView = convertView;
				holder = (GridviewHolder) mView.getTag();
			}
			// The attachment is hidden when the resource id is empty or when joining it to either
			// folder would resolve outside that folder, as checked by isInFolder.
			if(notificationBean.getAttachment_resid().equals("")
					|| !isInFolder(OverallSituation.IMAGEPATH, notificationBean.getAttachment_resid())
					|| !isInFolder(OverallSituation.FILEPATH, notificationBean.getAttachment_resid())){
				holder.notification_file.setVisibility(View.GONE);
				holder.notification_iamge.setVisibility(View.GONE);
			}else{
				File file=new File(OverallSituation.IMAGEPATH+notificationBean.getAttachment_resid());
				// getFileImage decides whether the attachment is shown inline as an image or as a
				// clickable file name.
				if(BitmapUtil.getInstance().getFileImage(notificationBean.getAttachment_resid())){
					holder.notification_file.setVisibility(View.GONE);
					holder.notification_iamge.setVisibility(View.VISIBLE);
					Bitmap mBitmap=BitmapFactory.decodeFile
							(OverallSituation.IMAGEPATH+notificationBean.getAttachment_resid());
						// Only a cached file that decodes is shown; clicking it opens the full
						// preview through getImagePath.
						if(file.exists()&&mBitmap!=null){
							holder.notification_iamge.setImageBitmap(mBitmap);
							holder.notification_iamge.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									getImagePath(OverallSituation.IMAGEPATH+notificationBean.getAttachment_resid());
								}
							});
						}else{
							// When the cached image is missing or cannot be decoded, the download
							// is started and the row's bitmap and click listener are cleared.
							holder.notification_iamge.setImageBitmap(null);
							holder.notification_iamge.setOnClickListener(null);
							// The download targets the image folder under the resource id, the
							// same path decoded above, so a later redraw of this row can find the
							// file.
							Control.getSingleton().lnet.NDownloadResourceFile
								(Control.getSingleton().m_handle,notificationBean.getAttachment_resid(), 
								OverallSituation.IMAGEPATH+notificationBean.getAttachment_resid(), 
										notificationBean.getAttachment_resid());
						}
				}else{
					holder.notification_file.setVisibility(View.VISIBLE);
					holder.notification_iamge.setVisibility(View.GONE);
					holder.notification_file.setText(notificationBean.getAttachment_name());
					holder.notification_file.setTextColor(Color.BLUE);
					// On click, a missing file is downloaded into the file folder behind a
					// progress dialog when the network is up, a toast is shown when it is not, and
					// an existing file is opened by its resource id.
					holder.notification_file.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							File file=new File(OverallSituation.FILEPATH+notificationBean.getAttachment_resid());
							if(!file.exists()){
								if(Control.getSingleton().isNetworkAvailable(systemNotificationActivity)){
									LoadProgressDialog.createDialog(systemNotificationActivity);
									Control.getSingleton().lnet.NDownloadResourceFile
									(Control.getSingleton().m_handle, notificationBean.getAttachment_resid(), 
											 OverallSituation.FILEPATH+notificationBean.getAttachment_resid(), notificationBean.getAttachment_resid());
								}else{
									Toast.makeText(systemNotificationActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
								}
							}else{
								CommonUtil.getInstance().openFilePath(systemNotificationActivity,notificationBean.getAttachment_resid());
							}
						}
					});
				}
			}
			holder.notification_name.setText(notificationBean.getTitle());
			holder.notification_date.setText(notificationBean.getSendtime());
			// Content is rendered as HTML, so tags in it are formatted rather than shown
			// literally.
			holder.notification_content.setText(Html.fromHtml(notificationBean.getContent()));
			// 显示到最后一条时加载下一页
			if(!loading&&page<pageSize&&pos==(notificationBeans.size()-1)){
				loading=true;
				page++;
				HttpRequestURL.getInstance().get_sysinform_list(page);	
			}
			return mView;
		}
	}
	
	/**
	 * Returns true only when base plus name resolves strictly inside base's directory. The folder
	 * is the parent of base plus "x", so for base "/a/img/" it is "/a/img", and name "../x"
	 * canonicalizes to "/a/x" and fails. The appended separator stops a sibling such as
	 * "/a/imgs/f" from matching. An IOException from canonicalization yields false, which hides
	 * the attachment.
	 */
	private boolean isInFolder(String base, String name) {
		try {
			File folder = new File(base + "x").getCanonicalFile().getParentFile();
			File target = new File(base + name).getCanonicalFile();
			return folder != null && target.getPath().startsWith(folder.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class GridviewHolder {
		private TextView notification_name,notification_content,notification_date,notification_file;
		private ImageView notification_iamge;
	}
}
