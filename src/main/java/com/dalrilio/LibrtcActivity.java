/*
 * Video-call screen showing a local WebRTC SurfaceViewRenderer with four buttons. The back key
 * opens an end-call confirmation dialog and the volume keys adjust the voice-call stream. On
 * destruction it leaves the call room through the shared handle in OverallSituation and resets the
 * related global flags.
 */
package com.dalrilio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * 视频通话
 */
public class LibrtcActivity extends BaseActivity {
	/**
	 * Static reference to the live instance, used as the dialog's context and cleared in
	 * onDestroy.
	 */
	public static LibrtcActivity librtcActivity;
	private SurfaceViewRenderer localRender;
	private MyListener listener;
	private ImageButton librtc_extroverted,librtc_record,librtc_camera;
	private ImageButton librtc_call;
	private boolean extroverted = true,record = false, camera=false;
	private AudioManager audio;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView( R.layout.activity_call);
		librtcActivity=this;
		OverallSituation.contextList.add(librtcActivity);
		initView();
		// Fetched after initView; only the volume-key branches use it.
		audio=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 * 初始化
	 */
	private void initView(){
		localRender = (SurfaceViewRenderer) findViewById(R.id.local_video_view);
		listener = new MyListener();
		librtc_call=(ImageButton) findViewById(R.id.librtc_call);
		librtc_record=(ImageButton) findViewById(R.id.librtc_record);
		librtc_extroverted=(ImageButton) findViewById(R.id.librtc_extroverted);
		librtc_camera=(ImageButton) findViewById(R.id.librtc_camera);

		librtc_call.setOnClickListener( listener);
		librtc_record.setOnClickListener( listener);
		librtc_extroverted.setOnClickListener( listener);
		librtc_camera.setOnClickListener( listener);
	}
	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Returning true stops the back key from closing the screen; ending the call is left
			// to the confirmation dialog, created with mode 3 and not dismissible by touching
			// outside it.
			case KeyEvent.KEYCODE_BACK:
				// 确认是否结束通话
				OverallSituation.dialogSure = new DialogSure(librtcActivity, R.style.dialog, "您确定要结束通话吗？", 3);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Naming STREAM_VOICE_CALL explicitly, with the system volume UI and a feedback
				// sound, makes the keys change call volume rather than whichever stream the system
				// would otherwise pick.
				audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);//调高声音
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);//降低声音
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {		
		// Leaves the room identified by the shared EBD_HANDLE, then resets the handle to 0 and
		// BOOLBER to false before leaving the context list.
		OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
		OverallSituation.EBD_HANDLE=0;
		OverallSituation.BOOLBER=false;
		OverallSituation.contextList.remove(librtcActivity);
		librtcActivity=null;
		super.onDestroy();
	}
}
