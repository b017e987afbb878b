/*
 * Shows a swipeable full-screen preview of one album's photos, built from the photo list, ids,
 * owner flag, album id and start position in the launching intent. The owner can edit a photo's
 * description, delete it or save the original to external storage, while a visitor can view and
 * save. Network calls run on plain threads through OkhttpRequest and report back through mhandler,
 * whose message codes drive the UI updates. The pager, photos, idsArrayList and descripArrayList
 * are all indexed by current, and updatePhotos removes from all three lists together. Paging, the
 * total count and the video flags are read from the static AlbumListNewActivity instance, which
 * must be non-null while this screen is open.
 */
package com.photoselector.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SoftKeyBoardListener;
import com.renlelin.video.ClassSpaceVideoPlayActivityLowerVersion;
import com.renlelin.video.ClassSpaceVideoPlayActivity_2;
import com.dalrilio.AlbumListActivity;
import com.dalrilio.AlbumListNewActivity;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.util.AnimationUtil;
import com.fenvavio.R;
import com.fenvavio.databinding.PhotoPreviewSpaceNewBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片预览
 * 
 */
public class PhotoPreviewPersonSpaceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	private PhotoPreviewSpaceNewBinding binding;

	/**
	 * Pager contents; bindData reads it from the intent, and updata may later replace it with
	 * AlbumListNewActivity's selected list.
	 */
	public ArrayList<PhotoModel> photos;
	/**
	 * Static handle to the live instance, set in onCreate and cleared on back, close and destroy;
	 * the dialogs and prompts in this class are created against it.
	 */
	public static PhotoPreviewPersonSpaceActivity personSpaceActivity;
	/**
	 * Index of the shown page, used as the shared index into photos, idsArrayList and
	 * descripArrayList.
	 */
	protected int current;
	/**
	 * List size for which the next page was last requested; -1 ensures the first check in
	 * onPageSelected can pass.
	 */
	private int loadRequestedSize = -1;

	/**
	 * True while the top bar and description are animated out of view by a photo tap.
	 */
	protected boolean isUp;

	private int group_id;    //相册id
	private String userid;	//发起请求用户ID
	/**
	 * Server photo ids parallel to photos; the entry at current is sent for delete and description
	 * edits.
	 */
	private ArrayList<String> idsArrayList;

	/**
	 * Descriptions parallel to photos; null until parseDescrip gets a non-empty data field.
	 */
	private ArrayList<String> descripArrayList;
	 //图片缓存
	private LruCache<Integer, Bitmap> mLruCache;
	/**
	 * Cache budget in bytes, because sizeOf measures each bitmap in bytes.
	 */
	private int cacheMemory;//缓存分配内存

	/**
	 * True for the album owner; false hides delete and disables description editing.
	 */
	private boolean isUser;

	MyPagerAdapter mPagerAdapter;

	/**
	 * Created while the activity's fields are set up, so messages from the worker threads are
	 * handled on the main thread.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before any case, so every reply, success or failure, closes the progress dialog
			// opened by loading().
			loadingFinish();
			switch (msg.what) {
				case 1:   //图片保存
					try {
						String dirPath = (String)msg.obj;
						CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity,
								"已保存到相册", true, null);
						// Asks the media scanner to index the saved file so it shows up in the
						// system gallery.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dirPath)));
					} catch (Exception e) {
						Log.e("yang", "save picture failer");
					}
					break;
				case 2:    //图片保存请求出错
					CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity,
							"图片保存失败，请稍后再试", true, null);
					break;

				case 3:
					// msg.obj holds a zero-based position, so position 0 is shown as picture 1.
					int position = (Integer)msg.obj;
					Toast.makeText(PhotoPreviewPersonSpaceActivity.this, "当前为第" + (position + 1) + "张图片", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					// Only arg1 == 1 counts as a successful delete; any other value leaves the
					// list untouched.
					if(msg.arg1 == 1){
						CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity,
								"图片删除成功", true, null);
						updatePhotos();
					}
					break;
				case 5:
					// arg1 picks the failure text: 1 for delete, 2 for description edit, 3 for a
					// general request error.
					switch(msg.arg1){
						case 1:
							CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity,
									"图片删除失败，请稍后再试", false, null);
							break;
						case 2:
							CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity,
									"图片编辑失败，请稍后再试", false, null);
							break;
						case 3:
							Toast.makeText(PhotoPreviewPersonSpaceActivity.this, "请求出错，请稍后重试", Toast.LENGTH_SHORT).show();
							break;
					}
					break;
				case 6:
					String result = (String)msg.obj;
					parseDescrip(result);
					break;
				case 7:
					String strResult = (String)msg.obj;
					CommonUtil.getInstance().promptInfoTop(binding.tvTitle, personSpaceActivity,
							"图片编辑成功", true, null);
					//更新描述
					binding.tvDesciption.setText(binding.edDesciption.getText().toString());
					foldContent(binding.tvDesciption.getLineCount());
					if (descripArrayList != null) {
						// Writes the new text back to the list so that swiping away and back still
						// shows it.
						descripArrayList.set(current, binding.edDesciption.getText().toString());
					}
					binding.rlDescription2.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, which DataBindingUtil.setContentView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);

		binding = DataBindingUtil.setContentView(this, R.layout.photo_preview_space_new);
		// Set before initView and bindData because click handlers, prompts and dialogs use the
		// static reference.
		personSpaceActivity = this;
		OverallSituation.contextList.add(PhotoPreviewPersonSpaceActivity.personSpaceActivity);
		initView();
		// Runs before bindData so the cache exists by the time the pager builds its pages.
		initLruCache();
		bindData();
	}

	private void initView() {

		binding.albumVideo.setOnClickListener(this);
		binding.btnBackApp.setOnClickListener(this);
		binding.ivEdit.setOnClickListener(this);
		binding.vpBaseApp.setOnPageChangeListener(this);

		binding.tvCancel.setOnClickListener(this);
		binding.tvDel.setOnClickListener(this);

		binding.tvCancel.setOnClickListener(this);
		binding.rlDescription.setOnClickListener(this);
		binding.tvSave.setOnClickListener(this);

		//描述收起展开控制
		binding.tvFold.setVisibility(View.GONE);
		binding.tvFold.setOnClickListener(this);
		binding.btnSend.setOnClickListener(this);
		binding.edDesciption.setSelection(binding.tvDesciption.getText().length());

		//软键盘显示隐藏监听
		new SoftKeyBoardListener(this);
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
				// Swiping is locked while the keyboard is up so the pager cannot change the photo
				// being edited.
				binding.vpBaseApp.setNoScroll(true);
			}

			@Override
			public void keyBoardHide(int height) {
				//判断长按编辑框是否显示,显示禁止滚动,没显示恢复滚动
				if(binding.rlEditPhotos.getVisibility() == View.GONE){
					binding.vpBaseApp.setNoScroll(false);
				}else{
					binding.vpBaseApp.setNoScroll(true);
				}
				// Closing the keyboard also closes the description editor panel.
				binding.rlDescription2.setVisibility(View.GONE);
			}
		});
	}

	protected void bindData() {

		Bundle bundle = getIntent().getExtras();
		// Without a photos extra nothing is loaded and no adapter is set, leaving the pager empty.
		if (bundle.containsKey("photos")) {
			photos = (ArrayList<PhotoModel>) bundle.getSerializable("photos");
			idsArrayList = (ArrayList<String>) bundle.getSerializable("ids");
			isUser = bundle.getBoolean("isUser");
			group_id = bundle.getInt("group_id");
			Log.e("yang", "group_id :"+group_id);

			userid = getIntent().getStringExtra("userid");
			String photoTitle = getIntent().getStringExtra("photoName");
			binding.tvTitle.setText(photoTitle);
			// Zero-based start page; defaults to 0 when the caller sends no position.
			current = bundle.getInt("position", 0);
			getPhotos();   //获取图片描述

			// The total is the album's full record count, not the number of photos loaded so far.
			binding.tvPercent.setText((current + 1) + "/"+AlbumListNewActivity.albumListNewActivity.record_count);
			//判断是否为视频
			if(AlbumListNewActivity.albumListNewActivity.photoSuffixArrayList.get(0)){
				binding.albumVideo.setVisibility(View.VISIBLE);
				videoPath = AlbumListNewActivity.albumListNewActivity.mapVideo.get(AlbumListNewActivity.albumListNewActivity.photoIdArrayList.get(0));
			}else{
				binding.albumVideo.setVisibility(View.GONE);
			}
			mPagerAdapter = new MyPagerAdapter();
			binding.vpBaseApp.setAdapter(mPagerAdapter);
			binding.vpBaseApp.setCurrentItem(current);
			// Visitors get no delete entry, no edit icon or hint, and a disabled description area
			// so tapping cannot open the editor.
			if(!isUser){
				//访客不可进行修改及删除
				binding.tvDel.setVisibility(View.GONE);
				binding.ivEditIcon.setVisibility(View.GONE);
				binding.tvDesciption.setHint("");
				binding.rlDescription.setEnabled(false);

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops all cached bitmaps when the screen goes away.
		if(mLruCache != null){
			mLruCache.evictAll();
		}
		OverallSituation.contextList.remove(this);
		PhotoPreviewPersonSpaceActivity.personSpaceActivity = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Clears the static handle and finishes; the event is still passed to super
			// afterwards.
			case KeyEvent.KEYCODE_BACK:
				PhotoPreviewPersonSpaceActivity.personSpaceActivity = null;
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Video address for the current page, set from AlbumListNewActivity.mapVideo when the page is
	 * a video.
	 */
	private String videoPath = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.album_video:   //查看视频
				Intent intent;
				// API 21 and above use ClassSpaceVideoPlayActivity_2; older devices get the
				// lower-version player.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					intent = new Intent(PhotoPreviewPersonSpaceActivity.personSpaceActivity, ClassSpaceVideoPlayActivity_2.class);
				}else{
					intent = new Intent(PhotoPreviewPersonSpaceActivity.personSpaceActivity, ClassSpaceVideoPlayActivityLowerVersion.class);
				}
				intent.putExtra("videoPath", videoPath);
				PhotoPreviewPersonSpaceActivity.personSpaceActivity.startActivity(intent);
				break;

			case R.id.btn_back_app:
				PhotoPreviewPersonSpaceActivity.personSpaceActivity = null;
				hideSoftInput();
				finish();
				break;
			case R.id.btn_send:
				// An empty description is refused with a toast and no request is sent.
				if(!TextUtils.isEmpty(binding.edDesciption.getText().toString())){
					hideSoftInput();
					//修改图片描述
					updateDescrip();
				}else {
					Toast.makeText(PhotoPreviewPersonSpaceActivity.personSpaceActivity, "描述不能为空！", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.iv_edit:
				savePic();
				break;
			case R.id.rl_description:
				// Opens the editor only when it is hidden, then focuses the field and forces the
				// keyboard up.
				if(binding.rlDescription2.getVisibility() == View.GONE){
					binding.rlDescription2.setVisibility(View.VISIBLE);
					binding.edDesciption.setFocusable(true);
					binding.edDesciption.setFocusableInTouchMode(true);
					binding.edDesciption.requestFocus();
					//显示软键盘
					InputMethodManager inputManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(binding.edDesciption, InputMethodManager.SHOW_FORCED);
				}

				break;
			case R.id.tv_cancel:  //取消
				hideLayout();
				break;
			case R.id.tv_del:   //删除
				hideLayout();
				// Stores the dialog in OverallSituation.deleteDialog so it is reachable outside
				// this class.
				OverallSituation.deleteDialog = new DeleteDialog(PhotoPreviewPersonSpaceActivity.this,
						R.style.dialog, "删除此图片", 14, 1);
				OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
				OverallSituation.deleteDialog.show();
				break;
			case R.id.tv_save:  //保存
				hideLayout();
				//保存图片
				savePic();
				break;
			case R.id.tv_fold:
				//点击收起按钮
				if("展开".equals(binding.tvFold.getText())){
					binding.tvFold.setText("收起");
					binding.tvDesciption.setMaxLines(Integer.MAX_VALUE);
					binding.tvDesciption.requestLayout();
				}else{
					binding.tvFold.setText("展开");
					binding.tvDesciption.setMaxLines(5);
					binding.tvDesciption.requestLayout();
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Shows the progress dialog, then sends the current photo's id as photolist to
	 * UserPhoto.DeletePhoto on a worker thread; an exception there is only logged.
	 */
	public void delPhoto(){
		loading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlQuery = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi");
				String url = urlQuery + "?service=UserPhoto.DeletePhoto";
				try {
					Map<String, String> map = new HashMap<>();
					map.put("photolist", "" +idsArrayList.get(current));
					OkhttpRequest.getInstance().delPhotoPersonSpace(map, url, mhandler, 1);
				} catch (Exception e) {
					Log.e("yang", "删除图片测试出错 :" +e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Requests all photos of this album for userid and group_id on a worker thread, to get their
	 * descriptions.
	 */
	private void getPhotos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlQuery = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi");
				String url = urlQuery + "?service=UserPhoto.SelectAllPhoto";
				Log.e("yang" , "根据相册id获取相册列表 url:" + url);
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", userid);
					params.put("groupid", "" + group_id);
					// Passes mhandler and the tag 3 to OkhttpRequest; how the reply is posted is
					// decided inside that class.
					OkhttpRequest.getInstance().delPhotoPersonSpace(params, url, mhandler, 3);
				} catch (Exception e) {
					Log.e("yang" , "获取所有相册图片描述 :" + e.getMessage());
				}

			}
		}).start();
	}

	//解析相册描述
	private void parseDescrip(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// A missing data key throws JSONException and is logged; an empty one leaves
			// descripArrayList null and the description UI unchanged.
			if(!TextUtils.isEmpty(object.getString("data"))){
				Log.e("yang", "ni mei de " +result);
				JSONArray jsonArray = new JSONArray(object.getString("data"));
				// Builds a fresh list in reply order, so entry i is expected to match pager
				// position i.
				descripArrayList = new ArrayList<>();
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject obj = jsonArray.getJSONObject(i);
					String des = obj.getString("fld_img_briefing");
					descripArrayList.add(des);
				}
				binding.tvDesciption.setText(descripArrayList.get(current));
				binding.tvFold.setVisibility(View.VISIBLE);
				foldContent(binding.tvDesciption.getLineCount());
				binding.edDesciption.setText(descripArrayList.get(current));
				// Puts the cursor at the end of the editable text.
				binding.edDesciption.setSelection(descripArrayList.get(current).length());
			}
		} catch (JSONException e) {
			Log.e("yang","parseDescrip error :" +e.getMessage());
		}
	}

	//修改图片描述
	private void updateDescrip() {
		// Hides the editor before sending, then posts userid, photoid and content to
		// UserPhoto.UpdatePhoto from a worker thread.
		loading();
		binding.rlDescription2.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<>();
				map.put("userid", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
				map.put("photoid", "" + idsArrayList.get(current));
				map.put("content", binding.edDesciption.getText().toString());
				String url = ClientConnImp.getSingleton().NetQueryWebApi("mobile", "me_phalapi");
				url =url + "?service=UserPhoto.UpdatePhoto";
				Log.e("yang" , "url :" + url + " photoid:"+idsArrayList.get(current) +" content:"+binding.edDesciption.getText());
				OkhttpRequest.getInstance().delPhotoPersonSpace(map, url, mhandler, 2);
			}
		}).start();

	}

	/**
	 * Swaps in the list AlbumListNewActivity has loaded and tells the pager its count changed.
	 */
	public void updata() {
		photos = AlbumListNewActivity.albumListNewActivity.selected;
		// getItemPosition is not overridden, so PagerAdapter treats pages already built as
		// unchanged; this mainly lets the pager reach newly loaded entries.
		mPagerAdapter.notifyDataSetChanged();
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page is a new PhotoPreview that loads its photo through the shared LruCache and
			// shares one tap listener.
			final PhotoPreview imageView = new PhotoPreview(
					getApplicationContext());
			((ViewPager) container).addView(imageView);
			imageView.loadImage(photos.get(position), position, mLruCache, 1);
			imageView.setOnClickListener(photoItemClickListener);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are removed only while photos is non-empty.
			if (photos != null && photos.size() > 0) {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Loads the next page once the user is within five of the end of the loaded list and more
		// records exist; with 20 loaded of 50, position 16 passes because 16 > 15.
		if(AlbumListNewActivity.albumListNewActivity.photoUrlArrayList.size() < AlbumListNewActivity.albumListNewActivity.record_count &&
				position > AlbumListNewActivity.albumListNewActivity.photoUrlArrayList.size()-5 &&
				loadRequestedSize != AlbumListNewActivity.albumListNewActivity.photoUrlArrayList.size()){
			// Records the size the request was made for, so swiping to 17–19 while 20 are still
			// loaded does not request again.
			loadRequestedSize = AlbumListNewActivity.albumListNewActivity.photoUrlArrayList.size();
			//接近已加载图片末尾时加载下一页
			AlbumListNewActivity.albumListNewActivity.page++;
			AlbumListNewActivity.albumListNewActivity.initData();
		}
		current = position;
		binding.tvPercent.setText((current + 1) + "/"+AlbumListNewActivity.albumListNewActivity.record_count);
		//判断是否为视频
		if(AlbumListNewActivity.albumListNewActivity.photoSuffixArrayList.get(current)){
			binding.albumVideo.setVisibility(View.VISIBLE);
			videoPath = AlbumListNewActivity.albumListNewActivity.mapVideo.get(AlbumListNewActivity.albumListNewActivity.photoIdArrayList.get(current));
		}else{
			binding.albumVideo.setVisibility(View.GONE);
		}

		//更新图片描述
		if (descripArrayList!= null && descripArrayList.size() > 0){
			binding.tvDesciption.setText(descripArrayList.get(current));
			binding.tvFold.setText("展开");
			foldContent(binding.tvDesciption.getLineCount());
			binding.edDesciption.setText(descripArrayList.get(current));
			binding.edDesciption.setSelection(descripArrayList.get(current).length());
		}
	}

	//内容折叠展开
	private void foldContent(final int lineCount){
		// Posted so the check runs after the pending layout, when the TextView has a Layout to
		// measure.
		binding.tvDesciption.post(new Runnable() {
			@Override
			public void run() {
				if(judgeFull(lineCount)){
					binding.tvFold.setVisibility(View.VISIBLE);
					binding.tvDesciption.setMaxLines(5);
					binding.tvDesciption.requestLayout();
				}else{
					binding.tvFold.setVisibility(View.GONE);
				}
			}
		});
	}

	//判断文本是否超过5行
	private boolean judgeFull(int lineCount) {

		boolean bool = false;
		// With fewer than 5 lines the text fits and false is returned; otherwise it compares the
		// one-line width of the whole text with the widths of the first five lines added together.
		if(lineCount >= 5){
			float lineWidth = 0.0f;
			for(int i = 0; i < 5; i++){
				lineWidth += binding.tvDesciption.getLayout().getLineWidth(i);
			}
			// Example: five lines of 300 px give 1500 px; text measuring 1800 px has more than
			// five lines' worth, so true.
			if(binding.tvDesciption.getPaint().measureText(binding.tvDesciption.getText().toString()) > lineWidth){
				bool = true;
			}
		}

		return bool;
	}

	//加载进度条
	private void loading(){
		// Creates the shared progress dialog on the static activity handle; mhandler dismisses it
		// on the next reply.
		LoadProgressDialog.createDialog(PhotoPreviewPersonSpaceActivity.personSpaceActivity);
		LoadProgressDialog.customProgressDialog.setTextName("正在执行");
		LoadProgressDialog.customProgressDialog.setCloseable(1);
	}

	//加载完成
	private void loadingFinish(){
		if(LoadProgressDialog.customProgressDialog != null){
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	/**
	 * A tap first closes the keyboard, then closes the editor or the long-press panel if one is
	 * shown, and only otherwise toggles the top bar and description in or out.
	 */
	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSoftInput();
			if(binding.rlDescription2.getVisibility() == View.VISIBLE){
				binding.rlDescription2.setVisibility(View.GONE);
			}else if(binding.rlEditPhotos.getVisibility() == View.VISIBLE){
				hideLayout();
			}else if(isUp == false){
				binding.tvDesciption.setEnabled(false);
				// setFillAfter keeps both views at their end positions; isUp records which way
				// they went.
				new AnimationUtil(getApplicationContext(), R.anim.translate_up)
						.setInterpolator(new LinearInterpolator())
						.setFillAfter(true).startAnimation(binding.layoutTopApp);
				new AnimationUtil(getApplicationContext(), R.anim.translate_down)
						.setInterpolator(new LinearInterpolator())
						.setFillAfter(true).startAnimation(binding.rlDescription);
				isUp = true;
			}else{
				binding.tvDesciption.setEnabled(true);
				new AnimationUtil(getApplicationContext(),
						R.anim.translate_down_current)
						.setInterpolator(new LinearInterpolator())
						.setFillAfter(true)
						.startAnimation(binding.layoutTopApp);
				new AnimationUtil(getApplicationContext(),
						R.anim.translate_up_current)
						.setInterpolator(new LinearInterpolator())
						.setFillAfter(true)
						.startAnimation(binding.rlDescription);
				isUp = false;

			}
		}
	};

	//隐藏软键盘
	private void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports it is active.
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(binding.edDesciption.getWindowToken(), 0);
		}
	}

	//长按布局的消失、出现动画
	private void hideLayout(){
		// Re-enables the description tap only for the owner, matching the visitor lock set in
		// bindData.
		if(isUser){
			binding.rlDescription.setEnabled(true);
		}
		binding.vpBaseApp.setNoScroll(false);
		AlphaAnimation animation = new AlphaAnimation(1.0f,0.0f);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Set GONE at the end of the 300 ms fade so the panel stays visible while it fades
				// out.
				binding.rlEditPhotos.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		binding.rlEditPhotos.startAnimation(animation);
	}

	private void showLayout(){
		binding.rlDescription.setEnabled(false);
		binding.vpBaseApp.setNoScroll(true);
		// Fades in only from GONE, so a second call while the panel is visible does not restart
		// the animation.
		if(binding.rlEditPhotos.getVisibility() == View.GONE){
			binding.rlEditPhotos.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setFillAfter(true);
			animation.setDuration(300);
			binding.rlEditPhotos.startAnimation(animation);
		}

	}

	private void savePic() {
		//图片路径
		final String path = photos.get(current).getOriginalPath();
		try {
			// A null original path makes split throw; the catch only logs and nothing is saved.
			String[] str = path.split("/");
			// The file is saved under /fenvavio/file/ using the last path segment of the original
			// path, so two photos with the same file name share one target and the second is
			// reported as already existing.
			final String saveTo = "/fenvavio/file/" + str[str.length - 1];
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()  + saveTo);
			// Downloads on a worker thread only when no file with that name exists; mhandler
			// reports the result.
			if(!file.exists()){
				new Thread(new Runnable() {
					@Override
					public void run() {
						OkhttpRequest.getInstance().downFile(path, saveTo, mhandler);
					}
				}).start();

			}else {
				CommonUtil.getInstance().promptInfoTop(binding.tvTitle,  PhotoPreviewPersonSpaceActivity.personSpaceActivity,
						"图片已存在", true, null);
			}

		} catch (Exception e) {
			Log.e("yang", "picture split failer");
		}
	}

	private void initLruCache() {
		// A fifth of the process's maximum heap in bytes; with 256 MB that is about 51 MB, room
		// for six 1080×1920 ARGB_8888 bitmaps of 8,294,400 bytes each.
		cacheMemory = (int) Runtime.getRuntime().maxMemory() / 5;
		mLruCache = new LruCache<Integer, Bitmap>(cacheMemory) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				// Counts each bitmap in bytes so that entries are measured in the same unit as
				// cacheMemory.
				return value.getRowBytes() * value.getHeight();
			};
		};
	}

	private void updatePhotos(){
		//更新相册预览中已删除的图片
		AlbumListActivity.albumListActivity.updatePhotosInfo(current);
		// descripArrayList is only set once the description reply is parsed, so it may still be
		// null here.
		photos.remove(current);
		idsArrayList.remove(current);
		if (descripArrayList != null) {
			descripArrayList.remove(current);
		}
		//更新图片缓存
		this.mLruCache.evictAll();
		initLruCache();
		// Deleting the last remaining photo closes the screen.
		if(photos.size() == 0){
			finish();
			return;
		}
		// A new adapter makes the pager rebuild every page from the shortened list.
		binding.vpBaseApp.setAdapter(new MyPagerAdapter());
		// Deleting index 0 of 3 leaves 2, and 0 < 1 keeps index 0, so the next photo takes its
		// place; deleting index 4 of 5 leaves 4, and current becomes 3.
		if(current < photos.size()-1){
			binding.vpBaseApp.setCurrentItem(current);
		}else{
			if(photos.size() > 1){
				current = current - 1;
			}else {
				current = 0;
			}
			binding.vpBaseApp.setCurrentItem(current);
		}
		// After a delete the total shown is the local list size rather than the album record
		// count.
		binding.tvPercent.setText((current+1) + "/"+photos.size());
		if (descripArrayList != null) {
			binding.tvDesciption.setText(descripArrayList.get(current));

			binding.edDesciption.setText(descripArrayList.get(current));
			binding.edDesciption.setSelection(descripArrayList.get(current).length());
		}
	}
}
