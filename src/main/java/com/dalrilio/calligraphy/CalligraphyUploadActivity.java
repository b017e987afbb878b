/*
 * Lets a logged-in user attach one photo of a calligraphy work, type a name and submit it to the
 * event. A chosen photo reaches captureImage, which keeps the original path and starts a Tiny
 * compression whose output becomes thumbPath. sendUploadImage uploads both files, tagged "1" and
 * "2". OnUploadFileFinish collects the two resource ids, and once both are set, setUploadImage
 * posts name, image and thumb to the web API on a worker thread. A 200 reply refreshes the contest
 * list, opens CalligraphyUploadResultActivity and closes this screen.
 */
package com.dalrilio.calligraphy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity_2;
import com.dalrilio.CameraActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.util.SchoolDialogSure;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapBatchCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalligraphyUploadActivity extends BaseActivity_2 implements
		View.OnClickListener
{

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	/**
	 * Static handle set in onCreate and cleared in onDestroy or after a successful post; the
	 * toasts and the confirm dialog use it as their Context.
	 */
	public static CalligraphyUploadActivity calligraphyUploadActivity;

	private TextView upload_city, upload_school, upload_class;
	private String[] gradeArray;

	private TextView upload_xiugai, upload_tijiao;

	private EditText upload_name;
	private ImageView upload_add, upload_add_del;
	private TextView upload_zu;
	private RelativeLayout update_photo;
	private LinearLayout album_alpha;
	private Button camera_bt, photo_album_bt, photo_cancel_bt, record_bt;
	/**
	 * Photos handed to the preview screen; captureImage appends to it and the delete button clears
	 * it.
	 */
	private ArrayList<PhotoModel> selected_my = new ArrayList<PhotoModel>();

	private String[] photos_source;

	JSONObject jsonobj;
	JSONObject jsona = new JSONObject();
	/**
	 * Path of the compressed copy; null while compression runs, which makes sendUploadImage refuse
	 * to start.
	 */
	private String thumbPath;
	/**
	 * Resource ids of the original (tag 1) and compressed (tag 2) uploads; an empty string means
	 * that result has not arrived yet.
	 */
	private String imagePathId = "", thumbPathId = "";
	private String imageYPath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Without a login nothing is set up, so initView and the static handle are skipped.
		if (MarsControl.getSingleton().LoginRenlelin == null)
		{
			Control.getSingleton().programClear(this);
		}
		else
		{
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.calligraphy_upload);
			CommonUtil.getInstance().setColor(
					CalligraphyUploadActivity.this,
					getResources().getColor(R.color.font_color_white));

			calligraphyUploadActivity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("上传作品");
			main_header_back.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();

				}
			});
			initView();
		}
		super.onCreate(savedInstanceState);

	}

	private void initView()
	{
		upload_tijiao = (TextView) findViewById(R.id.upload_tijiao);
		upload_tijiao.setSelected(true);
		upload_zu = (TextView) findViewById(R.id.upload_zu);
		upload_xiugai = (TextView) findViewById(R.id.upload_xiugai);
		upload_city = (TextView) findViewById(R.id.upload_city);
		upload_school = (TextView) findViewById(R.id.upload_school);
		upload_class = (TextView) findViewById(R.id.upload_class);

		initProvinceDatas();

		upload_city.setText(getCityNameByCityId(
				"" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid(), 1));
		boolean isStudent;
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getIsStudent() == true)
			isStudent = true;
		else
			isStudent = false;
		// Students map to role 1 and everyone else to 2; only role 1 requests the school info that
		// getSchoolInfo displays and loads the grade array.
		int role = (isStudent ? 1 : 2);
		if (role == 1)
		{
			Log.e("dahui", MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getCityid() + "----");
			MarsControl.getSingleton().getSomeSchoolInfo();
			gradeArray = getResources().getStringArray(R.array.school_grade);
			for (int i = 0; i < gradeArray.length; i++)
			{
			}
		}
		upload_name = (EditText) findViewById(R.id.upload_name);
		upload_add = (ImageView) findViewById(R.id.upload_add);
		upload_add_del = (ImageView) findViewById(R.id.upload_add_del);

		upload_tijiao.setOnClickListener(this);
		upload_xiugai.setOnClickListener(this);

		upload_add.setOnClickListener(this);
		upload_add_del.setOnClickListener(this);

		update_photo = (RelativeLayout) findViewById(R.id.update_photo);
		album_alpha = (LinearLayout) update_photo
				.findViewById(R.id.album_alpha);
		camera_bt = (Button) update_photo.findViewById(R.id.camera_bt);
		photo_album_bt = (Button) update_photo
				.findViewById(R.id.photo_album_bt);
		photo_cancel_bt = (Button) update_photo
				.findViewById(R.id.photo_cancel_bt);

		record_bt = (Button) update_photo.findViewById(R.id.record_bt);
		// The shared photo panel also holds a record button, hidden here so only camera, album and
		// cancel remain.
		record_bt.setVisibility(View.GONE);

		album_alpha.setOnClickListener(this);
		camera_bt.setOnClickListener(this);
		photo_album_bt.setOnClickListener(this);
		photo_cancel_bt.setOnClickListener(this);
	}

	/**
	 * Fills the school label from MarsControl's myShoolInfo on the UI thread, so any thread may
	 * call it; nothing changes while that info is null, and an empty name shows blanks.
	 */
	public void getSchoolInfo()
	{

		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (MarsControl.getSingleton().myShoolInfo != null)
					{
					String schoolName = MarsControl.getSingleton().myShoolInfo
							.getSchoolInfo().getSchoolName();
					if (!TextUtils.isEmpty(schoolName))
					{
						upload_school.setText(schoolName + " ");
					}
					else
					{
						upload_school.setText("  ");
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{

			case R.id.camera_bt :
				// Each of the three panel buttons first hides the panel again.
				update_photo.setVisibility(View.GONE);

				intent = new Intent(this, CameraActivity.class);
				intent.putExtra("type", 22);
				startActivity(intent);
				break;
			case R.id.photo_album_bt :
				update_photo.setVisibility(View.GONE);

				// Clears OverallSituation.AlbumShowVideo, then opens PhotoSelectorActivity for a
				// result with request code 110 and 5 as the last argument.
				OverallSituation.AlbumShowVideo = false;
				CommonUtils.launchActivityForResult(
						CalligraphyUploadActivity.this,
						PhotoSelectorActivity.class, 110, 5);
				break;
			case R.id.photo_cancel_bt :
				update_photo.setVisibility(View.GONE);
				break;
			case R.id.upload_add_del :
				// Empties the photo list and hides the delete icon; that icon's visibility is the
				// flag the add and submit branches check to know whether a photo is attached.
				selected_my.clear();
				upload_add_del.setVisibility(View.GONE);
				upload_add.setImageResource(R.drawable.icon_addpic_unfocused);
				break;
			case R.id.upload_add :
				// No photo yet: hide the soft keyboard if a view has focus, then show the picker
				// panel; with a photo attached, the tap opens the preview instead.
				if (upload_add_del.getVisibility() == View.GONE)
				{
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null)
					{
						inputManager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					update_photo.setVisibility(View.VISIBLE);
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", selected_my);
					CommonUtils.launchActivity(CalligraphyUploadActivity.this,
							PhotoPreviewActivity.class, bundle);
				}
				break;
			case R.id.upload_tijiao :
				// Needs a non-blank name first, then an attached photo; only when both hold is the
				// confirm dialog (type 10) shown, and no upload starts here.
				if (upload_name.getText().toString().trim().length() > 0)
				{
					if (upload_add_del.getVisibility() == View.GONE)
					{
						Toast.makeText(calligraphyUploadActivity, "请上传作品",
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Dialog dialog = new SchoolDialogSure(
								calligraphyUploadActivity, R.style.dialog, 10);
						dialog.show();
					}
				}
				else
				{
					Toast.makeText(calligraphyUploadActivity, "请输入姓名",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.upload_xiugai :
				intent = new Intent(this, SettingSchoolNewActivity.class);
				startActivity(intent);
				finish();
				break;
			default :
				break;
		}

	}

	/**
	 * Refuses while thumbPath is null, before compression has produced its file. Both ids are
	 * reset so OnUploadFileFinish waits for fresh results from this attempt, and the progress
	 * dialog stays up until both arrive.
	 */
	public void sendUploadImage()
	{
		if (thumbPath == null)
		{
			Toast.makeText(CalligraphyUploadActivity.this, "作品图片处理中，请稍后再试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		imagePathId = "";
		thumbPathId = "";
		// Global upload type kept for the life of this screen; onDestroy puts it back to 0.
		OverallSituation.UPLOADFILETYPE = 8;
		LoadProgressDialog.createDialog(calligraphyUploadActivity);
		LoadProgressDialog.customProgressDialog.setCloseable(1);
		LoadProgressDialog.customProgressDialog.setTextName("正在上传作品，请稍后...");

		try
		{
			JSONArray photos = new JSONArray();
			jsonobj = new JSONObject();
			jsonobj.put("restype", "6");
			jsonobj.put("belongtype", "0");
			jsonobj.put("belongto", "0");
			jsonobj.put("filename", imageYPath);
			photos.put(jsonobj);
			// The tag "1" here and "2" below match the user_data cases in OnUploadFileFinish; an
			// exception in this block is only printed.
			ClientConnImp.getSingleton().NetUploadFile(photos.toString(), "1");

			JSONArray photos2 = new JSONArray();
			jsonobj = new JSONObject();
			jsonobj.put("restype", "6");
			jsonobj.put("belongtype", "0");
			jsonobj.put("belongto", "0");
			jsonobj.put("filename", thumbPath);
			photos2.put(jsonobj);
			ClientConnImp.getSingleton().NetUploadFile(photos2.toString(), "2");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies its arguments to finals for the UI-thread Runnable and stores the resource id by tag.
	 * Example: tag 2 arrives first and sets thumbPathId, and nothing else happens; tag 1 then sets
	 * imagePathId, the dialog is dismissed and the post starts. A non-numeric user_data makes
	 * parseInt throw, and an empty file_resid keeps its id empty, so the post never starts.
	 */
	public void OnUploadFileFinish(int taskid, String filename,
			String file_resid, String user_data)
	{
		final int taskid2 = taskid;
		final String filename2 = filename;
		final String file_resid2 = file_resid;
		final String user_data2 = user_data;

		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				Log.e("dahui", "taskid-----------------" + taskid2);
				Log.e("dahui", "filename-----------------" + filename2);
				Log.e("dahui", "file_resid-----------------" + file_resid2);
				Log.e("dahui", "user_data-----------------" + user_data2);
				switch (Integer.parseInt(user_data2))
				{
					case 1 :
						imagePathId = file_resid2;
						break;
					case 2 :
						thumbPathId = file_resid2;
						break;
					default :
						break;
				}
				if (!imagePathId.equals("") && !thumbPathId.equals(""))
				{

					if (LoadProgressDialog.customProgressDialog != null)
						LoadProgressDialog.customProgressDialog.dismiss();
					setUploadImage();

				}
			}
		});
	}

	/**
	 * Runs on a new thread because it does network I/O. It fetches the postActiveData URL and
	 * fills the reused jsona field with name, image and thumb, where put replaces earlier values.
	 * It then posts that with cookies and hands the reply to get_calligraphyuploaddata.
	 */
	private void setUploadImage()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				String url = ClientConnImp.getSingleton().NetQueryWebApi(
						"activity", "postActiveData");
				Log.e("dahui", "--------url---" + url);
				try
				{
					jsona.put("name", upload_name.getText().toString().trim());
					jsona.put("image", imagePathId);
					jsona.put("thumb", thumbPathId);
					Log.e("dahui", jsona.toString() + "--------url---" + url);
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}

				String data = OkhttpRequest.getInstance().postCookieJson(
						jsona.toString(), url);
				// A Looper is prepared before get_calligraphyuploaddata; it is quit before
				// Looper.loop(), so the loop returns and this thread ends.
				Looper.prepare();
				get_calligraphyuploaddata(data);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * On the UI thread, code 200 shows a success toast, refreshes CalligraphyContestActivity's
	 * list, opens the result screen, clears the static handle and finishes. Any other code shows
	 * the server's errstr. A reply that is not JSON or lacks code is caught and only printed.
	 */
	private void get_calligraphyuploaddata(final String data)
	{
		Log.e("dahui", data + "----");
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject jsontest = new JSONObject(data);
					if (jsontest.getInt("code") == 200)
					{
						Toast.makeText(calligraphyUploadActivity, "上传作品成功！",
								Toast.LENGTH_SHORT).show();

						CalligraphyContestActivity.calligraphyContestActivity.updateList();

						Intent intent = new Intent(
								CalligraphyUploadActivity.this,
								CalligraphyUploadResultActivity.class);
						startActivity(intent);

						calligraphyUploadActivity = null;
						finish();
					}
					else
					{
						Toast.makeText(calligraphyUploadActivity,
								jsontest.getString("errstr"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Needs more than 100 after dividing the free size by 1024 twice. For example, 209,715,200
	 * gives 204,800 and then 200, so it passes. A value of 105,906,175 or less ends at 100 or
	 * below and is refused with a toast.
	 */
	public void captureImage(final String thumbPath)
	{
		long SDFreeSize = CommonUtil.getInstance().getSystemAvailableSize();
		long CardSize = SDFreeSize / 1024; // MB ; KB ; Bytes
		long CardSize2 = CardSize / 1024;
		if (CardSize2 > 100)
		{
			// The original path is kept for upload and thumbPath is cleared, so a submit before
			// compression ends is rejected.
			imageYPath = thumbPath;
			this.thumbPath = null;

			Tiny.BatchFileCompressOptions options = new Tiny.BatchFileCompressOptions();
			options.size = 50;

			photos_source = new String[1];
			photos_source[0] = thumbPath;

			Tiny.getInstance().source(photos_source).batchAsFile()
					.withOptions(options)
					.batchCompress(new FileWithBitmapBatchCallback()
					{

						@Override
						public void callback(boolean isSuccess, Bitmap[] bitmap,
								String[] outfile)
						{
							// The captured parameter is compared with the current original path,
							// so a callback from an earlier image that has since been replaced is
							// ignored.
							if (isSuccess && thumbPath.equals(imageYPath))
							{
								Log.e("dahui", "out----" + outfile[0]);
								// Set asynchronously; thumbPath stays null until compression of
								// the current image finishes.
								CalligraphyUploadActivity.this.thumbPath = outfile[0];
							}
						}
					});

			PhotoModel photoModel = new PhotoModel();
			photoModel.setOriginalPath(thumbPath);
			selected_my.add(photoModel);
			// Showing the delete icon marks a photo as attached for onClick; the add button then
			// shows the decoded full-size image.
			upload_add_del.setVisibility(View.VISIBLE);
			upload_add.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
		}
		else
		{
			Toast.makeText(calligraphyUploadActivity, "当前储存空间不足,无法发送图片！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Resets the global upload type and the static handle so nothing refers to this closed
		// screen.
		OverallSituation.UPLOADFILETYPE = 0;
		calligraphyUploadActivity = null;
		OverallSituation.contextList.remove(this);
		super.onDestroy();
		Control.getSingleton().gc();
	}
}
