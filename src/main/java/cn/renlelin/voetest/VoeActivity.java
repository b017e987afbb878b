/*
 * Connects a whiteboard session object to the Android screens. The constructor passes m_Handler to
 * a new Ebd. The public methods set up the connection, open or join rooms and send actions through
 * m_ebd, using the handle kept in OverallSituation.EBD_HANDLE. Server events come back to the
 * handler as messages with what 902, dispatched on arg1. These events drive the static
 * interactionActivity and topActivity: they redraw strokes, apply pan and zoom matrices, load and
 * scale background images, show or dismiss progress dialogs, and close the session. Each room
 * method stores a room kind in sige, and later event branches read it.
 */
package cn.renlelin.voetest;

import static com.renlelin.util.OverallSituation.contextList;
import static com.dalrilio.CameraActivity.cameraActivity;
import static com.dalrilio.InteractionActivity.interactionActivity;
import static com.dalrilio.LibrtcActivity.librtcActivity;
import static com.dalrilio.TopActivity.topActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.renlelin.Ebd;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.drawingboard.UDPSocket;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ScreenService;
import com.fenvavio.R;

@SuppressLint("HandlerLeak")
public class VoeActivity extends Activity {
   
	/**
	 * Charset used to turn the path bytes of event 27 into a String. An unknown name makes new
	 * String throw, and that branch's catch absorbs it.
	 */
	public String strcode = "GBK";

	String m_strInfo = "";
	String m_strUsers = "";

	private boolean voERunning = false;
	public boolean voESpeaking = false;

	private final String TAG = "RENLELIN";// 调试的标识
	private PowerManager.WakeLock wakeLock;// 激活唤醒的对象
	public Ebd m_ebd;

	private long groutid = 0;


	   /**  
     * 房间类型：0 创建临时房间，1 进入临时房间，2 进入房间
     */  
	   public int sige =0;

	private boolean lon = false;
	/**
	 * Scratch array refilled by the touch, transform, tool and mode sub-messages. It is shared
	 * across branches, so its contents only mean something inside the branch that just filled it.
	 */
	private float[] data = null;
	public long delTarget = 0;
	/**
	 * Latch for the download dialog. The first progress event (36) clears it and opens the dialog,
	 * and later progress events skip. Event 27 sets it back, so the next download shows the dialog
	 * again.
	 */
	public boolean BgFileDownload = true;
	/**
	 * Ratio of the remote board size to the local image view; incoming coordinates are divided by
	 * it. It is set only by sub-message 110. For example, a remote width of 1920 over an
	 * image_width of 960 gives 2.0, so a remote x of 400 maps to 200.
	 */
	public float EBD_W = 0.0f;
	public float EBD_H = 0.0f;
	/**
	 * Last remote width and height pair received in sub-message 110.
	 */
	public float[] data_WH = null;
	/**
	 * Taken from byte 33 of sub-message 111. Event 27 reads it when jos is 1. It is -1 until that
	 * message arrives, which sends scaling down the non-1 branch.
	 */
	private int direction = -1;

	/**
	 * Reference height that event 27 uses, with a width derived from the view's aspect ratio, to
	 * decide whether a background image is oversize.
	 */
	private double pcHeight = 589;

	/**
	 * Set when a background download starts (event 36) and cleared by sub-message 105. Event 27
	 * loads the image only while this is true and sige is not 2.
	 */
	public boolean isEmpty = false;
	/**
	 * Holds the scaled background only during event 27. It is nulled at the end of that branch so
	 * the activity keeps no reference to it.
	 */
	private Bitmap bgBitmap = null;

