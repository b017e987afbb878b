/*
 * Shows the user's submitted calligraphy work after an upload. initView asks MarsControl for
 * school info, shows the user's city and starts initData. initData fetches getMyActive on a worker
 * thread, then get_data fills the name and loads the image on the UI thread. getSchoolInfo fills
 * the school label whenever school info is present, and tapping the picture opens it in the photo
 * preview.
 */
package com.dalrilio.calligraphy;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity_2;
import com.dalrilio.official.http.OkhttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CalligraphyUploadResultActivity extends BaseActivity_2
{

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	/**
	 * Static handle to the live instance, set in onCreate.
	 */
	public static CalligraphyUploadResultActivity calligraphyUploadResultActivity;

	private TextView result_city, result_school, result_class;
	private String[] gradeArray;

	private ImageView zuoping_image;
	private TextView result_name;
	private ArrayList<PhotoModel> selected_my = new ArrayList<PhotoModel>();

	/**
	 * Image URL from get_data; it stays empty until the reply arrives, so a tap before then
	 * previews an empty path.
	 */
	String imagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Without a login, programClear runs and no views or requests are set up.
		if (MarsControl.getSingleton().LoginRenlelin == null)
		{
			Control.getSingleton().programClear(this);
		}
		else
		{
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.calligraphy_upload_result);
			CommonUtil.getInstance().setColor(
					CalligraphyUploadResultActivity.this,
					getResources().getColor(R.color.font_color_white));

			calligraphyUploadResultActivity = this;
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
		MarsControl.getSingleton().getSomeSchoolInfo();
		result_name = (TextView) findViewById(R.id.result_name);
		result_city = (TextView) findViewById(R.id.result_city);
		result_school = (TextView) findViewById(R.id.result_school);
		result_class = (TextView) findViewById(R.id.result_class);
		zuoping_image = (ImageView) findViewById(R.id.zuoping_image);

		// Each tap builds a preview entry for the current imagePath, adds it to selected_my and
		// opens PhotoPreviewActivity with that list.
		zuoping_image.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PhotoModel photoModel = new PhotoModel();
				photoModel.setOriginalPath(CalligraphyUploadResultActivity.this.imagePath);
				selected_my.add(photoModel);
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", selected_my);
				CommonUtils.launchActivity(
						CalligraphyUploadResultActivity.this,
						PhotoPreviewActivity.class, bundle);
			}
		});

		initProvinceDatas();

		result_city.setText(getCityNameByCityId(
				"" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCityid(), 1));

		gradeArray = getResources().getStringArray(R.array.school_grade);
		for (int i = 0; i < gradeArray.length; i++)
		{

		}
		initData();
	}

	/**
	 * The cookie-carrying GET runs off the UI thread, and its result is handed to get_data.
	 */
	private void initData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String url = ClientConnImp.getSingleton().NetQueryWebApi(
						"activity", "getMyActive");
				Log.e("dahui", "--------url---" + url);
				String data = OkhttpRequest.getInstance().httpGetCookieString(
						url);
				// A Looper is prepared before get_data; it is quit before Looper.loop(), so
				// the loop returns and this thread ends.
				Looper.prepare();
				get_data(data);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * On the UI thread, code 200 reads data.name into the label and data.image into imagePath and
	 * the image view. Any other code asks the user to log in again. Any exception, including a
	 * reply that is not JSON, shows the network-timeout toast.
	 */
	private void get_data(final String data)
	{
		Log.e("dahui", "getgroup==data===" + data);
		CalligraphyUploadResultActivity.this.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{

					JSONObject jq = new JSONObject(data);
					if (jq.getInt("code") == 200)
					{
						JSONObject jqq = jq.getJSONObject("data");
						result_name.setText(jqq.getString("name"));
						imagePath = jqq.getString("image");
						CommonUtil.getInstance().setHttpImage(
								CalligraphyUploadResultActivity.this,
								imagePath, zuoping_image);
					}
					else
					{
						Toast.makeText(CalligraphyUploadResultActivity.this,
								"获取信息失败，请退出账号重新登录", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e)
				{
					Toast.makeText(CalligraphyUploadResultActivity.this,
							"网络超时！", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Sets the school label on the UI thread from myShoolInfo; it is skipped while that is null
	 * and shows blanks for an empty name.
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
						result_school.setText(schoolName + " ");
					}
					else
					{
						result_school.setText("  ");
					}
				}
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		OverallSituation.contextList.remove(this);
		super.onDestroy();
		Control.getSingleton().gc();
	}
}
