/*
 * Shows and edits the signed-in user's profile: avatar, nickname, mood line, gender, identity and
 * birthday. Initial values come from the user info held by the MarsControl singleton. Tapping a
 * row opens an editor screen or dialog, which calls back into the public setters through the
 * static settingInformationNewActivity. Each setter updates its label and sends a command 28
 * request, with the item type carried as the user data string; the EventBus reply is routed by
 * that string to a failure toast. Avatar changes go from the crop result to returnBitmap (a
 * timestamped PNG), then submitFaceInfo uploads and OnUploadFileFinish sends item 6 and may start
 * a download that ends in downloadFinish.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.fragment.ContactsGroupFragment;
import com.dalrilio.photo.activity.CropActivity;
import com.dalrilio.photo.util.FileUtils;
import com.kevin.crop.UCrop;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.fenvavio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ShowToast", "SdCardPath"})
public class SettingInformationNewActivity extends BaseActivity_2 {
	// Inflated update_photo sheet holding the camera, album and cancel buttons. It is added once
	// to setting_update_layout, and after that it is shown or hidden only through that container's
	// visibility.
	private View industry;
	// Set in init and cleared in onDestroy. The click listener, the toasts and returnBitmap use
	// this static instead of this, so it must be non-null for as long as the screen is alive.
	public static SettingInformationNewActivity settingInformationNewActivity;
	private Button camera_bt, photo_album_bt, photo_cancel_bt;
	private LayoutInflater inflater;//转换器
	private LinearLayout.LayoutParams layoutParams;
	private ImageView main_header_back,photo_iv;
	private LinearLayout face_layout;
	private TextView loginid_tv;
	private RelativeLayout main_header,nickname_layout,autograph_layout,setting_gender,setting_identity_layout,setting_birthday,identity_layout;
	// Container for the photo choice sheet. Tapping face_layout makes it visible; the cancel
	// button and both returnBitmap variants hide it.
	RelativeLayout setting_update_layout;
	private TextView main_header_name,setting_nickname,setting_autograph,setting_gender_name,setting_identity,setting_birthday_name,setting_identity_name;

	private MyListener myListener;
	// Holds 0 for unset, 1 for female and 2 for male, the same codes setSex sends as item 2. It is
	// passed to the gender editor as the "sex" extra.
	private int flag_sex=0;//性别控制参数
	// Fixed crop output file cropImage.jpeg in the app cache directory, so every crop overwrites
	// the previous one.
	private Uri mDestinationUri;
	// Set on the first command 28 reply and never cleared in this class, so every later onStop of
	// this instance reloads the user info.
	private boolean isCmdSetMyInfoItem = false;
	// Birthday with the dashes removed, e.g. "1234-56-78" becomes "12345678", from the last
	// setBirthday call.
	String birthdayData = "";
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added to the shared context list here; onDestroy removes it again.
		OverallSituation.contextList.add(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.setting_informationl_new);

		CommonUtil.getInstance().setColor(this,this.getResources().getColor(R.color.color2));

		// Registered before init so the command 28 subscriber is active before any setter can send
		// a request; onDestroy unregisters.
		EventBus.getDefault().register(this);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		OverallSituation.albumPosition = true;
		// The static is published before any listener is attached, because the editor screens and
		// the click handlers reach this instance through it.
		settingInformationNewActivity = this;
		OverallSituation.ACTIVITY = 2;
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("个人信息");
		inflater = LayoutInflater.from(this);// 得到转换器
		OverallSituation.ActivityFlag = 4;


		myListener = new MyListener();
		main_header_back.setOnClickListener(myListener);


		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		// Avatar source rules. An empty custom face falls back to the numbered system face. A
		// digits-only id longer than three characters is a resource id whose local file type is
		// looked up. Any other value is passed straight to getFace.
		String custom_face=MarsControl.getSingleton().LoginRenlelin.getUserinfo().getCustomFace();
		int default_face = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getDefaultFace();

		if(TextUtils.isEmpty(custom_face)){
			CommonUtil.getInstance().getfaceForSystem(""+default_face,photo_iv,1);
			
		}else{
			// Example: id "12345" with type T found loads getFace("12345"+T). If no type is found,
			// a resource info request is sent and the image view is left as the layout set it. An
			// id of "123" is only three characters, so it takes the plain getFace branch.
			if(TextUtils.isDigitsOnly(custom_face)&&custom_face.length()>3){
				String type = FileUtils.getInstance().faceType(custom_face);
				if(!TextUtils.isEmpty(type)){
					photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(custom_face+type));
				}else {
					MarsControl.getSingleton().getResFileInfoRequest(custom_face);
				}
			}else {
				photo_iv.setImageBitmap(CommonUtil.getInstance().getFace(custom_face));
			}
		}



		setting_nickname = (TextView) findViewById(R.id.setting_nickname);
		setting_autograph = (TextView) findViewById(R.id.setting_autograph);
		// The nickname is trimmed for display and keeps the layout's default text when empty. An
		// empty mood shows the unfilled text instead.
		if (!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername()))
			setting_nickname.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername().trim());

		if(!TextUtils.isEmpty(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getMood())){
			setting_autograph.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getMood());
		}else {
			setting_autograph.setText("未填写");
		}
		loginid_tv = (TextView) findViewById(R.id.loginid_tv);
		loginid_tv.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"");

		setting_gender_name = (TextView) findViewById(R.id.setting_gender_name);
		setting_gender_name.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"");
		Log.e("dev_a","setting_gender_name---------"+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSex());

		// Maps the sex enum to the label and to flag_sex; a value that matches no case leaves
		// flag_sex at 0.
		switch (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getSex()) {
			case kUserSexGirl:
				setting_gender_name.setText("女");
				flag_sex = 1;
				break;
			case kUserSexBoy:
				setting_gender_name.setText("男");
				flag_sex = 2;
				break;
			case kUserSexNone:
				setting_gender_name.setText("未填写");
				flag_sex = 0;
				break;
			default:
				break;
		}
		setting_identity_name = (TextView) findViewById(R.id.setting_identity_name);
		if(OverallSituation.CurrentShowType == OverallSituation.showTypeJiaoyanyuan){
			setting_identity_name.setText("教研员");
		}else {
			setting_identity_name.setText("教师");
		}

		face_layout = (LinearLayout) findViewById(R.id.face_layout);
		face_layout.setOnClickListener(myListener);
		nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
		autograph_layout = (RelativeLayout) findViewById(R.id.autograph_layout);
		nickname_layout.setOnClickListener(myListener);
		autograph_layout.setOnClickListener(myListener);

		setting_gender = (RelativeLayout) findViewById(R.id.setting_gender);
		setting_gender.setOnClickListener(myListener);

		setting_identity_layout = (RelativeLayout) findViewById(R.id.setting_identity_layout);
		setting_identity_layout.setOnClickListener(myListener);

		// The identity switch row is visible only when the user is both in education management
		// and a teacher; every other combination hides it.
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsEduManagement()){
			if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()){
				setting_identity_layout.setVisibility(View.VISIBLE);
			}else {
				setting_identity_layout.setVisibility(View.GONE);
			}
		}else {
			setting_identity_layout.setVisibility(View.GONE);
		}
		setting_birthday = (RelativeLayout) findViewById(R.id.setting_birthday);
		setting_birthday.setOnClickListener(myListener);
		identity_layout = (RelativeLayout) findViewById(R.id.identity_layout);
		identity_layout.setOnClickListener(myListener);
		setting_identity = (TextView) findViewById(R.id.setting_identity);

		setting_birthday_name = (TextView) findViewById(R.id.setting_birthday_name);
		Log.e("dev_a","MarsControl.getSingleton().LoginRenlelin.getBirthday()-------"+MarsControl.getSingleton().LoginRenlelin.getBirthday());
		// The birthday is read as a yyyyMMdd number with 0 meaning unset; setDate turns 12345678
		// into "1234-56-78".
		if(MarsControl.getSingleton().LoginRenlelin.getBirthday()!=0){
			setting_birthday_name.setText(setDate(MarsControl.getSingleton().LoginRenlelin.getBirthday()+""));
		}else {setting_birthday_name.setText("未填写");}

		setting_update_layout = (RelativeLayout) findViewById(R.id.setting_update_layout);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inflated without a parent and then attached with wrap-content parameters, so the sheet
		// sizes itself inside setting_update_layout.
		industry = inflater.inflate(R.layout.update_photo, null);

        setting_update_layout.addView(industry,layoutParams);

        // Must run after industry is inflated, because photo looks its buttons up inside that
        // view.
        photo();


	}

	// Updates the label, then tells other screens held in OverallSituation to refresh their
	// identity-dependent views, and reloads the contact groups. Each of those static references
	// must be set when this runs.
	public void setIdentity(String identity_new) {
		setting_identity_name.setText(identity_new);
		OverallSituation.boutiqueRecommendActivity.changeShowIdentidy();
		OverallSituation.recentlyActivity1.setIsJiaoYanYuan();
		OverallSituation.meInformationActivity.setIsJiaoYanYuan();
		ContactsGroupFragment.getMyGroups();
	}
	
	// The input needs at least eight characters or substring throws; characters 0-3, 4-5 and 6-7
	// become year, month and day.
	private String setDate(String date){
		return date.substring(0,4)+"-"+date.substring(4,6)+"-"+date.substring(6,8);
	}

    // album_alpha, the sheet's background, shares the listener but has no case in MyListener, so a
    // tap on it only takes the click.
    private void photo() {
		LinearLayout linearLayout = (LinearLayout) industry.findViewById(R.id.album_alpha);
        camera_bt = (Button) industry.findViewById(R.id.camera_bt);
        photo_album_bt = (Button) industry.findViewById(R.id.photo_album_bt);
        photo_cancel_bt = (Button) industry.findViewById(R.id.photo_cancel_bt);
        camera_bt.setOnClickListener(myListener);
        photo_album_bt.setOnClickListener(myListener);
        photo_cancel_bt.setOnClickListener(myListener);
		linearLayout.setOnClickListener(myListener);
        
    }

	// Turns a file path into a file URI for the crop screen.
	public void startCrop(String selectedImage) {
		startCropActivity(Uri.fromFile(new File(selectedImage)));
	}

	/**
	 * Starts the crop activity for the given image.
	 **/
	public void startCropActivity(Uri uri) {
		mDestinationUri = Uri.fromFile(new File(this.getCacheDir(), "cropImage.jpeg"));

		// Square crop with the result capped at 512x512, run in the app's CropActivity; the result
		// comes back to this activity's onActivityResult.
		UCrop uCrop = UCrop.of(uri, mDestinationUri)
				.withAspectRatio(1, 1)
				.withMaxResultSize(512, 512)
				.withTargetActivity(CropActivity.class);
		uCrop.start(SettingInformationNewActivity.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("dev_a","onActivityResult----onActivityResult");
		// A non-OK result reaches neither handler and only goes to the base class.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 裁剪出错
				case 96:
					Log.e("dev_a","RESULT_ERROR----裁剪图片错误");
					handleCropError(data);
					break;
				// 裁剪结果
				case 69:
					Log.e("dev_a","REQUEST_CROP----裁剪图片结果");
					handleCropResult(data);
					break;
			}
		}
		// The base class is called for every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void handleCropResult(Intent result) {
		// Reads the cropped file back through the content resolver as a full bitmap before handing
		// it to returnBitmap(Bitmap).
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null) {

			Bitmap uepBitmap = null;
			try {
				uepBitmap = MediaStore.Images.Media.getBitmap(SettingInformationNewActivity.this.getContentResolver(), resultUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			returnBitmap(uepBitmap);
		} else {
			Toast.makeText(SettingInformationNewActivity.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
		}
	}

	private void handleCropError(Intent result) {
		// Shows the crop library's error message as a long toast, or a generic short toast when no
		// error is attached.
		final Throwable cropError = UCrop.getError(result);
		if (cropError != null) {
			Toast.makeText(SettingInformationNewActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(SettingInformationNewActivity.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
		}
	}
	// Path variant. It rotates by the angle rotate reports (0 means no rotation), scales through
	// convertToBitmap with 300 and 300, and keeps an oval copy in PHOTO_IV for later display. The
	// unrounded bitmap is written as a PNG.
	public void returnBitmap(String uepBitmap) {
		setting_update_layout.setVisibility(View.GONE);
		if(Control.getSingleton().isNetworkAvailable(settingInformationNewActivity)){//判断网络连接
			// Needs a network connection and more than 100 after two divisions by 1024. Treated as
			// bytes, 157286400 becomes 150 and passes, while 104857600 gives exactly 100 and
			// fails.
			if(CommonUtil.getInstance().getSystemAvailableSize()/1024/1024>100){

				int angle = BitmapUtil.getInstance().rotate(uepBitmap);
				Bitmap rotateBitmap;
				if(angle==0){
					rotateBitmap = BitmapUtil.getInstance().convertToBitmap(uepBitmap,300,300);
				}else {
					rotateBitmap = BitmapUtil.getInstance().rotaingImageView(angle,BitmapUtil.getInstance().convertToBitmap(uepBitmap,300,300));
				}
				OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(rotateBitmap);
				// The file name is a 14-digit timestamp down to the second, under the hidden .face
				// folder of external storage.
				String dateName = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
				Log.e("dev_b","dateName:"+dateName);
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fenvavio/.face/"+dateName+".png";
				BitmapUtil.getInstance().fileImage(rotateBitmap,filePath,12);

			}else {
				Toast.makeText(settingInformationNewActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(settingInformationNewActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}
	// Same network, space and naming checks as the path variant, but the bitmap is saved and
	// rounded as given, without rotation or resizing.
	public void returnBitmap(Bitmap uepBitmap) {
		setting_update_layout.setVisibility(View.GONE);
		if(Control.getSingleton().isNetworkAvailable(settingInformationNewActivity)){//判断网络连接
			if(CommonUtil.getInstance().getSystemAvailableSize()/1024/1024>100){

				OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(uepBitmap);

				String dateName = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
				Log.e("dev_b","dateName:"+dateName);
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fenvavio/.face/"+dateName+".png";
				BitmapUtil.getInstance().fileImage(uepBitmap,filePath,12);

			}else {
				Toast.makeText(settingInformationNewActivity, "当前储存空间不足,无法发送图片！", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(settingInformationNewActivity, "请连接网络。", Toast.LENGTH_SHORT).show();
		}
	}

	// Builds the upload descriptor with restype 1, belongtype and belongto 0 and the given file
	// name. It sets the global upload type to 3 and passes "3" as user data. A JSON error is only
	// logged and nothing is sent.
	public void submitFaceInfo(String filename){
		JSONObject jsonObject = new JSONObject() ;
		try {

			jsonObject.put("restype",1);
			jsonObject.put("belongtype",0);
			jsonObject.put("belongto",0);
			jsonObject.put("filename",filename);
			OverallSituation.UPLOADFILETYPE = 3;
			ClientConnImp.getSingleton().NetUploadFile(jsonObject.toString(),"3");
		} catch (JSONException e) {
			Log.e("dev_b","upLoadFace JSONException "+e.getMessage());
		}

	}
	// Only flag 1 means success; a failed upload shows its prompt and changes nothing else.
	public void OnUploadFileFinish(int flag,String filename,String file_resid,String errorStr){
		Log.e("dev_b","filename-----------------"+filename);
		Log.e("dev_b","file_resid-----------------"+file_resid);
		uploadFace(flag);
		if (flag != 1) {
			return;
		}
		// The cached avatar path is PATH plus resource id plus ".png". The download starts only
		// when that file is missing, and the item 6 request is sent either way.
		String path = OverallSituation.PATH+file_resid+".png";
		File file = new File(path);
		if(!file.exists()){
			// The [resourceid] placeholder in the URL template is replaced with the resource id
			// plus ".png".
			String url = ClientConnImp.getSingleton().NetQueryWebApi("download","getresource");
			String resource = url.replace("[resourceid]", file_resid+".png");
			Log.e("dev_b","resource:"+resource);
			// The global download type is set to 4 just before the download starts.
			OverallSituation.DOWNLOADFILETYPE = 4;
			ClientConnImp.getSingleton().NetDownloadWebFile(resource,null,OverallSituation.PATH+file_resid+".png",0,"3");
		}

		setMySomeInfo(6,file_resid);

	}

	// Posted to the UI thread so callers on any thread can use it. On success it shows the oval
	// bitmap saved earlier in PHOTO_IV, which can still be null if returnBitmap has not run.
	public void uploadFace(final int flag){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(flag==1){
					CommonUtil.getInstance().promptInfo(photo_iv,settingInformationNewActivity,"头像上传成功！");
					photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
				}else{
					Toast.makeText(settingInformationNewActivity, "头像上传失败。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 设置自己的某项信息
	 * @param itemType 信息类型
	 * @param userData 要设置的值
	 */
	public void setMySomeInfo(final int itemType, final String userData) {
		Log.e("dev_b","SetMyInfoItemRequest...");
		// Item types used in this class are 1 nickname, 2 gender, 4 birthday, 5 mood and 6 avatar
		// resource id. Event also knows 3, the city, but no setter here sends it.
		ClientConnIM.SetMyInfoItemRequest.Builder builder = ClientConnIM.SetMyInfoItemRequest.newBuilder();
		builder.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		builder.setInfoTypeValue(itemType);
		builder.setValue(userData);

		final byte[] bytes = builder.build().toByteArray();
		// The item type string is the last argument; Event parses it back to choose the failure
		// text. The result code is only logged.
		final int ret = MarsWrapple.marsSend(1, 28, bytes, bytes.length, itemType + "");

		Log.e("dev_b","SetMyInfoItemRequest end ,return: "+ret);
	}

	/**
	 * OnUploadFileFinish下载完文件后情况
	 * @param https_url 下载文件的URL
	 * @param local_file_path 本地文件地址
	 * @param userData 客户端在发送请求时附加的数据
	 */
	public void downloadFinish(final String https_url, final String local_file_path, String userData){
		// If the file does not decode, the avatar here stays as it was, but the profile screen is
		// still told to update from the path.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("dev_b","个人设置头像成功 "+"save_to_file:"+local_file_path+" url:"+https_url);
				Bitmap bitmap = BitmapFactory.decodeFile(local_file_path);
				if(bitmap!=null) {
					OverallSituation.PHOTO_IV = CommonUtil.getInstance().toOvalBitmap(bitmap);
					photo_iv.setImageBitmap(OverallSituation.PHOTO_IV);
				}
				OverallSituation.meInformationActivity.updateFace(local_file_path);
			}
		});
	}

	/**
	 * 设置个人信息结果
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventBusPojo pojo){
		// Events for other classes or other commands are ignored. userData must be the item type
		// string sent with the request, or parseInt throws.
		if(pojo.cls.equals(SettingInformationNewActivity.class)){
			if(pojo.cmd == 28){
				Log.e("dev_b","you tell me why "+" 设置自己的某项个人信息 :");

				isCmdSetMyInfoItem = true;
				ClientConnIM.SetMyInfoItemResponse onResult = (ClientConnIM.SetMyInfoItemResponse) pojo.obj;
				switch ( Integer.parseInt(pojo.userData)) {
					case 1:
						infoResultState(onResult.getResultValue(),"昵称设置失败");
						break;
					case 2:
						infoResultState(onResult.getResultValue(),"性别设置失败");
						break;
					case 3:
						infoResultState(onResult.getResultValue(),"城市设置失败");
						break;
					case 4:
						infoResultState(onResult.getResultValue(),"出生日期设置失败");
						break;
					case 5:
						infoResultState(onResult.getResultValue(),"签名设置失败");
						break;
					case 6:
						infoResultState(onResult.getResultValue(),"头像设置失败");
						// After an avatar reply, the user info is reloaded at once whatever the
						// result.
						MarsControl.getSingleton().getMyInfo();
						break;
				}

			}

		}
	}
	@Override  
    protected void onStop() {  
		// Reloads the user info on leaving the screen once any set reply has arrived, so other
		// screens see the new values.
		if(isCmdSetMyInfoItem){
			MarsControl.getSingleton().getMyInfo();
		}
        super.onStop();

    }


	/**
	 * 设置信息出错原因
	 */
	private void infoResultState(int result, String str){
		// Result 1 is a silent success; 0, 2 and 3 show their reason with the item's failure text;
		// any other value is silent.
		switch (result) {
			case 0:
				Toast.makeText(this, "服务调用失败—>"+str, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				break;
			case 2:
				Toast.makeText(this, "业务服务出错—>"+str, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(this, "传入数据格式错误或不合法—>"+str, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/*
	 * 设置生日
	*/
	public void setBirthday(String birthday) {
		// Expects at least three dash-separated parts or indexing throws. "1234-56-78" is sent as
		// "12345678", the same form init reads back.
		String [] birthdays= birthday.split("-");
		birthdayData =birthdays[0]+birthdays[1]+birthdays[2];
		Log.e("dev_a","birthdayData----"+birthdayData);
		setting_birthday_name.setText(birthday);
		setMySomeInfo(4,birthdayData);
	}
	/*
	 * 设置性别
	*/
	public void setSex(int sex) {
		// Only 1 and 2 change the label and flag_sex, but any value is still sent as item 2.
		switch (sex) {
			case 1:
				setting_gender_name.setText("女");
				flag_sex =1;
				break;
			case 2:
				setting_gender_name.setText("男");
				flag_sex =2;
				break;
		}
		setMySomeInfo(2,sex+"");
	}

	// The name is shown and sent exactly as given; only init trims it.
	public void setName(String name) {
		setting_nickname.setText(name);
		setMySomeInfo(1,name);
	}

	public void setMood(String mood) {
		// The empty string is still sent as item 5, while the label shows the unfilled text.
		if (mood.equals("")) {
			setting_autograph.setText("未填写");
		}else {
			setting_autograph.setText(mood);
		}

		setMySomeInfo(5,mood);
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate: unregisters from EventBus, removes the context-list entry and clears
		// the static reference.
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		settingInformationNewActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
	// A single listener serves every clickable view on the screen and the photo sheet, and
	// dispatches on the view id.
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.main_header_back:
					finish();
					break;
				case R.id.camera_bt:
					// The camera screen gets type 4. The album picker is launched with 110 and 4
					// after the global flag that hides videos is turned off.
					Intent camera_intent = new Intent(settingInformationNewActivity,CameraActivity.class);
					camera_intent.putExtra("type", 4);
					startActivity(camera_intent);
					break;
				case R.id.photo_album_bt:
					OverallSituation.AlbumShowVideo = false;
					CommonUtils.launchActivityForResult(settingInformationNewActivity,PhotoSelectorActivity.class, 110, 4);
					break;
				case R.id.photo_cancel_bt:
					setting_update_layout.setVisibility(View.GONE);
					break;
				case R.id.face_layout:
					setting_update_layout.setVisibility(View.VISIBLE);
					break;
				case R.id.nickname_layout:
					Intent nickname_intent = new Intent(settingInformationNewActivity,SettingInformationNewNameActivity.class);
					// Each editor receives the label's current text as its starting value.
					nickname_intent.putExtra("name", setting_nickname.getText().toString());
					startActivity(nickname_intent);
					break;
				case R.id.autograph_layout:
					Intent autograph_intent= new Intent(settingInformationNewActivity, SettingInformationNewMoodActivity.class);
					autograph_intent.putExtra("mood", setting_autograph.getText().toString());
					startActivity(autograph_intent);
					break;
					//性别
				case R.id.setting_gender:
					Intent sex_intent= new Intent(settingInformationNewActivity, SettingInformationNewSexActivity.class);
					// The gender editor receives flag_sex, so an unset gender arrives as 0.
					sex_intent.putExtra("sex", flag_sex);
					startActivity(sex_intent);
					break;
					//身份
				case R.id.setting_identity_layout:
					// The identity change uses a confirm dialog with code 101 that a tap outside
					// cannot dismiss.
					DialogSure dialog=new DialogSure(settingInformationNewActivity,R.style.dialog,"请选择切换的身份。",101);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					break;
					//生日
				case R.id.setting_birthday:
					Intent birthday_intent= new Intent(settingInformationNewActivity, SettingInformationNewBirthdayActivity.class);
					// Passes the displayed text, which is either yyyy-MM-dd or the unfilled text.
					birthday_intent.putExtra("birthday", setting_birthday_name.getText().toString());
					startActivity(birthday_intent);
					break;
			}
		}
	}
}
