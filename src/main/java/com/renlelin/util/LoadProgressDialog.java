/*
 * Shows one shared, centred loading dialog built from the load layout and kept in the static
 * customProgressDialog, so any caller can update or close it. createDialog shows the spinner
 * variant. createLoiginDialog shows the login variant, which hides the spinner image and loading
 * text and shows the login image and text instead. The frame animation starts when the window
 * gains focus, and isLogin picks which image animates. dismiss clears the shared reference, so
 * later text updates do nothing.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.fenvavio.R;

public class LoadProgressDialog extends Dialog {
	
	/**
	 * Neither factory sets isLogin; callers set it before focus arrives to get the login animation
	 * instead of the spinner.
	 */
	public boolean isLogin=false;
	/**
	 * A value of 1 makes the dialog ignore key presses; see onKeyDown.
	 */
	private int closeFlat;
	private static TextView login;
	
	public void setCloseable(int what){
		this.closeFlat = what;
	}

	public LoadProgressDialog(Context context) {
		super(context);
	}
	
	public LoadProgressDialog(Context context,int theme){
		super(context, theme);
	}

	public static LoadProgressDialog customProgressDialog = null;
	public static void createDialog(Context context){
		customProgressDialog = new LoadProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.load);
		//获取window的属性，设置window的显示位置
		android.view.Window window = customProgressDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.show();
	}
	public static void createLoiginDialog(Context context){
		customProgressDialog = new LoadProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.load);
		login=(TextView) customProgressDialog.findViewById(R.id.login);
		TextView loadText=(TextView) customProgressDialog.findViewById(R.id.loadText);
		login.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.GONE);
		ImageView MaskImageView=(ImageView) customProgressDialog.findViewById(R.id.MaskImageView);
		ImageView LoginImageView=(ImageView) customProgressDialog.findViewById(R.id.LoginImageView);
		MaskImageView.setVisibility(View.GONE);
		LoginImageView.setVisibility(View.VISIBLE);
		//获取window的属性，设置window的显示位置
		android.view.Window window = customProgressDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.show();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if(customProgressDialog == null){
			return;
		}
		// The AnimationDrawable is started here rather than at creation because its window must be
		// attached for the animation to run.
		if(isLogin){
			LoadProgressDialog LoginProgressDialog=customProgressDialog;
			ImageView LoginImageView=(ImageView) LoginProgressDialog.findViewById(R.id.LoginImageView);
			AnimationDrawable MyFaceAnimation= (AnimationDrawable) LoginImageView.getBackground();
			MyFaceAnimation.start();
		}else{
			ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.MaskImageView);
			AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
			spinner.start();
		}
	}
	
	public void setTextName(String text){
		if(customProgressDialog == null){
			return ;
		}
		TextView textView = (TextView) customProgressDialog.findViewById(R.id.loadText);
		textView.setText(text);
	}
	
	public boolean isFriend = false;
	
	public void dismiss (){
		// Clearing the static reference is what turns setTextName and onWindowFocusChanged into
		// no-ops after closing; Control then runs its gc before the base dismiss.
		isFriend = false;
		customProgressDialog = null;
		Control.getSingleton().gc();
		super.dismiss();
	}
	
	// 监听按键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key unhandled and the dialog open, both when closing is
		// disabled with 1 and while isFriend is true. Otherwise any key dismisses the dialog first
		// and then the base class handles the key.
		if(closeFlat==1){
			return false;
		}
		if(isFriend){
			return false;
		}else{
			dismiss();
			return super.onKeyDown(keyCode,event);
		}
	};
}