	/**
	 * 方法作用:异常退出相应提示 parm:toast退出显示文本
	 */
	private void ebdclose(String toast) {
		// In video mode only the RTC screen is finished. Otherwise the camera screen, if open, and
		// the interaction screen are finished. The interaction screen is first removed from
		// contextList so it is not picked as the dialog's host below.
		if (OverallSituation.isVideo) {
			librtcActivity.finish();
		} else {
			if (cameraActivity != null) {
				cameraActivity.finish();
			}

			OverallSituation.contextList.remove(interactionActivity);
			interactionActivity.finish();
			
		}
		// Every send method in this class passes EBD_HANDLE, so from here on they pass 0.
		OverallSituation.EBD_HANDLE = 0;
		/************退出白板时候调用震动和提示音**************************/
		if(OverallSituation.vibrator == 1)//设置震动
		{
			topActivity.vibrator();
		}
		if(OverallSituation.voiceflag == 1)//设置提示音
		{
			// A new MediaPlayer is created on each close and stored in OverallSituation, replacing
			// the previous reference.
			OverallSituation.mMediaPlayer = MediaPlayer.create(topActivity, R.raw.prompt);
			OverallSituation.mMediaPlayer.start();
		}
		Log.e("dahui", "****112222***DialogSureDialogSureDialogSureDialogSureDialogSure*****");
		Log.e("dahui", "****000***DialogSureDialogSureDialogSureDialogSureDialogSure*****"+contextList.get(contextList.size()-1));
		// The dialog is hosted by the last Context in contextList, so the list must not be empty
		// here; get(size()-1) throws on an empty list.
		OverallSituation.dialogSure = new DialogSure(
				contextList.get(contextList.size()-1), R.style.dialog,toast,4);
			OverallSituation.dialogSure.setCanceledOnTouchOutside(false); 
			OverallSituation.dialogSure.show();
			Log.e("dahui", "****222222***DialogSureDialogSureDialogSureDialogSureDialogSure*****");
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the activity.
	 * It is handed to Ebd in the constructor. The packet bytes are read from obj and the event
	 * kind from arg1.
	 */
	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			byte[] msgData;
			byte[] temp;
			msgData = (byte[]) msg.obj;
			// This buffer sized from arg2 is replaced before use in branches 27 and 30.
			temp = new byte[msg.arg2];
			// 只处理白板回调消息
			if (msg.what != 902) {
				super.handleMessage(msg);
				return;
			}
			switch (msg.arg1) {
			case 27: {
				BgFileDownload = true;
				if (isEmpty&&sige!=2) {
					try {

						// Width the view would have if scaled to a height of 589. For example, a
						// 1080×720 view gives 1080/(720/589) ≈ 883.5. Together with pcHeight this
						// forms the box for the size test below.
						double width =	(interactionActivity.image_width)/(interactionActivity.image_height/589);
						String path;
						BitmapFactory.Options options;
						m_ebd.ParseMSGDATA((byte[]) msg.obj);
						int length2 = ((byte[]) msg.obj).length;
						int msglen = m_ebd.msgdata.msglen;
						// The path is whatever follows the first 32 bytes plus msglen bytes. A
						// 120-byte packet with msglen 40 leaves 48 bytes. If the sum exceeds the
						// length, the array size is negative and the catch below ends the branch.
						temp = new byte[length2 - 32 - msglen];
						for (int i = 0; i < temp.length; i++) {
							temp[i] = ((byte[]) msg.obj)[i + 32 + msglen];
						}
						// 将byte数组转换为字符串，以便得到文件路径
						path = (new String(temp, strcode)).trim();
						// 记录该页背景图片路径
						interactionActivity.pathMap.put((int)m_ebd.msgdata.target,
								path);
						/* 读取bitmap宽高信息 */
						options = new BitmapFactory.Options();
						// A bounds-only decode fills outWidth and outHeight without allocating
						// pixels; the real scaled decode happens in BitmapUtil.
						options.inJustDecodeBounds = true;
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						BitmapFactory.decodeFile(path, options);

						/* 背景回到初始状态 */
						interactionActivity.bgArrayList.get(
								interactionActivity.target).setImageMatrix(new Matrix());
						// Both the view matrix and the stored matrix of the current page are
						// reset, so earlier pan and zoom do not carry over to the new background.
						interactionActivity.bgmatrix.get(interactionActivity.target).reset();

						if ((options.outHeight != 0) && (options.outWidth != 0)) {
							
							// 横版图片等比例缩放为屏幕大小
							if(Control.getSingleton().jos == 1){
								// 横版实进行
								if (direction == 1) {
									// With jos 1 and direction 1 the image is fitted to the full
									// view size.
									bgBitmap = BitmapUtil
											.getInstance().convertToBitmap(path,
													(int)interactionActivity.image_width, (int)interactionActivity.image_height);
								} else {
									// 竖版图片等比例缩放为屏幕大小
									int width2 = (int) (options.outHeight/(options.outWidth/interactionActivity.image_width));
									// Otherwise the height follows the view width at the image's
									// aspect ratio. A 1000×2000 file into a view 500 wide becomes
									// 500×1000.
									bgBitmap = BitmapUtil
											.getInstance().convertToBitmap(path,
													(int)interactionActivity.image_width, width2);
									
								}
							}else{
								// Oversize images are shrunk along the side that exceeds the box
								// more. For 2000×600 against 883.5 and 589, 2000/883.5 ≈ 2.26
								// beats 600/589 ≈ 1.02, so the image is fitted to image_width.
								if ((options.outWidth > width) || options.outHeight > pcHeight) {
									if ((options.outWidth/width) > (options.outHeight/pcHeight)) {
										int mHeight = Math.round(options.outHeight * (interactionActivity.image_width / options.outWidth));
										bgBitmap = BitmapUtil
												.getInstance().convertToBitmap(path,(int)interactionActivity.image_width, mHeight);
									} else {
										// Here the height ratio dominates, so the image takes the
										// full view height and its width keeps the aspect ratio.
										int mWidth = Math.round(options.outWidth * (interactionActivity.image_height / options.outHeight));
										bgBitmap = BitmapUtil
												.getInstance().convertToBitmap(path,mWidth, (int)interactionActivity.image_height);
									} 
								} else {
									// Images inside the box are enlarged by the view-to-box
									// factor, keeping their size relative to the box. With
									// image_width 1080 and width 883.5 the scale is about 1.22.
									double scale = interactionActivity.image_width/width;
									bgBitmap = BitmapUtil
									.getInstance().convertToBitmap(path,(int)(options.outWidth*scale), (int)(options.outHeight*scale));
								}
							}
								interactionActivity.image_send = true;
								interactionActivity.bgArrayList.get((int)m_ebd.msgdata.target)
										.setImageBitmap(bgBitmap);
						}

						// The wait dialog is dismissed whether or not the image passed the size
						// check.
						if (CustomProgressDialog.customProgressDialog != null)
							CustomProgressDialog.customProgressDialog.dismiss();
						Control.getSingleton().gc();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				bgBitmap = null;
			}
				break;
			// 进入房间失败
			case 4: {
				Toast.makeText(topActivity, "进入房间失败。", Toast.LENGTH_SHORT).show();
			}
				break;
			// 加入服务器成功（发送密码）
			case 34: {
				if (CustomProgressDialog.customProgressDialog != null)
					CustomProgressDialog.customProgressDialog.dismiss();
				interactionActivity.success();
			}
				break;
			// 加入服务器失败（发送密码）
			case 35: {
				if (CustomProgressDialog.customProgressDialog != null)
					CustomProgressDialog.customProgressDialog.dismiss();
				interactionActivity.error();
			}
				break;
			// 进入房间服务器返回经理账号
			case 3: {
				try {
					// The parsed room info supplies the room id and manager, which are stored
					// globally. Only when this client created the temporary room (sige 0) does it
					// answer with the room password, passing jos last.
					m_ebd.ParseMSGDATA((byte[]) msg.obj);
					m_ebd.eBoardRoomInfo = m_ebd
							.preasBoardRoomInfo((byte[]) msg.obj);
					OverallSituation.EBD_ROOMID = m_ebd.eBoardRoomInfo.roomid;
					OverallSituation.EBD_MANAGER = m_ebd.eBoardRoomInfo.manager;
					if(sige==0){
						Control.getSingleton().lnet
						.NConnSendEboardPassword(Control
								.getSingleton().m_handle,
								OverallSituation.USERID, 0,
								m_ebd.eBoardRoomInfo.roomid,
								m_ebd.eBoardRoomInfo.room_password,
								Control.getSingleton().jos);
					}
						
					OverallSituation.BOOLBER = true;
					topActivity.toolbar();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// 对方结束课程
			case 13: {
				ebdclose("对方已结束课程。");
			}
				break;
			// 15修改课程
			case 15: {
				// With no interaction screen, the OnUserEnter flag is left set. Otherwise the size
				// is sent at once through send_WH and the flag is cleared.
				if(interactionActivity==null){
					OverallSituation.OnUserEnter = true;
				}else{
					interactionActivity.send_WH();
					OverallSituation.OnUserEnter =false;
				}
				
			}
				break;
			// 关闭房间
			case 16: {
				ebdclose("对方已结束通话。");
				// Besides the common close steps, a room close also stops ScreenService and calls
				// gc.
				Intent intent1 = new Intent(topActivity,ScreenService.class);
				topActivity.stopService(intent1);
        		Control.getSingleton().gc();
			}
				break;
			// 服务器端连接失败
			case 2: {
				interactionActivity.connect_layout.setVisibility(View.VISIBLE);
				interactionActivity.connect_content.setText("连接中断,请稍后。");
			}
				break;
			// 服务器端连接成功
			case 6: {
				interactionActivity.connect_content.setText("连接成功。");
				// A separate thread waits three seconds and then posts what 1 to the interaction
				// screen's handler, so this handler's thread is not blocked by the sleep.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							
							Message message = new Message();
							message.what = 1;
							interactionActivity.handler.sendMessage(message);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
				break;
			// 白板服务器发来消息
			case 23: {
				try {
					m_ebd.ParseMSGDATA((byte[]) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sub-messages are chosen by the byte right after the first 32; packets too short
				// to have it are ignored.
				if (msgData == null || msgData.length <= 32) {
					break;
				}
				switch (msgData[32]) {
				
			/** 清空当前的画板**/
				case 105:
					isEmpty = false;
					if (CustomProgressDialog.customProgressDialog != null)
						CustomProgressDialog.customProgressDialog.dismiss();
					interactionActivity.bitmapClear();
					
					break;
					
			/** 触摸画板位置（圆点位置）**/			
				case 104:
					// The first point starts a stroke and each later x,y pair extends it, all
					// divided by EBD_W and EBD_H. An odd trailing value is dropped by the i + 1
					// bound.
					data = UDPSocket.getInstance().touch((byte[]) msg.obj);
					if (data == null || data.length < 2) {
						break;
					}
					interactionActivity.pictureArrayList.get(interactionActivity.target).onTouchDown1((int)(data[0]/EBD_W), (int)(data[1]/EBD_H));
					for (int i = 2; i + 1 < data.length; i+=2) {
						interactionActivity.pictureArrayList.get(interactionActivity.target).onTouchMove1(data[i]/EBD_W, data[i+1]/EBD_H);
					}
					
					break;
					
			/** 矩阵变换（平移，缩放）**/			
				case 106:
					interactionActivity.move = true;
					data = UDPSocket.getInstance().Mytransfer((byte [])msg.obj);
					if (data == null || data.length < 4) {
						break;
					}
					System.out.println("106------"+interactionActivity.target+"++++++++target------------"+data[0]/100+"----"+data[1]+"----"+data[2]+"----"+data[3]+"----"+EBD_W+"----"+EBD_H);
					System.out.println(interactionActivity.listImageArrayList.size()+"*********listImageArrayList");
					// data[3] picks the operation: 0 translates by (data[1], data[2]) in local
					// units, and 2 zooms around that point. Every overlay image and the background
					// of the current page get the same post-multiplied change, so they stay
					// aligned. Other values do nothing.
					switch ((int)data[3]) {
					case 0:
						for (int i = 0; i < interactionActivity.listImageArrayList.get(interactionActivity.target).size(); i++) {
							interactionActivity.listMatrixs.get(interactionActivity.target).get(i).postTranslate(data[1]/EBD_W, data[2]/EBD_H);
							interactionActivity.listImageArrayList.get(interactionActivity.target).get(i).setImageMatrix(interactionActivity.listMatrixs.get(interactionActivity.target).get(i));
						}
						interactionActivity.bgmatrix.get(interactionActivity.target).postTranslate(data[1]/EBD_W, data[2]/EBD_H);
						interactionActivity.bgArrayList.get(interactionActivity.target).setImageMatrix(interactionActivity.bgmatrix.get(interactionActivity.target));
						break;
					case 2:
						// The zoom factor is sent as a percentage; 150 gives 1.5.
						float scale = data[0]/100;
						for (int i = 0; i < interactionActivity.listImageArrayList.get(interactionActivity.target).size(); i++) {
							interactionActivity.listMatrixs.get(interactionActivity.target).get(i).postScale(scale, scale, data[1]/EBD_W, data[2]/EBD_H);
							interactionActivity.listImageArrayList.get(interactionActivity.target).get(i).setImageMatrix(interactionActivity.listMatrixs.get(interactionActivity.target).get(i));
						}
						interactionActivity.bgmatrix.get(interactionActivity.target).postScale(scale, scale, data[1]/EBD_W, data[2]/EBD_H);
						interactionActivity.bgArrayList.get(interactionActivity.target).setImageMatrix(interactionActivity.bgmatrix.get(interactionActivity.target));
						break;
					}
					break;
					
			/** 画板橡皮擦**/		
				case 107:
					data = UDPSocket.getInstance().Mytransfer((byte [])msg.obj);
					if (data == null || data.length < 1) {
						break;
					}
					// Only 0 and 1 act; any other value, including the 2 named beside, changes
					// nothing.
					switch ((int)data[0]) {//0 画笔，1 橡皮 ，2 框选
					case 0:
						interactionActivity.pictureArrayList.get(interactionActivity.target).draw();
						break;
					case 1:
						interactionActivity.pictureArrayList.get(interactionActivity.target).rubber();
						break;
					}
					
					break;
			
			/** 画板模式切换**/					
				case 109: 
					data = UDPSocket.getInstance().Mytransfer((byte [])msg.obj);
					if (data == null || data.length < 2) {
						break;
					}
					// Mode 0 shows every page's drawing layer and highlights the tool given by
					// data[1]. Mode 1 calls newImage, hides the layers and resets the given tool's
					// button.
					switch ((int)data[0]) {
					case 0:
						for (int i = 0; i < interactionActivity.pictureArrayList.size(); i++) {
							interactionActivity.pictureArrayList.get(i).setVisibility(View.VISIBLE);
						}
						Toast.makeText(topActivity, "当前是画板模式。", Toast.LENGTH_SHORT).show();
						switch ((int)data[1]) {//0 橡皮，1画笔
						case 0:
							interactionActivity.eraser_iv.setImageResource(R.drawable.eraser_down);
							interactionActivity.eraser=true;
							interactionActivity.brush_iv.setImageResource(R.drawable.brush);
							interactionActivity.brush=false;
							Draw_Picture.sign=4;
							break;
						case 1:
							interactionActivity.brush_iv.setImageResource(R.drawable.brush_down);
							interactionActivity.brush=true;
							interactionActivity.eraser_iv.setImageResource(R.drawable.eraser);
							interactionActivity.eraser=false;
							Draw_Picture.sign=4;
							break;
						}
						break;
					case 1:
						interactionActivity.newImage();
						Toast.makeText(topActivity, "当前是缩放模式。", Toast.LENGTH_SHORT).show();
						for (int i = 0; i < interactionActivity.pictureArrayList.size(); i++) {
							interactionActivity.pictureArrayList.get(i).setVisibility(View.GONE);
						}
						switch ((int)data[1]) {//0 橡皮，1画笔
						case 0:
							interactionActivity.eraser_iv.setImageResource(R.drawable.eraser);
							interactionActivity.eraser=false;
							break;
						case 1:
							interactionActivity.brush_iv.setImageResource(R.drawable.brush);
							interactionActivity.brush=false;
							break;
						}
						break;
					}
					
					
					break;
					
			/** 停止往画板上传图片**/				
				case 111:
					interactionActivity.image_send = false;
					if (msgData.length > 33) {
						direction = msgData[33];
					}
					break;
					
			/** 上传图片**/						
				case 112:
					
					//就是用来标志当老师开始向画板传图片的时候，手机端判断老师不能使用白板时的显示
					interactionActivity.image_send = true;
					break;
					
			/** 告知门户端白板屏幕尺寸（../Download/EB_ClientInfo.txt）**/					
				case 110: 
					float[] wh = UDPSocket.getInstance().Mytransfer((byte[]) msg.obj);
					if (wh == null || wh.length < 2) {
						break;
					}
					// The pair is kept even with no interaction screen, but the ratios are
					// computed only when one exists.
					data_WH = wh;
					System.out.println(data_WH[0]+"******"+data_WH[1]);
					if(interactionActivity!=null){
						EBD_W = (data_WH[0] / interactionActivity.image_width);
						EBD_H = (data_WH[1] / interactionActivity.image_height);
					}
					
					
					break;
				}	
			}
				break;
			// 以字符串形式收到的画板轨迹
			case 30: {
				try {
					m_ebd.ParseMSGDATA(msgData);
					// The text after the first 32 bytes is split on ';'. Element 0 is skipped,
					// element 1 starts the stroke with integer coordinates, and the rest extend
					// it, so "x;10,20;15,25" draws from (10,20) to (15,25). Unlike sub-message
					// 104, these coordinates are not divided by EBD_W or EBD_H. A malformed point
					// ends the loop through the catch.
					temp = new byte[msgData.length - 32];
					for (int i = 0; i < temp.length; i++) {
						temp[i] = msgData[i + 32];
					}
					String[] points = m_ebd.byte2String(temp).split(";");
					if (points.length > 1) {
						String[] first = points[1].split(",");
						interactionActivity.pictureArrayList.get(interactionActivity.target).onTouchDown1(Integer.parseInt(first[0]), Integer.parseInt(first[1]));
						for (int i = 2; i < points.length; i++) {
							String[] point = points[i].split(",");
							interactionActivity.pictureArrayList.get(interactionActivity.target).onTouchMove1(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// 文件下载过程中
			case 36: {

				try {
					m_ebd.ParseMSGDATA((byte[]) msg.obj);
					m_ebd.connFileWorkProgressInfo = m_ebd
							.preasConnFileWorkProgressInfo((byte[]) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(BgFileDownload){
					BgFileDownload = false;
					isEmpty = true;
					if (CustomProgressDialog.customProgressDialog != null)
						CustomProgressDialog.customProgressDialog.dismiss();
					CustomProgressDialog.createDialog(interactionActivity,1);
					CustomProgressDialog.customProgressDialog.setMessage("正在下载图片，请等待。。。");
					CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
					CustomProgressDialog.customProgressDialog.show();
				}
				break;
			}
			// 服务器返回用户列表
			case 21: {
				try {
					m_ebd.ParseMSGDATA((byte[]) msg.obj);
					// User entries are counted as 168-byte blocks after the first 32 bytes. With
					// 32 + 336 bytes the count is 2, and more than one entry triggers send_WH.
					if((((byte[]) msg.obj).length-32)/168>1){
						interactionActivity.send_WH();
                    }
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// 连接用户直传消息（总类）
			case 32: {
				try {
					m_ebd.ParseMSGDATA((byte[]) msg.obj);
					// The parsed message is only stored on m_ebd; nothing here reacts to it.
					m_ebd.connUserTransMsg = m_ebd
							.preasConnUserTransMsg((byte[]) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			default:
				break;
			}
		}
	};

	public VoeActivity() {
		// m_Handler is a field initializer, so it already exists when Ebd receives it here.
		m_ebd = new Ebd(m_Handler);
	}

	public void getVoeActivity() {
		getLocalIpAddress();
	}



	/**
	 * Queries the download web API and file server addresses and passes them, with the screen
	 * size, to EConnInit.
	 */
	private void getLocalIpAddress() {
		String ebdWebApiAddress = ClientConnImp.getSingleton()
				.NetQueryWebApi("download", "getresource");
		String ebdserverAddress = Control.getSingleton().lnet
				.NQueryFileServerAddress();

		m_ebd.EConnInit(ebdWebApiAddress, ebdserverAddress,
				topActivity.dm_width, topActivity.dm_height, "*");

	}

	/**
	 * Each room method sets sige before connecting, because events 3 and 27 branch on it. The
	 * returned handle becomes the shared EBD_HANDLE.
	 */
	public void createTempRoom(long fenbooid, String roomId) {
		sige=0;
		OverallSituation.EBD_HANDLE = m_ebd.EConnCreateTempRoom(
				Control.getSingleton().lnet.NQueryEboardServerAddress(),
				fenbooid, roomId, 0);
	}

	public void connEnterTempRoom(long fenbooid, String roomId, String password) {
		sige=1;
		OverallSituation.EBD_HANDLE = m_ebd.EConnEnterTempRoom(
				Control.getSingleton().lnet.NQueryEboardServerAddress(),
				fenbooid, roomId, password, 0);
		
	}

	public void EConnEBoardClosePage(int pageIndex) {
		m_ebd.EConnEBoardClosePage(OverallSituation.EBD_HANDLE, pageIndex);
	}

	// 向服务器广播白板操作
	public void connBroadEBoardAction(byte[] eBoardAction) {
		// A false return produces a network-error toast.
		if (!m_ebd.EConnBroadEBoardAction(
				OverallSituation.EBD_HANDLE,
				10000, eBoardAction,
				eBoardAction.length)) {
			Toast.makeText(interactionActivity, "网络连接异常,请稍后.", Toast.LENGTH_SHORT).show();
		}
	}
	// 直传字符串数据给服务器
	public void connBroadEBoardStringAction(String eBoardAction) {                                                          
		// Unlike the byte version, the result here is not checked.
		m_ebd.EConnBroadEBoardStringAction(
				OverallSituation.EBD_HANDLE,
				10000, eBoardAction);
	}
	// 修改白板背景
	public void connChangeEBoardBG(int sendto, String filedir) {
		// A result of 0 counts as failure: the wait dialog is closed and a toast is shown.
		if (m_ebd.EConnChangeEBoardBG(OverallSituation.EBD_HANDLE,
				sendto, filedir) == 0) {
			if (CustomProgressDialog.customProgressDialog != null)
				CustomProgressDialog.customProgressDialog.dismiss();
			Toast.makeText(interactionActivity, "网络连接异常,请稍后.", Toast.LENGTH_SHORT).show();
		}
	}
	public void createRoom(int OPIONS) {

		// sige 2 makes event 27 skip background loading and event 3 skip sending a password. The
		// user id and session key come from the login singleton.
		sige=2;
		OverallSituation.EBD_HANDLE = m_ebd
				.EConnEnterRoom(
						Control.getSingleton().lnet
								.NQueryEboardServerAddress(), MarsControl
								.getSingleton().LoginRenlelin.getUserinfo()
						.getUserid(), MarsControl.getSingleton().sessionKey,
				OPIONS, 0);
	}
	public void connAskMic() {
		// 发送发言命令
		m_ebd.EConnAskMic(OverallSituation.EBD_HANDLE);
	}
	public void userSpeak(String speakuserName) {
		// 发送发言命令
		m_ebd.EConnBroadcastUserSpeak(OverallSituation.EBD_HANDLE, speakuserName);
	}
	public boolean getUserList() {
		return m_ebd.EConnGetUserList(OverallSituation.EBD_HANDLE);
	}
	

}
