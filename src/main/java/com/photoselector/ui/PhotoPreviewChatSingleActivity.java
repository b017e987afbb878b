/*
 * Shows the images of one chat conversation as a full-screen swipeable pager and lets the user
 * save the current image. On each start, bindData reads the conversation id, item id and path from
 * the intent extras. chatImgList then rebuilds the photo list from the stored messages, and
 * chatImgPosition picks the starting page. The adapter builds one PhotoPreview per page and hands
 * each the shared bitmap LruCache. Selecting a page whose file is missing requests a download, and
 * updateDownloadPic rebuilds the adapter at currentPosition so that pages reload.
 */
package com.photoselector.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.bean.ChatFileBean;
import com.dalrilio.photo.util.FileUtils;
import com.photoselector.model.PhotoModel;
import com.fenvavio.R;
import com.fenvavio.databinding.PhotoPreviewSpaceBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPreviewChatSingleActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private PhotoPreviewSpaceBinding binding;

	private MyPagerAdapter mPagerAdapter;
	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	private int current;
	/**
	 * Set in onCreate to the most recent instance, which is also added to
	 * OverallSituation.contextList.
	 */
	public static PhotoPreviewChatSingleActivity personSpaceActivity;
	private int cacheMemory;
	/**
	 * Passed, along with the page position, to every PhotoPreview's loadImage.
	 */
	private LruCache<Integer, Bitmap> mLruCache;
	private File picFlie;
	
	/**
	 * Tapping a page image closes the preview with the same fade-out as the back button.
	 */
	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.activity_alpha_action_out, 0);
		}
	};

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if (null == photos) {
				return 0;
			}
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoPreview preview = new PhotoPreview(getApplicationContext());
			((ViewPager) container).addView(preview);
			preview.loadImage(photos.get(position), position, mLruCache, 2);
			preview.setOnClickListener(photoItemClickListener);
			return preview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are removed only while the list is non-empty.
			if (photos != null && photos.size() > 0) {
				container.removeView((View) object);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		binding = DataBindingUtil.setContentView(this, R.layout.photo_preview_space);
		personSpaceActivity = this;
		OverallSituation.contextList.add(personSpaceActivity);
		initView();
		// The cache is built before onStart calls bindData, so it exists before the adapter
		// creates any page.
		initLruCache();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Data is rebuilt on every onStart, so returning to this screen re-queries the
		// conversation and jumps back to the page named in the intent.
		bindData();
	}
	
	private void initView() {
		binding.btnBackApp.setOnClickListener(this);
		binding.lyTitle.setVisibility(View.GONE);
		binding.ivEdit.setImageResource(R.drawable.btn_pic_download);
		binding.ivEdit.setOnClickListener(this);
		binding.vpBaseApp.setOnPageChangeListener(this);
		binding.rlDescription.setVisibility(View.GONE);
	}
	
	private void initLruCache() {
		// The cast applies to maxMemory() before the division, giving a byte budget of one fifth
		// of the heap; for example, 268435456 / 5 = 53687091 bytes.
		cacheMemory = (int) Runtime.getRuntime().maxMemory() / 5;
		mLruCache = new LruCache<Integer, Bitmap>(cacheMemory) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				// Counts each bitmap by its pixel bytes, which matches the byte budget above.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}
	
	protected void bindData() {
		Bundle bundle = getIntent().getExtras();
		long conversations = bundle.getLong("objectId", 0L);
		long itemid = bundle.getLong("itemId", 0L);
		String Path = bundle.getString("path");
		
		chatImgList(conversations);
		current = chatImgPosition(Path, itemid);
		Log.e("yang", "current:" + current + " bindData:");
		mPagerAdapter = new MyPagerAdapter();
		binding.vpBaseApp.setAdapter(mPagerAdapter);
		binding.vpBaseApp.setCurrentItem(current);
		// ViewPager reports no selection when the requested item is already page 0, so
		// onPageSelected is called directly to start the missing-file download for the first
		// photo.
		if(current == 0 && photos.size() > 0){
			onPageSelected(current);
		}
	}
	
	/**
	 * Reads every message of the conversation, first the count and then rows 0..count. It uses the
	 * feedback queries when ChatSingleMars.chatSingle.isFeedback is set and the normal queries
	 * otherwise. Image references become PhotoModels in message order.
	 */
	private void chatImgList(long conversations) {
		photos.clear();
		int count = 0;
		ArrayList<ChatSingleBean> cbeans = new ArrayList<>();
		if(ChatSingleMars.chatSingle != null && ChatSingleMars.chatSingle.isFeedback){
			count = TopActivity.topActivity.adapter.selectChatSingleCountFeedback(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), conversations);
			if(count > 0){
				cbeans = TopActivity.topActivity.adapter.selectChatSingleFeedback(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), conversations, 0, count);
			}
		} else {
			count = TopActivity.topActivity.adapter.selectChatSingleCount(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), conversations);
			if(count > 0){
				cbeans = TopActivity.topActivity.adapter.selectChatSingle(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), conversations, 0, count);
			}
		}
		
		for(int i = 0; i < cbeans.size(); i++){
			String content = cbeans.get(i).getChatcontent();
			// One message matching regexOne can reference several files; each accepted resid
			// becomes one photo under FILEPATH, with the suffix returned by chatFileImgType.
			if(FileUtils.getInstance().regexOne(content)){
				ArrayList<ChatFileBean> chatFileBeans = new ArrayList<>();
				List<ChatFileBean> chatFiles = FileUtils.getInstance().regMore(content, chatFileBeans);
				for(int j = 0; j < chatFiles.size(); j++){
					// Rejects resids containing path separators or equal to "." or "..", so the
					// built path stays directly inside FILEPATH.
					if(!isPlainFileName(chatFiles.get(j).getResid())){
						continue;
					}
					PhotoModel model = new PhotoModel();
					model.setSendid(cbeans.get(i).getSendid());
					String suffix = FileUtils.getInstance().chatFileImgType(chatFiles.get(j).getResid());
					model.setOriginalPath(OverallSituation.FILEPATH + chatFiles.get(j).getResid() + suffix);
					model.setSendid(cbeans.get(i).getSendid());
					model.setItemid(cbeans.get(i).getItemid());
					model.setContent(cbeans.get(i).getChatcontent());
					photos.add(model);
				}
			} else if(content.contains("resid") && content.contains("filesize") && content.contains("filename") && !content.contains("duration")) {
				try {
					JSONObject jsonObject = new JSONObject(cbeans.get(i).getChatcontent());
					String filename = jsonObject.getString("filename");
					if(isPlainFileName(filename) && FileUtils.getInstance().suffixIsImg(filename)){
						PhotoModel model = new PhotoModel();
						model.setSendid(cbeans.get(i).getSendid());
						model.setItemid(cbeans.get(i).getItemid());
						model.setContent(cbeans.get(i).getChatcontent());
						model.setOriginalPath(OverallSituation.PhotoPATH + filename);
						photos.add(model);
					}
				} catch(JSONException e){
					// A malformed message is logged and skipped while the remaining messages still
					// load.
					Log.e("yang", "chatImgList item json error " + e.getLocalizedMessage());
				}
			}
		}
	}
	
	/**
	 * True only for a single non-empty path component. For example, "a.jpg" passes, "x/a.jpg"
	 * fails because File.getName returns "a.jpg", and "x\a.jpg" fails on the backslash.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('\\') < 0 && name.equals(new File(name).getName());
	}
	
	/**
	 * Returns the index of the first photo matching both path and item id, or 0 when none matches.
	 */
	private int chatImgPosition(String path, long itemid){
		int current = 0;
		for(int i = 0; i < photos.size(); i++){
			// Also matching itemid tells apart the same file sent in different messages.
			if(path.equals(photos.get(i).getOriginalPath()) && itemid == photos.get(i).getItemid()){
				current = i;
				break;
			}
		}
		return current;
	}
	
	/**
	 * The selected page, used when saving and by updateDownloadPic.
	 */
	private int currentPosition;

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		// Only a missing file triggers a download; files already on disk are left to the preview.
		picFlie = new File(photos.get(position).getOriginalPath());
		if(!picFlie.exists()){
			Log.e("yang", "picFlie:"+photos.get(position).getOriginalPath()+" currentPosition:" + currentPosition);
			downPic(photos.get(position));
		}
	}
	
	private void downPic(PhotoModel model){
		// JSON file messages request by their resid, tagged with CHAT_IMG and the filename.
		if(model.getContent().contains("resid") && model.getContent().contains("filesize") && model.getContent().contains("filename")){
			try {
				JSONObject jsonObject = new JSONObject(model.getContent());
				FileUtils.getInstance().getResFileInfoRequest(jsonObject.getString("resid")
						, ChatSingleMars.CHAT_IMG + ":" + jsonObject.getString("filename"));
			} catch (Exception e) {}
		} else if(FileUtils.getInstance().regexOne(model.getContent())){
			// The default resid is the path with FILEPATH removed, which still carries the suffix.
			// The loop replaces it with the resid whose rebuilt path equals this photo's path
			// exactly.
			String resid = model.getOriginalPath().replace(OverallSituation.FILEPATH, "");
			List<ChatFileBean> chatFiles = FileUtils.getInstance().regMore(model.getContent(), new ArrayList<ChatFileBean>());
			for(ChatFileBean chatFile : chatFiles){
				String id = chatFile.getResid();
				if(model.getOriginalPath().equals(OverallSituation.FILEPATH + id + FileUtils.getInstance().chatFileImgType(id))){
					resid = id;
					break;
				}
			}
			// The request tag carries the sender id and item id of the message.
			FileUtils.getInstance().getResFileInfoRequest(resid
					, ChatSingleMars.CHAT_COMM_FILE + ":" + model.getSendid() + ":" + model.getItemid());
		}
	}
	
	/**
	 * A fresh adapter forces every page to be re-instantiated, so a newly downloaded file gets
	 * loaded; the pager then returns to currentPosition.
	 */
	public void updateDownloadPic(){
		mPagerAdapter = new MyPagerAdapter();
		binding.vpBaseApp.setAdapter(mPagerAdapter);
		binding.vpBaseApp.setCurrentItem(currentPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_app:
			finish();
			overridePendingTransition(R.anim.activity_alpha_action_out, 0);
			break;
		case R.id.iv_edit:
			String path = photos.get(currentPosition).getOriginalPath();
			// Images under PhotoPATH are copied into FILEPATH under their last path segment before
			// the media scanner is told about the copy. Other images are scanned where they are.
			if(path.contains(OverallSituation.PhotoPATH)){
				String[] temp = path.split("/");
				String newPath = OverallSituation.FILEPATH + temp[temp.length-1];
				File formFile = new File(path);
				File to = new File(newPath);
				try {
					// fileCopyForSave wraps any failure in a RuntimeException, which this catch
					// turns into the failure toast.
					fileCopyForSave(formFile, to);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + to)));
					Toast.makeText(this, "图片已保存到rizhaot/file文件夹", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(this, "保存图片失败!", Toast.LENGTH_SHORT).show();
				}
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path))); 
				Toast.makeText(this, "图片已保存到rizhaot/file文件夹!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Copies the file with one transferTo call over the source's full size. FileOutputStream
	 * truncates an existing target first. Errors while closing are swallowed.
	 */
	private void fileCopyForSave(File from, File to) {
		FileInputStream fis = null;
		FileOutputStream os = null;
		FileChannel source = null;
		FileChannel target = null;
		try {
			fis = new FileInputStream(from);
			os = new FileOutputStream(to);
			source = fis.getChannel();
			target = os.getChannel();

			long count = source.size();
			source.transferTo(0, count, target);

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				fis.close();
				target.close();
				os.close();
				source.close();
			} catch (IOException e) {
			}
		}
	}

}
