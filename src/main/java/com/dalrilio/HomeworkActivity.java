/*
 * Shows a list of question images for one set of seat work, in one of three modes picked by the
 * "state" intent extra: reviewing a finished set with answer images and the chosen letters (0),
 * answering a timed set with A–D radio buttons (1), or picking a random set of questions for a
 * knowledge point (2). Images are downloaded and scaled on worker threads, which report back
 * through the handler with an arg1 code: 1 installs the ProblemAdapter, while 2 and 3 show a toast
 * and finish. A one-second Timer acts as a load watchdog until code 1 cancels it. A separate
 * countdown thread started by setTimer feeds remaining seconds to the handler and ends in
 * submitAnswers. The static homeworkActivity reference is set in onCreate, used by the listeners
 * and setLog, and cleared in onDestroy with every other field.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.BitmapUtil;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class HomeworkActivity extends BaseActivity {
	public static HomeworkActivity homeworkActivity;
	
	private View view;
	private ListView listView;
	private LayoutInflater inflater;
	/**
	 * One scaled question image per question, indexed by question position; its length is the
	 * adapter's row count, so it must be allocated before the adapter is set.
	 */
	private Bitmap[] bitmaps;
	/**
	 * Scaled answer image per question, filled only by getBitmap and shown only in review rows.
	 */
	private Bitmap[] answerBitmaps;
	private ClsNet.TNConnEventData_SeatWorkInfo info;
	private ClsNet.TNConnEventData_QuestionInfo questionInfo;
	Bitmap bitmap;
	private String urlPath;
	/**
	 * Screen mode from the intent: 0 review, 1 answering, 2 picking; AnswerComplete switches 1 to
	 * 0.
	 */
	private int state;
	private float bitmapSize;
	
	/**
	 * Letters for radio_a to radio_d, in that order.
	 */
	private char[] answers={'A','B','C','D'};
	/**
	 * One RadioCheck per question in question order; a char of 0 means no choice yet.
	 */
	private ArrayList<RadioCheck> answersList = new ArrayList<>();
	/**
	 * Each question's answer field, in question order, compared with the chosen letter in review
	 * rows.
	 */
	private ArrayList<String> myAnswers = new ArrayList<>();
	/**
	 * Seconds counted by the watchdog task; reaching 10 posts arg1 2.
	 */
	int size = 0;
	/**
	 * Ticks counted by mTimerNull; reaching 3 posts arg1 3.
	 */
	int bitNull = 0;
	private int knowledgepointId=0;
	private ImageView main_header_back;
	private TextView main_header_name;
	private TextView second_limit;
	private Button selected_exchange;
	private Button selected_submit;
	private RelativeLayout main_header;
	/**
	 * Question ids of the picked set, each followed by a comma, built by getQuestionInfos.
	 */
	private StringBuffer stringBuffer;
	public Timer mTimer;
	private TimerTask mTimerTask;
	private TimerTask mTimerNull;
	/**
	 * Countdown thread from setTimer; interrupted on back, on submit and in onDestroy.
	 */
	private Thread thread;
	/**
	 * Runs on the main thread; arg1 selects the action, and for arg1 0 the what field carries the
	 * seconds left.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after onDestroy are dropped.
			if (mTimer==null) {
				return;
			}
			switch (msg.arg1) {
			case 0:
				// A value of 0 is the countdown's last tick, so time running out submits
				// automatically.
				if (msg.what>0) {
					second_limit.setText("还剩"+msg.what+"秒");
				} else {
					submitAnswers();
				}
				break;
			case 1:
				// Loading finished: in answering mode the server is told to start the countdown
				// for info.id, and the watchdog is cancelled so its 10-second timeout cannot close
				// a screen that loaded successfully.
				if (state==1) {
					Control.getSingleton().lnet.NConnStartSeatWorkTestingCountDown(Control.getSingleton().m_handle, info.id);
				}
				mTimer.cancel();
				listView.setAdapter(new ProblemAdapter());
				if (LoadProgressDialog.customProgressDialog!=null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				break;
			// Watchdog timeout: loading took about ten seconds without reporting success.
			case 2:
				mTimer.cancel();
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				setLog("网络信号不稳、请稍后重试。");
				break;
			// A download or row build failed.
			case 3:
				mTimer.cancel();
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				setLog("题目信息丢失！");
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin==null) {
			Control.getSingleton().programClear(HomeworkActivity.this);
		} else {
			OverallSituation.contextList.add(this); 
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.add_friend_message);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			LoadProgressDialog.createDialog(this);
			homeworkActivity=this;
			// setTime must run before setView, because the download threads started there post
			// arg1 1, and the handler drops every message while mTimer is null.
			setTime();
			//计算图片缩放比例
			bitmapSize=(float)(TopActivity.topActivity.dm_height/788.0);
			setView();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * One timer serves two tasks. mTimerTask starts at once and ticks every second, and mTimerNull
	 * is scheduled on it only when building a row throws.
	 */
	private void setTime() {
		mTimer=new Timer();
		mTimerTask=new TimerTask() {
			@Override
			public void run() {
				size++;
				if (size==10) {//获得图的进程
					Message msg=new Message();
					msg.arg1=2;
					handler.sendMessage(msg);
				}
			}
		};
		mTimerNull=new TimerTask() {
			@Override
			public void run() {
				bitNull++;
				// Counted from when it is scheduled, bitNull reaches 3 on the third run, about two
				// seconds later.
				if (bitNull==3) {//获得图的进程
					Message msg=new Message();
					msg.arg1=3;
					handler.sendMessage(msg);
				}
			}
		};
		// The first run is immediate, so size reaches 10 on the tenth run, about nine seconds
		// after onCreate.
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	private void setView() {
		inflater = LayoutInflater.from(this);
		// The returned string holds a "[resourceid]" placeholder that each download replaces with
		// a resource id.
		urlPath = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
		main_header=(RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name=(TextView) main_header.findViewById(R.id.main_header_name);
		listView = (ListView) findViewById(R.id.add_friend_message);
		state= getIntent().getIntExtra("state", 0);
		second_limit=(TextView) findViewById(R.id.second_limit);
		switch (state) {
			case 0://我的考试
				// The "position" extra picks the entry from data_SeatWorkInfos; both image arrays
				// are sized to its question count.
				info=Control.getSingleton().data_SeatWorkInfos.get( getIntent().getIntExtra("position",0));
				bitmaps=new Bitmap[info.questions.length];
				answerBitmaps=new Bitmap[info.questions.length];
				Control.getSingleton().lnet.NConnSetNoticeReadedByTarget(Control.getSingleton().m_handle, 106, info.id);
				new Thread(new Runnable() {//下载题目进程
					@Override
					public void run() {
						getBitmap();
					}
				}).start();
				main_header_name.setText("答题详情");
			break;
			case 1://正在考试
				main_header_name.setText("开始答题");
				System.out.println(Control.getSingleton().lnet.seatWorkInfo.id+"******************");
				beginSeat(Control.getSingleton().lnet.seatWorkInfo);
			break;
			case 2:
				knowledgepointId=getIntent().getIntExtra("knowledgepointId", 0);
				// No download starts here, so bitmaps stays null until getQuestionInfos allocates
				// it.
				Control.getSingleton().lnet.NConnGetRandSeatWorkQeustions(Control.getSingleton().m_handle, Control.getSingleton().lnet.data_UserCardInfo.grade, Control.getSingleton().lnet.data_UserCardInfo.subject, knowledgepointId);
				main_header_name.setText("选题");
			break;
			default:
			break;
		}
		// Must follow the switch, because review mode reads info.my_score while building the
		// footer.
		getSelectedTopic();
		main_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (thread!=null) {
					// Stops the countdown before leaving, so no further ticks reach the handler.
					thread.interrupt();
				}
            	switch (state) {
					case 0:
					default:
						if (HomeworkActivity.homeworkActivity!=null) {
							HomeworkActivity.homeworkActivity.finish();
						}
						break;
					// While answering, back asks for confirmation through DialogSure instead of
					// finishing.
					case 1:
						OverallSituation.dialogSure=new DialogSure(HomeworkActivity.homeworkActivity, R.style.dialog, "是否要提交答案。", 21);
						OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
						break;
					case 2:
						// Leaving the picking screen stores an empty choice.
						close("");
						if (HomeworkActivity.homeworkActivity!=null) {
							HomeworkActivity.homeworkActivity.finish();
						}
						break;
				}
            }
        });
	}

	/**
	 * Builds the footer buttons for the current state and appends them; AnswerComplete removes the
	 * old footer first, so only one footer is attached at a time.
	 */
	private void getSelectedTopic() {
		view=inflater.inflate(R.layout.selected_topic, null);
		switch (state) {
		case 0:
			// The score line is shown only when identity is not 2.
			if (Control.getSingleton().lnet.data_UserCardInfo.identity!=2) {
				second_limit.setText("获得总分: "+info.my_score+"分");
				second_limit.setTextColor(getResources().getColor(R.color.yellow));
			}
			break;
		case 1:
			selected_submit=(Button) view.findViewById(R.id.selected_submit);
			selected_submit.setVisibility(View.VISIBLE);
			selected_submit.setText("提交答案");
			selected_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitAnswers();
				}
			});
			break;
		case 2://选题
			selected_exchange=(Button) view.findViewById(R.id.selected_exchange);
			selected_exchange.setVisibility(View.VISIBLE);
			selected_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadProgressDialog.createDialog(HomeworkActivity.this);
					// Requests another random set for the same grade, subject and knowledge point.
					Control.getSingleton().lnet.NConnGetRandSeatWorkQeustions(Control.getSingleton().m_handle, Control.getSingleton().lnet.data_UserCardInfo.grade, Control.getSingleton().lnet.data_UserCardInfo.subject, knowledgepointId);
				}
			});
			selected_submit=(Button) view.findViewById(R.id.selected_submit);
			selected_submit.setVisibility(View.VISIBLE);
			selected_submit.setText("选定");
			selected_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Drops the trailing comma; for example, knowledge point 3 with ids "5,7,"
					// stores "3;5,7".
					close(knowledgepointId+";"+stringBuffer.toString().substring(0, stringBuffer.toString().length()-1));
					HomeworkActivity.homeworkActivity.finish();
				}
			});
			break;
		default:
			break;
		}
		listView.addFooterView(view);
	}

	/**
	 * Reached from the submit button and from the handler when the countdown hits 0. For example,
	 * question 11 answered 'B' and question 12 unanswered build "11:B~12:~", which is sent as
	 * "11:B~12:" once the last '~' is cut.
	 */
	public void submitAnswers() {//　提交答案
		thread.interrupt();
		StringBuffer buffer=new StringBuffer();
		for (int i = 0; i < info.questions.length; i++) {
			if (answersList.get(i).getAnswer()==0) {
				buffer.append(info.questions[i].id+":~");
			} else {
				buffer.append(info.questions[i].id+":"+answersList.get(i).getAnswer()+"~");
			}
		}
		Control.getSingleton().lnet.NConnSubmitMySeatWorkTestingAnswers(Control.getSingleton().m_handle, info.id,buffer.toString().substring(0, buffer.toString().length()-1));
	}

	/**
	 * Stores the picked set in OverallSituation.HOMEWORK; an empty string means nothing was
	 * picked.
	 */
	private void close(String kpoint){
		OverallSituation.HOMEWORK=kpoint;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event is handled, so a held back key does not open several dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			switch (state) {
				case 1:
					OverallSituation.dialogSure=new DialogSure(homeworkActivity, R.style.dialog, "是否要提交答案。", 21);
					OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					OverallSituation.dialogSure.show();
					return true;
				case 2:
					close("");
					break;
				default:
					break;
				}
		}
		// Other states still fall through to the default back handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * A new row is inflated on every call and convertView is ignored, so recycled rows carry no
	 * old listeners; chosen letters survive scrolling because they live in answersList, not in the
	 * views.
	 */
	class ProblemAdapter extends  BaseAdapter{
		@Override
		public int getCount() {
			return bitmaps.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				convertView=inflater.inflate(R.layout.homework, null);
				final Holder holder=new Holder();
				holder.homework_layout=(LinearLayout) convertView.findViewById(R.id.homework_layout);
				holder.homework_radio=(RadioGroup) convertView.findViewById(R.id.homework_radio);
				holder.homework_image=(ImageView) convertView.findViewById(R.id.homework_image);
				holder.homework_answer=(ImageView) convertView.findViewById(R.id.homework_answer);
				holder.homework_num=(TextView) convertView.findViewById(R.id.homework_num);
				holder.homework_my_answer=(TextView) convertView.findViewById(R.id.homework_my_answer);
				holder.radio_d=(RadioButton) convertView.findViewById(R.id.radio_d);
				holder.radio_c=(RadioButton) convertView.findViewById(R.id.radio_c);
				convertView.setTag(holder);
				holder.homework_num.setText((position+1)+":");
				holder.homework_image.setImageBitmap(bitmaps[position]);
				// The tag lets the listener find this row's RadioCheck.
				holder.homework_radio.setTag(position);

				switch (state) {
					case 0:
						holder.homework_answer.setVisibility(View.VISIBLE);
						holder.homework_answer.setImageBitmap(answerBitmaps[position]);
						if (Control.getSingleton().lnet.data_UserCardInfo.identity!=2) {
							holder.homework_my_answer.setVisibility(View.VISIBLE);
							holder.homework_my_answer.setText("我的答案:  "+answersList.get(position).getAnswer());
							// Green when the chosen letter's string equals the answer field, e.g.
							// "B" and 'B'; otherwise red.
							if (myAnswers.get(position).equals(String.valueOf(answersList.get(position).getAnswer()))) {
								holder.homework_my_answer.setTextColor(getResources().getColor(R.color.Green));
							} else {
								holder.homework_my_answer.setTextColor(getResources().getColor(R.color.red));
							}
						}
					break;
					case 1:
						final RadioCheck check=answersList.get(position);

						holder.homework_layout.setVisibility(View.VISIBLE);

						/*判断选项的个数*/
						int num = option_numList.get(position);
						// An option count of 3 hides D and 2 hides C and D; any other count shows
						// all four buttons.
						switch (num){
							case 3:
								holder.radio_d.setVisibility(View.GONE);
								break;
							case 2:
								holder.radio_c.setVisibility(View.GONE);
								holder.radio_d.setVisibility(View.GONE);
								break;
							default:break;
						}

						// The saved choice is restored before the listener is attached, so this
						// check does not write back into answersList.
						switch (check.getAnswer()) {
						case 'A':
							holder.homework_radio.check(R.id.radio_a);
							break;
						case 'B':
							holder.homework_radio.check(R.id.radio_b);
							break;
						case 'C':
							holder.homework_radio.check(R.id.radio_c);
							break;
						case 'D':
							holder.homework_radio.check(R.id.radio_d);
							break;
						default:
							holder.homework_radio.clearCheck();
							break;
						}
						final RadioGroup radioGroup=holder.homework_radio;
						holder.homework_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								RadioCheck checks=answersList.get((Integer) group.getTag());
								if (group==radioGroup) {
									switch (checkedId) {
									case R.id.radio_a:
										checks.setAnswer(answers[0]);
										break;
									case R.id.radio_b:
										checks.setAnswer(answers[1]);
										break;
									case R.id.radio_c:
										checks.setAnswer(answers[2]);
										break;
									case R.id.radio_d:
										checks.setAnswer(answers[3]);
										break;
									}
								}
							}
						});
						break;
					default:
						break;
				}
			} catch (Exception e) {//错误处理
				// Any exception while building a row starts mTimerNull; about two seconds later
				// arg1 3 closes the screen, and the partly filled row is still returned.
				mTimer.schedule(mTimerNull, 0, 1000);
			}
			return convertView;
		}
		
	}

	/**
	 * Holds one question's chosen letter; 0 until a radio button is picked or, in review, until a
	 * stored answer is copied in.
	 */
	class RadioCheck{
		private char answer=0;

		public char getAnswer() {
			return answer;
		}

		public void setAnswer(char answer) {
			this.answer = answer;
		}
	}


	class Holder{
		private RadioGroup homework_radio;
		private TextView homework_num;
		private ImageView homework_image;
		private ImageView homework_answer;
		private TextView homework_my_answer;
		private LinearLayout homework_layout;
		private RadioButton radio_c,radio_d;
	}
	/**
	 * Turns the answering screen into review with the returned data; answersList and myAnswers
	 * from the answering session are reused by rows built afterwards. The list entry is replaced
	 * in place: with homePosition 2, the new info is inserted at 2, which shifts the old one to 3,
	 * and index 3 is then removed.
	 */
	public void AnswerComplete(ClsNet.TNConnEventData_SeatWorkInfo data){
		this.info=data;
		state=0;
		main_header_name.setText("答题详情");
		listView.removeFooterView(view);
		getSelectedTopic();
		Control.getSingleton().data_SeatWorkInfos.add(HomeworkListActivity.homeworkListActivity.homePosition, info);
		Control.getSingleton().data_SeatWorkInfos.remove(HomeworkListActivity.homeworkListActivity.homePosition+1);
		HomeworkListActivity.homeworkListActivity.adapter.notifyDataSetChanged();
	}
	/**
	 * Resets both image arrays to the new question count before the download thread fills them.
	 */
	public void beginSeat(ClsNet.TNConnEventData_SeatWorkInfo data){
		info=data;
		bitmaps=new Bitmap[info.questions.length];
		answerBitmaps=new Bitmap[info.questions.length];
		second_limit.setText("还剩"+info.my_left_second+"秒");
		second_limit.setTextColor(getResources().getColor(R.color.red));
		new Thread(new Runnable() {//下载题目进程
			@Override
			public void run() {
				getBitmap();
			}
		}).start();
	}
	
	/**
	 * Shows the message, then finishes the screen, but only while an instance is registered.
	 */
	private void setLog(String le){
		if (HomeworkActivity.homeworkActivity!=null) {
			Toast.makeText(HomeworkActivity.homeworkActivity, le, Toast.LENGTH_SHORT).show();
			HomeworkActivity.homeworkActivity.finish();
		}
	}
	/**
	 * Counts down from info.my_left_second to 0, one message per second; for example, 3 sends 3,
	 * 2, 1 and 0, and the last one triggers submitAnswers. An interrupt ends the loop at the next
	 * sleep.
	 */
	public  void setTimer(){//倒计时
		thread=new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = info.my_left_second; i > -1; i--) {
						Message msg = new Message();
						msg.arg1 = 0;
						msg.what = i;
						handler.sendMessage(msg);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Runs on a worker thread. For each question it downloads and scales the title and answer
	 * images, records the answer field, and adds a RadioCheck. It posts arg1 1 only after every
	 * question succeeds; any exception posts arg1 3 instead.
	 */
	private void getBitmap(){
		try {
			for (int i=0;i<info.questions.length;i++){
				questionInfo=info.questions[i];
				bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]",questionInfo.title_resid));
				bitmaps[i]=BitmapUtil.getInstance().zoomImage(bitmap, bitmap.getWidth()*bitmapSize,
						bitmap.getHeight()*bitmapSize);
				bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]",questionInfo.answer_resid));
				answerBitmaps[i]=BitmapUtil.getInstance().zoomImage(bitmap, bitmap.getWidth()*bitmapSize,
						bitmap.getHeight()*bitmapSize);
				myAnswers.add(questionInfo.answer);
				if (state==0) {
					RadioCheck check=new RadioCheck();
					// An empty stored answer leaves the RadioCheck at 0, which review shows as
					// unanswered.
					if (questionInfo.myanswer.toCharArray().length >0) {
						check.setAnswer(questionInfo.myanswer.toCharArray()[0]);
					}
					answersList.add(check);
				}else{
					answersList.add(new RadioCheck());
					// Option counts are recorded only outside review mode, and the answering rows
					// read them by position.
					option_numList.add(questionInfo.option_num);
				}
			}
			Message msg = new Message();  
			msg.arg1=1;  
			handler.sendMessage(msg); 
		} catch (Exception e) {
			//错误处理
			Message msg = new Message();
			msg.arg1=3;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Loads title images only, for the question list held by Control, and records their ids in
	 * stringBuffer for the select button. An empty list closes the screen with a message.
	 */
	public void getQuestionInfos(){
		if (Control.getSingleton().questionInfos.size()>0) {
			bitmaps=new Bitmap[Control.getSingleton().questionInfos.size()];
			stringBuffer=new StringBuffer();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Message msg = new Message();
						for (int i=0;i<bitmaps.length;i++){
							questionInfo=Control.getSingleton().questionInfos.get(i);
							stringBuffer.append(questionInfo.id+",");
							bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]",questionInfo.title_resid));
							bitmaps[i]=BitmapUtil.getInstance().zoomImage(bitmap, bitmap.getWidth()*bitmapSize,
									bitmap.getHeight()*bitmapSize);
						}
						msg.arg1=1;
						handler.sendMessage(msg);
					} catch (Exception e) {
						//错误处理
						Message msg = new Message();
						msg.arg1=3;
						handler.sendMessage(msg);
					}
				}
			}).start();
		} else {
			// Nothing to load, so the watchdog and the progress dialog are stopped before the
			// screen closes.
			mTimer.cancel();
			if (LoadProgressDialog.customProgressDialog!=null) {
				LoadProgressDialog.customProgressDialog.dismiss();
			}
			setLog("该知识点无题。");
		}
	}
	@Override
	protected void onDestroy() {
		if (mTimer!=null) {
			mTimer.cancel();
		}
		if (thread!=null) {
			thread.interrupt();
		}
		questionInfo=null;
		option_numList=null;
		bitmap=null;
		view=null;
		selected_exchange=null;
		selected_submit=null;
		main_header=null;
		listView=null;
		inflater=null;
		info=null;
		bitmaps=null;
		answerBitmaps=null;
		answersList=null;
		main_header_back=null;
		main_header_name=null;
		second_limit=null;
		myAnswers=null;
		mTimer=null;
		mTimerTask=null;
		OverallSituation.contextList.remove(this);
		homeworkActivity=null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/**
	 * Option count per question, filled by getBitmap and read by position in answering rows.
	 */
	private ArrayList<Integer> option_numList = new ArrayList<Integer>();//选项个数
}
