/*
 * Background service that closes or pauses in-app recording and live-session screens when the
 * phone's call state changes. onCreate registers a private PhoneStateListener with the
 * TelephonyManager for call-state events only. Each callback reaches the other screens through
 * their static instance fields, null-checking each one first. The static flag sign lets other code
 * see whether a call has rung with no idle state since.
 */
package com.renlelin.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dalrilio.InteractionActivity;
import com.dalrilio.RecordVideoActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.fenvavio.R;

public class PhoneService extends Service {
	/**
	 * Set true on ringing and false on idle; the off-hook state leaves it unchanged, so it stays
	 * true for the whole answered call.
	 */
	public static boolean sign ;
	TelephonyManager telephonyManager;
	@Override
	public void onCreate() {
		// 获取一个电话管理者
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// 开始监听通话状态改变事件
		telephonyManager.listen(new TelPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public void onDestroy() {
		telephonyManager = null;
		super.onDestroy();
	}
	
	/**
	 * Returning null means the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private class TelPhoneStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// Any exception silently aborts the rest of this branch, so a failure in an
				// earlier step skips every later step.
				try{
			    	sign=true;//表示有电话进来
			    	if(RecordVideoActivity.recordVideoActivity!=null){
			    		RecordVideoActivity.recordVideoActivity.finish();
			    	}
			    	if(SendSchoolNoticeActivity.sendSchoolNoticeActivity!=null&&SendSchoolNoticeActivity.sendSchoolNoticeActivity.isStartAudio){
			    		SendSchoolNoticeActivity.sendSchoolNoticeActivity.audioStop();
			    	}
			    	if(SendAssignmentActivity.sendAssignmentActivity!=null&&SendAssignmentActivity.sendAssignmentActivity.isStartAudio){
			    		SendAssignmentActivity.sendAssignmentActivity.audioStop();
			    	}
			    	if(InteractionActivity.interactionActivity!=null){
			    		InteractionActivity.interactionActivity.finish();
			    		// Built on the current top activity and stored in a shared global. Turning
			    		// off cancel-on-outside-touch means taps outside the dialog do not dismiss
			    		// it.
			    		OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity,
			    				R.style.dialog, "同步互动已断开。", 22);
			    		OverallSituation.dialogSure.setCanceledOnTouchOutside(false); 
			    		OverallSituation.dialogSure.show();
			    	}
					System.out.println("电话进来时**********"+"电话进来时");
				}catch(Exception e){
				}
			    break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				try{
					System.out.println("接起电话时**********"+"接起电话时");
				}catch(Exception e){
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				try{
					sign=false;
					System.out.println("无任何状态**********"+"无任何状态");
					// Returning to idle closes the interaction screen again if one is still
					// registered.
					if(InteractionActivity.interactionActivity!=null){
						InteractionActivity.interactionActivity.finish();
					}
				}catch(Exception e){
				}
				break;
			}
		}

		
	}


}
