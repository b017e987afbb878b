/*
 * Drives one shared waiting dialog with a spinning image, a message, a progress number and, for
 * sign 0, a cancel button for a pending whiteboard invitation. createDialog builds it into the
 * static customProgressDialog without showing it, and dismiss clears that field, after which
 * setMessage and the focus handler do nothing. The static handler updates the number from message
 * codes. Code 0 runs the same cleanup as the cancel button: it sends the invitation cancel, resets
 * the app status to 0 and re-enables FriendInfoActivity's interaction button.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.dalrilio.FriendInfoActivity;
import com.fenvavio.R;

public class CustomProgressDialog extends Dialog {
    /**
     * This flag is static, so setting it through any instance affects every instance. It allows a
     * single back-key close.
     */
    private static boolean closeable;
	private static int dialogSign;
	public static CustomProgressDialog customProgressDialog = null;
	public static TextView progressnum;

    public CustomProgressDialog(Context context) {
        super(context);
    }
   
    public void setCloseable(boolean closeable) {
        CustomProgressDialog.closeable = closeable;
    }
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
    
    /**
     * 创建dialog
     * */
    public static void createDialog(Context context, int sign){
    	dialogSign = sign;
    	customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
    	customProgressDialog.setContentView(R.layout.progressdialog);
    	
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressnum = (TextView) customProgressDialog.findViewById(R.id.progressnum);
        // Only sign 0 shows the cancel button; other values leave it as the layout defines it.
        if(dialogSign == 0){
	        Button refuse = (Button)customProgressDialog.findViewById(R.id.progress_refuse);
	        refuse.setVisibility(View.VISIBLE);
	        refuse.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					// 取消等待发起课堂互动齐控制信息
					Control.getSingleton().lnet.NConnSendEboardInvitationCancel(Control.getSingleton().m_handle, OverallSituation.USERID);
					// Unlike the handler's code-0 path, the button also interrupts the activity's
					// waiting thread.
					FriendInfoActivity.friendInfoActivity.thread.interrupt();
					customProgressDialog.dismiss();
					FriendInfoActivity.friendInfoActivity.info_Interaction.setEnabled(true);
					Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle,	0); // 释放自己状态，WHITEBOARDSTATUS
				}
			});
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null){
            return;
        }
        ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        // AnimationDrawable is started here rather than at creation because it needs the window
        // attached, which a focus change implies.
        animationDrawable.start();
    }
 
    /**
     * 设置提示文字
     * @param strMessage
     */
    public void setMessage(String strMessage){
    	if (customProgressDialog == null){
            return;
        }

        TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.progress_text);
        tvMsg.setText(strMessage);
    }
    @Override
    public void dismiss() {
    	// The field is cleared before the superclass dismiss, so later handler messages find no
    	// dialog to dismiss again.
    	customProgressDialog = null;
    	super.dismiss();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(closeable&&keyCode == KeyEvent.KEYCODE_BACK){
            // Using the back key consumes the permission, so a second back press is swallowed
            // until setCloseable(true) is called again.
            closeable = false;
            return super.onKeyDown(keyCode, event);
        }
       return false;
       
    }
    
    //定义一个Handler，用于显示进度条的进度
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {  
			
            //更新进度  
			if(msg.what == 0){
				
				FriendInfoActivity.friendInfoActivity.info_Interaction.setEnabled(true);
				// 取消等待发起课堂互动齐控制信息
				Control.getSingleton().lnet.NConnSendEboardInvitationCancel(Control.getSingleton().m_handle, OverallSituation.USERID);
				Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle,	0); // 释放自己状态，WHITEBOARDSTATUS
				if(customProgressDialog != null){
					customProgressDialog.dismiss();
				}
			}else{
				// Any nonzero code is shown as text, so what = 42 displays "42". progressnum
				// refers to the view from the latest createDialog.
				progressnum.setText(""+msg.what);
			}
		}
	};
}
