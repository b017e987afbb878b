/*
 * Runs a multi-page shared whiteboard where each page is one child of the ViewFlipper and is
 * described by the same index across a set of parallel lists, with target naming the page being
 * shown. add_View appends one entry to every list and remove_num removes that index from all of
 * them, so the lists stay aligned. Touches pan or pinch-zoom the current page's background and its
 * frozen stroke images and are broadcast through connBroadEBoardAction. The toolbar toggles brush
 * and eraser, clears a page, or picks a background photo. A photo goes through captureImage and
 * handleBitmap, then sendImage, and ends in success or error, with imageBgTarget carrying the page
 * between those steps.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.drawingboard.Draw_Image;
import com.renlelin.drawingboard.Draw_Picture;
import com.renlelin.drawingboard.UDPSocket;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ScreenService;
import com.fenvavio.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressLint({ "FloatMath", "SdCardPath","HandlerLeak","UseSparseArrays"})
public class InteractionActivity extends BaseActivity {
	
	// Set in onCreate only when a login is present, and cleared in onDestroy; the activity also
	// passes it as its own Context.
	public static InteractionActivity interactionActivity;
	public RelativeLayout connect_layout;
	public TextView connect_content;
	public ImageView connect_ok;
	private AudioManager audio;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	public ImageButton record_iv, extroverted_iv, clear_iv, camera_iv, mp3_iv,
			stop_iv, brush_iv, eraser_iv;
	private ViewFlipper tool_draw;
	private LinearLayout.LayoutParams layoutParams;
	private MyListener myListener;
	private Draw_Picture dLine;
	private Draw_Image drawImage;
	public Bitmap myBitMap;
	private Draw_Image conserve = null;
	// NONE, DRAG and ZOOM are the gesture states of the touch listener, held in mode.
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mode = NONE;
	// dragX and dragY keep the last drag offset sent on ACTION_UP, which newImage passes to
	// conserve as absolute values; scale keeps the last pinch ratio, rounded to two decimals.
	private float dragX = 0, dragY = 0, scale = 0;
	// start is the touch-down point, mid is the finger midpoint when a pinch begins, and oldDist
	// is the finger spacing at that moment.
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 0;
	// Page label currently highlighted by Ytext; null until the first page switch.
	private TextView text;
	// Drags and pinch-zooms the current page and broadcasts the result to the other side
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				// listMatrixs.size() counts pages, so this needs at least one page, jos equal to 1
				// and a valid target; any exception is dropped, and the event is still consumed.
				if(listMatrixs.size()>0&&Control.getSingleton().jos == 1&& target > -1)
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						// Snapshots every matrix of the page so that later moves apply to the pose
						// at touch-down instead of adding up frame by frame.
						for (int n = 0; n < listMatrixs.get(target).size(); n++) {
							listSavedMatrix.get(target).get(n).set(listMatrixs.get(target).get(n));
						}
						bgsavedMatrix.get(target).set(bgmatrix.get(target));
						start.set(event.getX(), event.getY());
						mode = DRAG;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// A pinch starts only when the fingers are more than 10 px apart;
						// otherwise mode stays DRAG from ACTION_DOWN.
						oldDist = spacing(event);
						if (oldDist > 10f) {
							for (int n = 0; n < listMatrixs.get(target).size(); n++) {
								listSavedMatrix.get(target).get(n).set(listMatrixs.get(target).get(n));
							}
							bgsavedMatrix.get(target).set(bgmatrix.get(target));
							midPoint(mid, event);
							mode = ZOOM;
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// After a pinch ends, later moves do nothing, and the final ACTION_UP
						// sends the zoom result.
						mode = NONE;
						break;
					case MotionEvent.ACTION_MOVE:
						// Any movement makes the next newImage create a new layer instead of
						// redrawing the last one.
						move = true;
						if (mode == DRAG) {
							for (int n = 0; n < listMatrixs.get(target).size(); n++) {
								// Restores the snapshot, then translates by the total offset since
								// touch-down; for example, down at (100,100) and now at (130,90)
								// gives postTranslate(30,-10).
								listMatrixs.get(target).get(n).set(listSavedMatrix.get(target).get(n));
								listMatrixs.get(target).get(n).postTranslate(event.getX() - start.x,event.getY() - start.y);
							}
							bgmatrix.get(target).set(bgsavedMatrix.get(target));
							bgmatrix.get(target).postTranslate(event.getX()- start.x, event.getY() - start.y);
						} else if (mode == ZOOM) {
							float newDist = spacing(event);
							if (newDist > 10f) {
								// Ratio of the current spacing to the spacing at pinch start, e.g.
								// 240/200 = 1.2; Locale.US forces a "." separator so
								// Float.parseFloat can read the formatted text in any locale.
								scale = newDist / oldDist;
								DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
								scale = Float.parseFloat(df.format(scale));
								for (int n = 0; n < listMatrixs.get(target).size(); n++) {
									listMatrixs.get(target).get(n).set(listSavedMatrix.get(target).get(n));
									listMatrixs.get(target).get(n).postScale(scale, scale, mid.x, mid.y);
								}
								bgmatrix.get(target).set(bgsavedMatrix.get(target));
								bgmatrix.get(target).postScale(scale, scale, mid.x, mid.y);
							}
						}
						// Pushes the updated matrices to the background view and to each frozen
						// image view of the page.
						bgArrayList.get(target).setImageMatrix(bgmatrix.get(target));
						for (int n = 0; n < listImageArrayList.get(target).size(); n++) {
							listImageArrayList.get(target).get(n).setImageMatrix(listMatrixs.get(target).get(n));
						}
						break;
					case MotionEvent.ACTION_UP:
						// NONE here means a pinch that ended through
						// ACTION_POINTER_UP. It sends the last scale as a percentage, where 1.23
						// becomes 123, together with the pinch midpoint.
						if (mode == NONE) {
							byte[] data = UDPSocket.getInstance().dispose(
									(byte) 106, scale * 100, mid.x, mid.y, 2);
							OverallSituation.voeActivity.connBroadEBoardAction(data);
						
						} else if (mode == DRAG) {
							// For a drag, the scale slot is 0 and the x/y offset is sent where a
							// pinch sends its midpoint.
							byte[] data = UDPSocket.getInstance().dispose(
									(byte) 106, 0, event.getX() - start.x, event.getY() - start.y, 0);
							dragX = event.getX() - start.x;
							dragY = event.getY() - start.y;
							OverallSituation.voeActivity.connBroadEBoardAction(data);
						}
						break;
					}
			} catch (Exception e) {
			}
			return true;
		}
	};
	// record and extroverted only switch their button's image on each click.
	private boolean extroverted = true, record = false;
	// brush and eraser exclude each other: turning one on turns the other off.
	public boolean brush = false, eraser = false;
	// wav is set by handler messages 3 and 4 and cleared by the mp3 button; stop switches the
	// pause button's image.
	private boolean stop = false, wav = false;
	private String mp3FilePath = "";
	private int playback;
	// Index of the current page in every per-page list; a value below 0 disables the touch
	// listener.
	public int target = 0;

	public ArrayList<Draw_Picture> pictureArrayList = new ArrayList<Draw_Picture>();

	// Page index to background image path; a null or empty value makes the camera button open the
	// camera without asking to overwrite.
	public Map<Integer, String> pathMap = new HashMap<Integer, String>();
	private String path;
	private String stringpath = "";
	// When false, captureImage refuses a new photo and shows a toast.
	public boolean image_send = true;
	// Page that the pending photo belongs to, so success updates that page even if another one is
	// shown; -1 means none.
	private int imageBgTarget = -1;

	// page_num is the label of the most recently created page, and page_nums holds the labels of
	// the existing pages in flipper order.
	private int page_num = 0;
	public ArrayList<Integer> page_nums = new ArrayList<Integer>();
	public boolean move = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Without a login, programClear runs and no UI is built; super.onCreate is reached on both
		// paths.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			interactionActivity = this;
			OverallSituation.contextList.add(interactionActivity);

			// requestWindowFeature has to come before setContentView, or the platform rejects it.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.interaction);
			
			CommonUtil.getInstance().setColor(this,this.getResources().getColor(R.color.font_color_white));

			init();
		}
		super.onCreate(savedInstanceState);
	}

	// initView must run before add_View, which adds the first page to tool_draw. WH_num then waits
	// for layout to learn the board size. An exception silently skips the remaining steps.
	private void init() {
		try {
			audio = (AudioManager) getSystemService(this.AUDIO_SERVICE);

			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			myListener = new MyListener();

			// Screen-sized surface that newImage copies each new stroke layer into, offset by the
			// last drag.
			conserve = new Draw_Image(interactionActivity, TopActivity.topActivity.dm_width, TopActivity.topActivity.dm_height);

			initView();
			add_View();
			WH_num();
		} catch (Exception e) {
		}
	}

	private void initView() {
		try {
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);

			main_header_name.setText(Control.getSingleton().jname);

			main_header_back.setOnClickListener(myListener);

			record_iv = (ImageButton) findViewById(R.id.record_iv);
			extroverted_iv = (ImageButton) findViewById(R.id.extroverted_iv);
			clear_iv = (ImageButton) findViewById(R.id.clear_iv);
			camera_iv = (ImageButton) findViewById(R.id.camera_iv);
			mp3_iv = (ImageButton) findViewById(R.id.mp3_iv);
			// Same jos condition that gates touch handling and newVisibility.
			if(Control.getSingleton().jos != 1){
				mp3_iv.setVisibility(View.GONE);
			}
			stop_iv = (ImageButton) findViewById(R.id.stop_iv);
			brush_iv = (ImageButton) findViewById(R.id.brush_iv);
			eraser_iv = (ImageButton) findViewById(R.id.eraser_iv);

			record_iv.setOnClickListener(myListener);
			extroverted_iv.setOnClickListener(myListener);
			clear_iv.setOnClickListener(myListener);
			camera_iv.setOnClickListener(myListener);
			mp3_iv.setOnClickListener(myListener);
			stop_iv.setOnClickListener(myListener);
			brush_iv.setOnClickListener(myListener);
			eraser_iv.setOnClickListener(myListener);

			tool_draw = (ViewFlipper) findViewById(R.id.tool_draw);
			tool_draw.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			tool_draw.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			// The pan and zoom listener sits on the flipper, so it acts on whichever page is
			// displayed.
			tool_draw.setOnTouchListener(touchListener);

			connect_layout = (RelativeLayout) findViewById(R.id.connect_layout);
			connect_content = (TextView) findViewById(R.id.connect_content);
			connect_ok = (ImageView) findViewById(R.id.connect_ok);

		} catch (Exception e) {
		}
	}

	// Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; the event needs
	// two pointers.
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Writes the midpoint of pointers 0 and 1 into point, e.g. (0,0) and (30,40) give (15,20).
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	// Wipes only the current page: its strokes, frozen image views and matrices, and its
	// background path, bitmap and matrix; other pages are left as they are.
	public void bitmapClear() {
		try {
			pictureArrayList.get(target).empty();
			imageRelative.get(target).removeAllViews();
			pathMap.put(target, "");
			bgArrayList.get(target).setImageMatrix(new Matrix());
			bgArrayList.get(target).setImageBitmap(null);
			listMatrixs.get(target).clear();
			listImageArrayList.get(target).clear();
			// bgmatrix is reset only for the current page.
			bgmatrix.get(target).reset();

		} catch (Exception e) {
		}
	}

	// Opens CameraActivity with the extra "type" set to 3.
	public void phone() {
		try {
			Intent intent = new Intent(interactionActivity,
					CameraActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	// The available-size value divided by 1024 twice must be above 100. The background matrix is
	// reset first so that the new image starts unpanned and unzoomed.
	public void captureImage(String path) {
		try {
			if (CommonUtil.getInstance().getSystemAvailableSize() / 1024 / 1024 > 100) {
				if (image_send) {
					bgArrayList.get(target).setImageMatrix(new Matrix());
					bgmatrix.get(target).reset();
					this.stringpath = path;
					handleBitmap();
				} else {
					Toast.makeText(interactionActivity,"对方正在上传图片，请稍后。", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(interactionActivity, "当前储存空间不足,无法发送图片！",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	// The first decode reads only the bounds; a width or height of 0 means the file could not be
	// decoded, and nothing happens.
	public void handleBitmap() {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(stringpath, opts);
			if (opts.outHeight != 0 && opts.outWidth != 0) {
				int h = opts.outHeight;
				int w = opts.outWidth;
				int degree = BitmapUtil.getInstance().rotate(stringpath);
				// 1 for portrait images, 0 for landscape
				int width=0;
				if (w < h) {
					if (degree == 0) {
						myBitMap = BitmapUtil.getInstance().convertToBitmap(stringpath, (int)image_width, (int)image_height);
					} else {
						myBitMap = BitmapUtil.getInstance().rotaingImageView(degree, BitmapUtil.getInstance().convertToBitmap(stringpath, (int)image_width, (int)image_height));
					}
					width = 1;
				} else {
					// Landscape images keep their aspect ratio at board width. With a board 1000
					// wide and a 4000x3000 image, w / image_width is 4.0 (a float division), so h2
					// is 750.
					int h2 = (int) (h / (w / image_width));
					if (degree == 0) {
						myBitMap = BitmapUtil.getInstance().convertToBitmap(stringpath, (int)image_width, h2);
					} else {
						myBitMap = BitmapUtil.getInstance().rotaingImageView(degree, BitmapUtil.getInstance().convertToBitmap(stringpath, (int) image_height, (int) image_width));
					}
				}
				
				// The PNG is written on a worker thread while the path field is kept for
				// sendImage.
				path = OverallSituation.PhotoPATH + BitmapUtil.getInstance().getPhotoFileName(".png");
				new Thread(new Runnable() {
					@Override
					public void run() {
						BitmapUtil.getInstance().fileImage(myBitMap, path, 3);
					}
				}).start();

				imageBgTarget = target;
				// Announces the upload to the peer, with the orientation flag from above as its
				// second byte.
				byte[] data = { 111, (byte)width };
				OverallSituation.voeActivity.connBroadEBoardAction(data);

				// Dismisses any dialog already open so that only one progress dialog shows.
				if (CustomProgressDialog.customProgressDialog != null)
					CustomProgressDialog.customProgressDialog.dismiss();

				CustomProgressDialog.createDialog(interactionActivity,1);
				CustomProgressDialog.customProgressDialog
						.setMessage("正在上传图片，请等待。。。");
				CustomProgressDialog.customProgressDialog.setCloseable(true);
				CustomProgressDialog.customProgressDialog
						.setCanceledOnTouchOutside(false);
				CustomProgressDialog.customProgressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	// Records the path for the page held in imageBgTarget and passes both to connChangeEBoardBG.
	public void sendImage() {
		try {

			pathMap.put(imageBgTarget, path);
			OverallSituation.voeActivity.connChangeEBoardBG(imageBgTarget, path);
			Control.getSingleton().gc();
		} catch (Exception e) {
		}
	}

	// Shows the prepared bitmap on the page saved at capture time, then clears the pending page
	// and bitmap.
	public void success() {
		try {
			bgArrayList.get(imageBgTarget).setImageBitmap(myBitMap);
			imageBgTarget = -1;
			myBitMap = null;
			Control.getSingleton().gc();
		} catch (Exception e) {
		}
	}

	// Tells the user and broadcasts a single byte of 112; imageBgTarget and myBitMap are left as
	// they are.
	public void error() {
		try {

			Toast.makeText(interactionActivity, "上传图片失败。", Toast.LENGTH_SHORT)
					.show();
			byte[] data = { 112 };
			OverallSituation.voeActivity.connBroadEBoardAction(data);
		} catch (Exception e) {
		}
	}

	// Builds a name from the current time in the pattern yyyyMMdd_HHmmss, in the default time
	// zone, followed by ".jpg".
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// type 0 hides the stroke views of all pages and type 1 shows them. sign is passed on as the
	// second value; it is 1 when called from the brush button and 0 from the eraser. Only acts
	// when jos equals 1.
	private void newVisibility(int type, int sign) {
		try {
			if(Control.getSingleton().jos == 1){
				switch (type) {
				case 0:
					for (int i = 0; i < pictureArrayList.size(); i++) {
						pictureArrayList.get(i).setVisibility(View.GONE);
					}
	
					Toast.makeText(TopActivity.topActivity, "当前是缩放模式。",
							Toast.LENGTH_SHORT).show();
					byte[] d = UDPSocket.getInstance().dispose((byte) 109, 1, sign, 0, 0);
					OverallSituation.voeActivity.connBroadEBoardAction(d);
					break;
				case 1:
					for (int i = 0; i < pictureArrayList.size(); i++) {
						pictureArrayList.get(i).setVisibility(View.VISIBLE);
					}
					Toast.makeText(TopActivity.topActivity, "当前是画板模式。",
							Toast.LENGTH_SHORT).show();
					byte[] data = UDPSocket.getInstance().dispose((byte) 109, 0, sign, 0, 0);
					OverallSituation.voeActivity.connBroadEBoardAction(data);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	// Acts only when the current page's draw flag is set, and clears it. When move is true, a new
	// layer is made: a board-sized Draw_Image in a new ImageView with its own two matrices.
	// Otherwise the pending strokes go into the most recent layer. The strokes are then emptied
	// either way.
	public void newImage() {
		try {
			if (pictureArrayList.get(target).draw) {
				pictureArrayList.get(target).draw = false;
				if (move) {
					drawImage = new Draw_Image(interactionActivity,(int)image_width,(int)image_height);
					drawImage.ground(pictureArrayList.get(target).bitmap);
					imageView = new ImageView(interactionActivity);
					imageView.setScaleType(ImageView.ScaleType.MATRIX);
					// The view and its two matrices are appended together, which keeps the three
					// lists index-aligned for the touch listener.
					listImageArrayList.get(target).add(imageView);
					listMatrixs.get(target).add(new Matrix());
					listSavedMatrix.get(target).add(new Matrix());
					imageView.setImageBitmap(drawImage.bitmap);
					imageRelative.get(target).addView(imageView);
					move = false;
					conserve.ground(drawImage.bitmap, Math.abs(dragX),Math.abs(dragY));
				} else {
					drawImage.ground(pictureArrayList.get(target).bitmap);
					imageView.setImageBitmap(drawImage.bitmap);
				}
				pictureArrayList.get(target).empty();
			}
		} catch (Exception e) {
		}
	}

	// Per-page lists indexed by page position; each inner list holds one entry per frozen image
	// layer of that page.
	public ArrayList<ArrayList<Matrix>> listMatrixs = new ArrayList<ArrayList<Matrix>>();
	private ArrayList<ArrayList<Matrix>> listSavedMatrix = new ArrayList<ArrayList<Matrix>>();
	public ArrayList<ArrayList<ImageView>> listImageArrayList = new ArrayList<ArrayList<ImageView>>();
	private ArrayList<RelativeLayout> relativeLayout = new ArrayList<RelativeLayout>();
	public ArrayList<ImageView> bgArrayList = new ArrayList<ImageView>();
	public ArrayList<RelativeLayout> imageRelative = new ArrayList<RelativeLayout>();
	private ArrayList<Matrix> bgsavedMatrix = new ArrayList<Matrix>();
	public ArrayList<Matrix> bgmatrix = new ArrayList<Matrix>();

	private RelativeLayout reLayout;
	private RelativeLayout tool_draw2;
	private ImageView draw_bg;
	private ImageView imageView;

	// Stacks, from bottom to top, the background ImageView, the stroke view and the container of
	// frozen layers, each filling the page. The new page gets the next page_num label.
	public void add_View() {
		try {
			page_num++;
			page_nums.add(page_num);
			listMatrixs.add(new ArrayList<Matrix>());
			listSavedMatrix.add(new ArrayList<Matrix>());
			listImageArrayList.add(new ArrayList<ImageView>());
			bgsavedMatrix.add(new Matrix());
			bgmatrix.add(new Matrix());

			reLayout = new RelativeLayout(interactionActivity);
			relativeLayout.add(reLayout);
			tool_draw2 = new RelativeLayout(interactionActivity);
			imageRelative.add(tool_draw2);
			draw_bg = new ImageView(interactionActivity);
			draw_bg.setScaleType(ImageView.ScaleType.MATRIX);
			bgArrayList.add(draw_bg);
			dLine = new Draw_Picture(getApplicationContext(),TopActivity.topActivity.dm_width, TopActivity.topActivity.dm_height);
			pictureArrayList.add(dLine);
			reLayout.addView(draw_bg, layoutParams);
			reLayout.addView(dLine, layoutParams);
			reLayout.addView(tool_draw2, layoutParams);
			tool_draw.addView(reLayout);
			// A newly added page does not become current; target follows the page that is shown.
			target = tool_draw.getDisplayedChild();
		} catch (Exception e) {
		}
	}

	// Changes target before calling newImage, so any pending strokes are frozen on the newly shown
	// page, and sets move so that they start a new layer.
	public void Ytext(int num, TextView text) {
		try {
			// Switching only happens on a real page change. The previous label is restyled only
			// when an earlier call has set it.
			if (target != num) {
				target = num;
				if (this.text != null) {
					this.text.setTextColor(getResources().getColor(R.color.font_color_black));
					this.text.setBackgroundResource(R.drawable.tool_num_bg);
				}
				text.setTextColor(getResources().getColor(R.color.font_blue));
				text.setBackgroundResource(R.drawable.tool_num_bg_down);
				this.text = text;

				move = true;
				tool_draw.setDisplayedChild(target);
				newImage();
			}
		} catch (Exception e) {
		}
	}

	// Removes index num from every per-page list and from the flipper. page_num becomes the last
	// remaining label, so labels [1,2,3] with index 2 removed become [1,2] and the next page is
	// labelled 3; with no pages left it restarts from 0.
	public void remove_num(int num) {
		try {

			page_nums.remove(num);
			if (page_nums.size() == 0) {
				page_num = 0;
			} else {
				page_num = page_nums.get(page_nums.size() - 1);
			}

			pathMap.remove(num);
			listMatrixs.remove(num);
			listSavedMatrix.remove(num);
			listImageArrayList.remove(num);
			bgsavedMatrix.remove(num);
			bgmatrix.remove(num);
			relativeLayout.remove(num);
			imageRelative.remove(num);
			bgArrayList.remove(num);
			pictureArrayList.remove(num);
			tool_draw.removeViewAt(num);
			Control.getSingleton().gc();
		} catch (Exception e) {
		}
	}

	// what 1 hides the connection overlay, 3 and 4 both switch the player buttons to the playing
	// state, and any other value is ignored.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1:
					connect_layout.setVisibility(View.GONE);
					break;
				case 3:
					mp3_iv.setImageResource(R.drawable.stop);
					wav = true;
					stop_iv.setVisibility(View.VISIBLE);
					break;
				case 4:
					mp3_iv.setImageResource(R.drawable.stop);
					wav = true;
					stop_iv.setVisibility(View.VISIBLE);
					break;
				}
			} catch (Exception e) {
			}
		};
	};

	// Measured flipper size, 0 until the first layout pass; handleBitmap and newImage size their
	// bitmaps from it.
	public float image_width = 0, image_height = 0;

	private void WH_num() {
		try {
			// The listener removes itself first, so this block runs once, after the flipper has a
			// real size.
			tool_draw.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					tool_draw.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					image_width = tool_draw.getWidth();
					image_height = tool_draw.getHeight();
					Log.e("dahui", image_width + "*******" + image_height);
					// 发送画板信息
					OverallSituation.voeActivity.sige = -1;
					if(OverallSituation.OnUserEnter){
						send_WH();
					}
					
					if(OverallSituation.voeActivity.data_WH!=null){
						// Ratio of the peer's board to this one; a peer 1200 wide with a local
						// board 800 wide gives 1.5.
						OverallSituation.voeActivity.EBD_W = OverallSituation.voeActivity.data_WH[0]/ image_width;
						OverallSituation.voeActivity.EBD_H = OverallSituation.voeActivity.data_WH[1]/ image_height;
					}
					
					OverallSituation.voeActivity.getUserList();
					
				}

			});
		} catch (Exception e) {
		}
	}

	public void send_WH() {
		// 110: this board's size, by which the peer scales the strokes drawn here to its own board
		OverallSituation.voeActivity.connBroadEBoardAction(UDPSocket.getInstance().dispose((byte) 110, image_width, image_height, 0, 0));
	}

	// Back asks for confirmation instead of closing, and the volume keys adjust the voice-call
	// stream; any other key goes to the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				OverallSituation.dialogSure = new DialogSure(interactionActivity, R.style.dialog, "您确定要结束通话吗？", 3);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				return true;

			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;

			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			}
		} catch (Exception e) {
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		
		// Resets the shared drawing sign and leaves the room before the fields used here are set
		// to null.
		Draw_Picture.sign = -1;
		Intent intent = new Intent(TopActivity.topActivity, ScreenService.class);
		TopActivity.topActivity.stopService(intent);
		
		OverallSituation.voeActivity.m_ebd.EConnLeaveRoom(OverallSituation.EBD_HANDLE);
		
		Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);
		OverallSituation.EBD_HANDLE = 0;
		OverallSituation.BOOLBER = false;
		if (CustomProgressDialog.customProgressDialog != null)
			CustomProgressDialog.customProgressDialog.dismiss();
		OverallSituation.voeActivity.BgFileDownload = true;
		OverallSituation.voeActivity.isEmpty = false;
		

		// Sets the views and per-page lists to null, so any later callback that reaches them
		// throws, and the try blocks drop the exception.
		connect_layout = null;
		connect_content = null;
		connect_ok = null;

		audio = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		record_iv = null;
		extroverted_iv = null;
		clear_iv = null;
		camera_iv = null;
		mp3_iv = null;
		stop_iv = null;
		brush_iv = null;
		eraser_iv = null;
		tool_draw = null;
		dLine = null;
		pictureArrayList = null;
		layoutParams = null;
		page_nums = null;
		drawImage = null;
		listMatrixs = null;
		listSavedMatrix = null;
		listImageArrayList = null;
		relativeLayout = null;
		bgArrayList = null;
		imageRelative = null;
		bgsavedMatrix = null;
		bgmatrix = null;
		reLayout = null;
		tool_draw2 = null;
		draw_bg = null;
		text = null;
		imageView = null;
		pathMap = null;
		if(OverallSituation.contextList.contains(interactionActivity)){
			OverallSituation.contextList.remove(interactionActivity);
		}
		interactionActivity = null;
		super.onDestroy();
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches on the id of the clicked toolbar or header view.
			switch (v.getId()) {
			case R.id.main_header_back:
				OverallSituation.dialogSure = new DialogSure(interactionActivity, R.style.dialog, "您确定要结束通话吗？", 3);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				break;
			case R.id.record_iv:
				if (record) {
					record_iv.setImageResource(R.drawable.record_down);
					record = false;
				} else {
					record_iv.setImageResource(R.drawable.record_close);
					record = true;
				}
				break;
			case R.id.extroverted_iv:
				if (extroverted) {
					extroverted_iv.setImageResource(R.drawable.extroverted);
					extroverted = false;
				} else {
					extroverted_iv.setImageResource(R.drawable.extroverted_down);
					extroverted = true;
				}
				break;
			// Clears only the local page, then broadcasts a single byte of 105; move ensures that
			// the next strokes start a new layer.
			case R.id.clear_iv:
				bitmapClear();
				move = true;
				byte[] data = { 105 };
				OverallSituation.voeActivity.connBroadEBoardAction(data);
				break;
			case R.id.camera_iv:
				// An existing background leads to a confirmation dialog of type 6 instead of
				// opening the camera directly.
				if (pathMap.get(target) != null&& !pathMap.get(target).equals("")) {
					OverallSituation.dialogSure = new DialogSure(interactionActivity, R.style.dialog,"你确定要覆盖白板内容吗？", 6);
					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
				} else {
					phone();
				}
				break;
			case R.id.mp3_iv:
				// Stopping playback resets both player buttons; starting it opens managed dialog
				// 1.
				if (wav) {
					mp3_iv.setImageResource(R.drawable.mp3);
					stop_iv.setImageResource(R.drawable.suspend);
					stop_iv.setVisibility(View.GONE);
					wav = false;
					stop = false;
				} else {
					showDialog(1);
				}
				break;
			case R.id.stop_iv:
				if (stop) {
					stop_iv.setImageResource(R.drawable.suspend);
					stop = false;
				} else {
					stop_iv.setImageResource(R.drawable.start);
					stop = true;
				}
				break;
			case R.id.brush_iv:
				// Turning the brush off freezes the current strokes into a layer before the stroke
				// views are hidden. Turning it on shows them and puts the current page's stroke
				// view into drawing mode. The broadcast value is 0 for brush and 1 for eraser.
				if (brush) {
					brush_iv.setImageResource(R.drawable.brush);
					brush = false;
					Draw_Picture.sign = -1;
					newImage();
					newVisibility(0, 1);
				} else {
					brush_iv.setImageResource(R.drawable.brush_down);
					brush = true;
					eraser = false;
					eraser_iv.setImageResource(R.drawable.eraser);
					newVisibility(1, 1);
					pictureArrayList.get(target).draw();
					byte[] d = UDPSocket.getInstance().dispose((byte) 107, 0, 0,0, 0);
					OverallSituation.voeActivity.connBroadEBoardAction(d);
					
					Draw_Picture.sign = 4;
					
				}
				break;
			case R.id.eraser_iv:
				// Mirrors the brush case, but calls rubber() on the stroke view and passes 0 as
				// the sign to newVisibility.
				if (eraser) {
					eraser_iv.setImageResource(R.drawable.eraser);
					eraser = false;
					newImage();
					newVisibility(0, 0);
				} else {
					eraser_iv.setImageResource(R.drawable.eraser_down);
					eraser = true;
					brush = false;
					brush_iv.setImageResource(R.drawable.brush);
					newVisibility(1, 0);
					pictureArrayList.get(target).rubber();
					byte[] eraserData = UDPSocket.getInstance().dispose((byte) 107, 1, 0,0, 0);
					OverallSituation.voeActivity.connBroadEBoardAction(eraserData);
					Draw_Picture.sign = 4;
				}
				break;
			default:
				break;
			}

		}

	}

}
