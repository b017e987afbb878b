/*
 * On create the screen registers with EventBus and posts getInformationInfo with the user id,
 * session key, OS "2" and the notice id; mHandler takes the reply and show fills the views. Delete
 * posts deleteInformation with the same parameters. The reply comes back as what 3, and on success
 * the list screen drops the row and this screen closes. Attachment taps go through openFile, which
 * opens a local copy or downloads. The download result arrives as an EventBusPojo and is matched
 * through downloading.
 */
package com.dalrilio.school;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One school notice ("informid"; "type" 1 received, 2 sent by the user): title, sender and time,
 * text, pictures (opened in PhotoPreviewActivity), voice and attachments, from schoolinformation /
 * getInformationInfo in the shape SendSchoolNoticeActivity sends. An attachment not yet on the
 * phone is downloaded first (asking with SchoolDialogSure 4 when not on Wi-Fi, which calls
 * updataFile); a sent notice can be deleted (SchoolDialogSure 2, which calls returnDel).
 */
public class SchoolNoticeDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static handle to the live screen. onDestroy clears it only while it still points here, so an
	 * older instance never clears a newer one.
	 */
	public static SchoolNoticeDetailsActivity schoolNoticeDetailsActivity;
	/**
	 * The notice id comes from the intent and is 0 when missing; it is sent as ItemId in both
	 * requests.
	 */
	private int informid;
	private TextView notice_detail_title, notice_detail_sender, notice_detail_content, notice_detail_audio;
	private ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
	/**
	 * fileNames and fileUrls are refilled together in show, so index i in each refers to the same
	 * attachment; openFile, updataFile and downloadEvent rely on that pairing.
	 */
	private ArrayList<String> fileNames = new ArrayList<String>();
	private ArrayList<String> fileUrls = new ArrayList<String>();
	private ImageAdapter imageAdapter;
	private ArrayAdapter<String> fileAdapter;
	private String audioUrl;
	private MediaPlayer mediaPlayer;
	/**
	 * downloading is the index whose download is awaited and is -1 when none is. pendingFile is
	 * the index last tapped; it is kept so that the dialog can call updataFile later.
	 */
	private int downloading = -1;
	private int pendingFile = -1;

	/**
	 * Built on the main thread, so show and the toasts run there. what 1 is the detail reply and 3
	 * is the delete reply. Any other what, a false Result or any exception shows the timeout
	 * toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// msg.obj must be the response String. Anything else throws, and the catch below
				// reports it as a timeout.
				JSONObject json = new JSONObject((String) msg.obj);
				if (msg.what == 1 && json.getBoolean("Result")) {
					show(json.getJSONObject("Data"));
				} else if (msg.what == 3 && json.getBoolean("Result")) {
					Toast.makeText(SchoolNoticeDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// The list screen may already be gone, so its static is checked before
					// dataDel.
					if (SchoolNoticeActivity.schoolNoticeActivity != null) {
						SchoolNoticeActivity.schoolNoticeActivity.dataDel();
					}
					finish();
				} else {
					Toast.makeText(SchoolNoticeDetailsActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(SchoolNoticeDetailsActivity.this, "网络超时！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_notice_detail_page);
		schoolNoticeDetailsActivity = this;
		OverallSituation.contextList.add(this);
		EventBus.getDefault().register(this);
		informid = getIntent().getIntExtra("informid", 0);
		findViewById(R.id.main_header_back).setOnClickListener(this);
		View notice_detail_del = findViewById(R.id.notice_detail_del);
		notice_detail_del.setOnClickListener(this);
		// The delete button shows only when type is 2. A missing type counts as 1, which hides it.
		notice_detail_del.setVisibility(getIntent().getIntExtra("type", 1) == 2 ? View.VISIBLE : View.GONE);
		notice_detail_title = (TextView) findViewById(R.id.notice_detail_title);
		notice_detail_sender = (TextView) findViewById(R.id.notice_detail_sender);
		notice_detail_content = (TextView) findViewById(R.id.notice_detail_content);
		notice_detail_audio = (TextView) findViewById(R.id.notice_detail_audio);
		notice_detail_audio.setOnClickListener(this);
		GridView notice_detail_images = (GridView) findViewById(R.id.notice_detail_images);
		imageAdapter = new ImageAdapter();
		notice_detail_images.setAdapter(imageAdapter);
		notice_detail_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The whole photo list and the tapped position go to the preview so that it can
				// page through every picture.
				bundle.putSerializable("photos", photos);
				bundle.putInt("type", 1);
				bundle.putInt("position", position);
				CommonUtils.launchActivity(SchoolNoticeDetailsActivity.this, PhotoPreviewActivity.class, bundle);
			}
		});
		ListView notice_detail_files = (ListView) findViewById(R.id.notice_detail_files);
		// The adapter wraps fileNames itself, so show only needs notifyDataSetChanged after
		// refilling that list.
		fileAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileNames);
		notice_detail_files.setAdapter(fileAdapter);
		notice_detail_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openFile(position);
			}
		});
		initData();
	}

	/**
	 * Shared parameters for the detail and delete posts. The user and session are read from
	 * MarsControl on each call rather than cached.
	 */
	private Map<String, String> baseMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
		map.put("SessionKey", MarsControl.getSingleton().sessionKey);
		map.put("OS", "2");
		map.put("ItemId", informid + "");
		return map;
	}

	private void initData() {
		OkhttpRequest.getInstance().postInit(ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "getInformationInfo"),
				mHandler, baseMap(), 1, 2);
	}

	/**
	 * Title and Content are required: getString throws when either is missing, mHandler reports a
	 * timeout, and the rest stays unshown. Every other key is read with opt.
	 */
	private void show(JSONObject data) throws Exception {
		notice_detail_title.setText(data.getString("Title"));
		notice_detail_sender.setText(data.optString("SenderName") + "  " + data.optString("SendTime"));
		notice_detail_content.setText(data.getString("Content"));
		// Cleared before refilling so that a repeated reply does not double the lists.
		photos.clear();
		JSONArray images = data.optJSONArray("Images");
		for (int i = 0; images != null && i < images.length(); i++) {
			PhotoModel model = new PhotoModel();
			model.setOriginalPath(CommonUtil.getInstance().Resid2HttpUrl(images.getJSONObject(i).getString("Resid")));
			photos.add(model);
		}
		imageAdapter.notifyDataSetChanged();
		// Audios is read as one object, not an array. When it is absent, audioUrl stays null and
		// the voice label is left unchanged.
		JSONObject audio = data.optJSONObject("Audios");
		if (audio != null) {
			audioUrl = CommonUtil.getInstance().Resid2HttpUrl(audio.getString("Resid"));
			notice_detail_audio.setText("语音 " + audio.optInt("Duration") + "秒");
			notice_detail_audio.setVisibility(View.VISIBLE);
		}
		fileNames.clear();
		fileUrls.clear();
		JSONArray files = data.optJSONArray("Attachments");
		for (int i = 0; files != null && i < files.length(); i++) {
			// Only the last path segment of FileName is kept, so "docs/plan.pdf" becomes
			// "plan.pdf". That name serves as both the list text and the local file name under
			// FILEPATH.
			fileNames.add(new File(files.getJSONObject(i).getString("FileName")).getName());
			fileUrls.add(CommonUtil.getInstance().Resid2HttpUrl(files.getJSONObject(i).getString("Resid")));
		}
		fileAdapter.notifyDataSetChanged();
	}

	private void openFile(int position) {
		// A file with this name under FILEPATH opens at once; any file of that name counts, and
		// its contents are not checked.
		if (new File(OverallSituation.FILEPATH + fileNames.get(position)).exists()) {
			CommonUtil.getInstance().openFilePath(this, fileNames.get(position));
		} else if (CommonUtils.isWifi(this)) {
			// On Wi-Fi the download starts without asking; otherwise dialog 4 asks first and calls
			// updataFile on confirm.
			pendingFile = position;
			updataFile();
		} else {
			pendingFile = position;
			new SchoolDialogSure(this, R.style.dialog, 4).show();
		}
	}

	/** Downloads the attachment the user asked for (confirmed on SchoolDialogSure 4 off Wi-Fi). */
	public void updataFile() {
		// Returns when no attachment has been tapped yet.
		if (pendingFile < 0) {
			return;
		}
		// Only one index is tracked, so starting again replaces it, and the next completion event
		// applies to the new index.
		downloading = pendingFile;
		ClientConnImp.getSingleton().NetDownloadWebFile(fileUrls.get(downloading), null,
				OverallSituation.FILEPATH + fileNames.get(downloading), 0, "notice_file");
		Toast.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
	}

	/** The download started by updataFile ended (module file task, cmd 105). */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downloadEvent(EventBusPojo pojo) {
		// Ignores events for other screens and other commands, and any event that arrives when no
		// download is awaited.
		if (!SchoolNoticeDetailsActivity.class.equals(pojo.cls) || pojo.cmd != 105 || downloading < 0) {
			return;
		}
		if (pojo.mType == EventBusPojo.type.success) {
			CommonUtil.getInstance().openFilePath(this, fileNames.get(downloading));
		} else {
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		}
		// Reset after success and failure alike, so a later stray event is ignored.
		downloading = -1;
	}

	/** Deletes the notice (confirmed on SchoolDialogSure 2). */
	public void returnDel() {
		OkhttpRequest.getInstance().postInit(ClientConnImp.getSingleton().NetQueryWebApi("schoolinformation", "deleteInformation"),
				mHandler, baseMap(), 3, 4);
	}

	/**
	 * A tap while a player exists releases it instead of starting again, so the label toggles
	 * playback.
	 */
	private void playAudio() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			return;
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(audioUrl);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// After a full play the player is released here and the field is cleared, so
					// the next tap starts afresh.
					mp.release();
					mediaPlayer = null;
				}
			});
			// prepare runs synchronously on this thread before start.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Toast.makeText(this, "语音播放失败", Toast.LENGTH_SHORT).show();
			mediaPlayer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.notice_detail_del:
			new SchoolDialogSure(this, R.style.dialog, 2).show();
			break;
		case R.id.notice_detail_audio:
			playAudio();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releasing here stops any playback still running when the screen closes.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		if (schoolNoticeDetailsActivity == this) {
			schoolNoticeDetailsActivity = null;
		}
		super.onDestroy();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(SchoolNoticeDetailsActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each cell is a square a quarter of the screen wide, for example 270 px on a
				// screen 1080 px wide.
				int size = getResources().getDisplayMetrics().widthPixels / 4;
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			// Glide shows default_img until the remote picture arrives, and a reused cell gets a
			// fresh request for its new position.
			Glide.with(SchoolNoticeDetailsActivity.this).load(photos.get(position).getOriginalPath())
					.placeholder(R.drawable.default_img).into(iv);
			return iv;
		}
	}
}
