/*
 * Runs a camera QR scanner and turns a decoded JSON payload into either a token login or a web
 * bind page. Camera start runs from onStart through the permission check into initCamera, and each
 * decode flows from onScanQRCodeSuccess into parseResult, which chooses a login, a bind page or a
 * prompt dialog. The isScanSuccess flag lets only one result be handled at a time; prompts, the
 * bind page, errors and failed logins clear it. A login starts a one-second timer whose tenth tick
 * posts to handler as a timeout, and the public loginResult and toTopactivty methods cancel that
 * timer. The static qrCodeScanActivity gives the handler, dialogs and these public methods their
 * context.
 */
package com.dalrilio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QRcodeScanActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {

	private static final String TAG = QRcodeScanActivity.class.getSimpleName();
	private ZBarView mZBarView;
	/**
	 * Assigned in onCreate; the handler, loginDialog, toTopactivty and loginResult use it instead
	 * of this.
	 */
	public static QRcodeScanActivity qrCodeScanActivity;
	// 定时器
	public Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Counts timer ticks. The timer runs first at 0 ms and then every 1000 ms, so the tenth tick,
	 * which triggers the timeout, lands about 9 seconds after setTime.
	 */
	private int size = 0;
	protected JSONObject info;
	private String strAccount;
	private String token;
	protected BoutiquePromptDialog dlg;
	private int typeFlag;
	/**
	 * Set when a decoded text is accepted so later decodes are ignored until some path clears it
	 * again.
	 */
	private boolean isScanSuccess ;
	protected boolean isBind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_scan_layout);
		// Registers this screen in the shared OverallSituation state; onDestroy points isACTIVITY
		// back at LoginActivity.loginActivity and removes it from contextList.
		qrCodeScanActivity=this;
		OverallSituation.isACTIVITY=qrCodeScanActivity;
		OverallSituation.contextList.add(this);
		mZBarView = (ZBarView) findViewById(R.id.zbarview);
		mZBarView.setDelegate(this);

		LinearLayout ly_back = (LinearLayout) findViewById(R.id.ly_back);
		ly_back.setOnClickListener(this);
	}

	// 相机权限
	public void cameraGrant() {
		// Below API 23 the camera permission is granted at install time, so the camera starts
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				// Request code 1 is the value onRequestPermissionsResult checks for.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 1);
			} else {
				initCamera();
			}
		} else {
			initCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// An empty result array, as when the request is interrupted, counts as a refusal and
			// closes the screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.e("yang", "用户同意授权");
				initCamera();
			} else {
				Log.e("yang", "用户拒绝授权");
				finish();
			}
		}
	}

	private void initCamera() {
		// 打开后置摄像头开始预览，但是并未开始识别
		mZBarView.startCamera();
		mZBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 请求相机权限并开启预览
		cameraGrant();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 关闭摄像头预览，并且隐藏扫描框
		mZBarView.stopCamera();
	}

	@Override
	protected void onDestroy() {
		mZBarView.onDestroy();
		// Stops the timer so a pending timeout does not reach the handler after the screen is
		// gone.
		if (mTimer != null) {
			mTimer.cancel();
			size = 0;
		}
		OverallSituation.isACTIVITY=LoginActivity.loginActivity;
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		Log.e("yang", "扫描结果为:" + result);
		// Recognition restarts at once, so the same code may decode again; the isScanSuccess check
		// below keeps it from being parsed twice.
		mZBarView.startSpot();
		if (result.startsWith("http:")) {
			isScanSuccess = false;
			Toast.makeText(this,"请勿扫到下载码",Toast.LENGTH_SHORT).show();
		}else {
			if (!isScanSuccess) {
				isScanSuccess = true;
				parseResult(result);
			}
		}

	}

	private void parseResult(String result) {
		try {
			info = new JSONObject(result);
			int identity = info.getInt("identity");
			// Only identity 2 is handled; any other identity shows prompt 11. A missing key or
			// non-JSON text throws and is caught below, which clears isScanSuccess.
			if (identity == 2) {
                String gotoVale = info.getString("goto");
                // The goto value is compared as a string: "3" leads to login or binding, while
                // "4", "5" and "6" show prompts 15, 13 and 14.
                switch (gotoVale) {
                    case "3":
                        if (info.getInt("is_bind") == 1) {//已绑定
                            isBind = true;
                            // The numeric userid becomes the account string, for example 1024
                            // becomes "1024", and sessionKey becomes the token.
                            strAccount = "" + info.getInt("userid");
                            token = info.getString("sessionKey");
							setTime();
							loginDialog();
							// When isManual is false the network is initialised before the
							// request; loginResult sets it to true, so later scans skip netInit.
							Boolean isManual = ClientConnImp.getSingleton().isManual;
							if (!isManual){
								netInit();
								login();
							}else {
								login();
							}
                        } else {
                            isBind = false;
							Boolean isManual = ClientConnImp.getSingleton().isManual;
							if (!isManual){
								netInit();
								gotoBindPage();
							}else {
								gotoBindPage();
							}
                        }
						break;
					case "4":
						showPrompt(15);
						break;
					case "5":
						showPrompt(13);
						break;
					case "6":
						showPrompt(14);
						break;
					default:
						break;
				}
            }else {
                showPrompt(11);
            }
		} catch (Exception e) {
			Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
			isScanSuccess = false;
			dismissDlg();
		}
	}

	/**
	 * A dialog already showing the same flag is kept and nothing new appears. For example,
	 * showPrompt(14) while prompt 13 is open dismisses 13 and shows 14, and calling it again
	 * leaves 14 alone.
	 */
	private void showPrompt(int typeFlag) {
		isScanSuccess = false;
		if (dlg != null && dlg.isShowing()) {
			if (this.typeFlag == typeFlag) {
				return;
			}
			this.typeFlag = typeFlag;
			this.dlg.dismiss();
		} else {
			this.typeFlag = typeFlag;
		}
		dlg = new BoutiquePromptDialog(this, R.style.dialog, typeFlag);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	public void gotoBindPage() {
		isScanSuccess = false;
		try {
			// Builds a query such as "?userId=…&name=…&…&goto=3" in this fixed key order and hands
			// it to BindWebActivity. A missing key throws, so no page opens, but the flag has
			// already been cleared.
			String data = "?";
			data += "userId=" + info.getString("userId") + "&";
			data += "name=" + info.getString("name") + "&";
			data += "orgName=" + info.getString("orgName") + "&";
			data += "identity=" + info.getInt("identity") + "&";
			data += "orgId=" + info.getString("orgId") + "&";
			data += "dafaultIdentity=" + info.getString("dafaultIdentity") + "&";
			data += "sysCode=" + info.getString("sysCode") + "&";
			data += "goto=" + info.getString("goto");
			Log.e("yang", "data====" + data);
			Intent intent = new Intent(this, BindWebActivity.class);
			intent.putExtra("data", data);
			startActivity(intent);
		} catch (JSONException e) {
			Log.e("yang", "gotoBindPage err" + e.getLocalizedMessage());
		}
	}
	/*网络初始化*/
	public void netInit() {
		CommonUtil.getInstance().writeLog("正在调用 QRcodeScan netInit 初始化事件");
		MarsControl.getSingleton().netInit(this);
	}

	/*扫码登录*/
	public void login() {
		Log.e("yang", "二维码登录 login() 账号：" + strAccount + " token:" + token);
		CommonUtil.getInstance().writeLog("正在调用二维码 NetLoginByToken 事件");
		// When the scan was not bound, login falls back to the bind page instead of sending a
		// token request.
		if(isBind){
			ClientConnImp.getSingleton().NetLoginByToken(strAccount,token,11,4);
		}else{
			gotoBindPage();
		}
	}

	/*绑定登录*/
	public void loginForBindSuccess(String account, String token) {
		this.strAccount = account;
		this.token = token;
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)){
			setTime();
			loginDialog();
		}
		ClientConnImp.getSingleton().NetLoginByToken(this.strAccount, token,11,4);
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {
		mZBarView.getScanBoxView().getTipText();
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		Log.e(TAG, "打开相机出错");
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Created on the main thread, so the timer thread's message is handled on the UI thread. It
	 * runs once per timeout: it clears the scan flag, closes the progress dialog, stops the timer
	 * and reports a network failure.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isScanSuccess = false;
			if (LoadProgressDialog.customProgressDialog != null && LoadProgressDialog.customProgressDialog
					.isShowing()) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			int flag = msg.what;
			mTimer.cancel();
			size = 0;
			Toast.makeText(qrCodeScanActivity, "网络连接失败。", Toast.LENGTH_SHORT).show();
		}
	};

	private void setTime() {
		// 设置定时器
		mTimer = new Timer();
		// Only the tick where size equals 10 sends a message, and the handler cancels the timer,
		// so one timeout produces one toast.
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				size++;
				if (size == 10) {
					Message message = new Message();
					message.what = 5;
					handler.sendMessage(message);
				}
			}
		};
		// 立即开始,之后每次间隔1000毫秒
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	private void dismissDlg() {
		if (LoadProgressDialog.customProgressDialog != null && LoadProgressDialog.customProgressDialog.isShowing()) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	private void loginDialog(){
		// The dialog is held in a static field of LoadProgressDialog, which is why the handler,
		// dismissDlg and loginResult can close it without a reference.
		LoadProgressDialog.createLoiginDialog(qrCodeScanActivity);
		LoadProgressDialog.customProgressDialog.isLogin=true;
	}

	/*跳转到主页并关闭登录页*/
	public void toTopactivty() {
		// Cancels the timer started by setTime, opens TopActivity, and finishes both this screen
		// and the login screen if it is still alive.
		mTimer.cancel();
		size = 0;
		Intent intent = new Intent(qrCodeScanActivity, TopActivity.class);
		qrCodeScanActivity.startActivity(intent);
		qrCodeScanActivity.finish();
		if (LoginActivity.loginActivity!=null){
			LoginActivity.loginActivity.finish();
		}
	}

    /**
     * Uses runOnUiThread so it may be called from any thread. State 1 shows a success toast, state
     * 6 stays silent, and any other state shows msg and allows a new scan; the timer is stopped in
     * every case.
     */
    public void loginResult(final String msg, final int resultState) {
		ClientConnImp.getSingleton().isManual = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LoadProgressDialog.customProgressDialog != null && LoadProgressDialog.customProgressDialog
						.isShowing()) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				switch (resultState) {
					case 1:
						Toast.makeText(qrCodeScanActivity, "登录成功，跳转中……", Toast.LENGTH_SHORT).show();
						break;
					case 6:
						break;
					default:
						isScanSuccess = false;
						Toast.makeText(qrCodeScanActivity, msg, Toast.LENGTH_SHORT).show();
						break;
				}
				if(mTimer!=null){
					mTimer.cancel();
					mTimerTask.cancel();
				}

			}
		});

    }
}
