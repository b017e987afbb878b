/*
 * Shows a list of multiple-choice questions in one of two modes chosen by the "type" extra:
 * answering (state 1) or reviewing answers and score (state 0). onCreate starts a one-second
 * Timer, and setView reads the course info and starts a background thread. That thread downloads
 * each question and answer image, scales them and fills the per-question lists, then posts message
 * 1 so the handler installs the adapter. Timer ticks instead lead to message 2 after 20 seconds or
 * message 3 after load failures, and both close the screen. Submitting sends the chosen letters,
 * and AnswerComplete switches the screen to review mode with the returned results.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择题页面
 */
@SuppressLint("HandlerLeak")
public class CourseHomeworkActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy; the handler uses it to show toasts and to finish
	 * the screen.
	 */
	public static CourseHomeworkActivity homeworkActivity;
	/**
	 * Screen height divided by 800, so a 1600 px tall screen gives 2.0 and every downloaded image
	 * is drawn at twice its size.
	 */
	private float bitmapSize;
	private View view;
	/**
	 * 页面标题
	 */
	private RelativeLayout main_header;
	private ImageView main_header_back;// 返回按钮
	private TextView main_header_name;// 界面名字
	private LayoutInflater inflater;
	/**
	 * 页面传过来的课堂信息
	 */
	private cn.renlelin.ClsNet.RecordCourseInfo2 info;
	private ClsNet.TNConnEventData_QuestionInfo questionInfo;

	/**
	 * Index 0..3 maps to radio_a..radio_d in the row's change listener.
	 */
	private char[] answers = { 'A', 'B', 'C', 'D' };// 答案选项
	/**
	 * Filled in question order by getBitmap; in review mode each entry is compared with the chosen
	 * letter to colour the row green or red.
	 */
	private ArrayList<String> myAnswers = new ArrayList<String>();// 正确答案
	private Bitmap[] bitmaps;
	private Bitmap[] answerBitmaps;
	/** 状态 0、答题详情 1、开始答题 */
	private int state;
	/**
	 * 界面控件
	 */
	private ListView listView;
	private Button selected_submit;
	/** 显示获得总分 */
	private TextView second_limit;
	/** 每秒中定时器 */
	private Timer mTimer;
	/** 20秒没响应弹出网络慢 */
	private TimerTask mTimerTask;
	/** 启动定时器判断失败请稍候重试 */
	private TimerTask mTimerNull;
	private String urlPath;

	Bitmap bitmap;

	/**
	 * size每秒计数，到20秒弹出网络不稳 bitNull失败3次弹出题目信息丢失 num答对题数
	 */
	int size = 0, bitNull = 0, num = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Returns early once onDestroy has nulled mTimer, so no views are touched after the screen
		// is torn down.
		public void handleMessage(Message msg) {
			if (mTimer == null) {
				return;
			}
			// arg1 1 means all images are loaded, 2 means 20 seconds passed without that, and 3
			// means the failure counter reached three ticks.
			switch (msg.arg1) {
			case 1:
				mTimer.cancel();
				// The adapter is created only here, after getBitmap has filled the bitmap arrays
				// and the answer lists it reads by position.
				listView.setAdapter(new ProblemAdapter());
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				break;

			case 2:
				// Cancelling the Timer stops both tick tasks, so no further message follows.
				mTimer.cancel();
				// 网络信号不稳、请稍后重试
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				Toast.makeText(homeworkActivity, "网络信号不稳、请稍后重试。", Toast.LENGTH_SHORT).show();
				homeworkActivity.finish();
				break;

			case 3:
				mTimer.cancel();
				// 题目信息丢失！
				if (LoadProgressDialog.customProgressDialog != null) {
					LoadProgressDialog.customProgressDialog.dismiss();
				}
				Toast.makeText(homeworkActivity, "题目信息丢失！", Toast.LENGTH_SHORT).show();
				homeworkActivity.finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/** 每个选择的答案 */

	private ArrayList<RadioCheck> answersList = new ArrayList<RadioCheck>();
	private ArrayList<Integer> option_numList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in session the app's clear routine runs instead of building the screen;
		// super.onCreate runs in both branches.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.add_friend_message);
			CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.font_color_white));
			homeworkActivity = this;
			LoadProgressDialog.createDialog(this);
			// The timer starts before setView launches the download thread, so the 20 second limit
			// covers the whole load.
			setTime();// 设置定时器
			bitmapSize = (float) (TopActivity.topActivity.dm_height / 800.0);
			setView();
		}
		super.onCreate(savedInstanceState);
	}

	/** 设置定时器 */
	private void setTime() {
		mTimer = new Timer();
		// 20秒没响应弹出网络慢
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// Counts seconds from scheduling; only the exact 20th tick posts, so message 2 is
				// sent once, and a successful load cancels the Timer before then.
				size++;
				if (size == 20) {
					Message msg = new Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
			}
		};

		// 启动定时器判断失败请稍候重试
		mTimerNull = new TimerTask() {

			@Override
			public void run() {
				// Scheduled only after a load or row-building error. Its first run is immediate,
				// so the third tick, about two seconds later, posts message 3.
				bitNull++;
				if (bitNull == 3) {
					Message msg = new Message();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		};
		// First run at once, then every 1000 ms on the Timer's own thread.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/*** 设置界面控件 */
	private void setView() {
		Bundle b = getIntent().getExtras();
		inflater = LayoutInflater.from(CourseHomeworkActivity.this);
		// URL template containing a "[resourceid]" placeholder that getBitmap replaces with each
		// resource id.
		urlPath = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource");
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);

		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		listView = (ListView) findViewById(R.id.add_friend_message);

		// 0 selects review mode and 1 answering mode; any other value leaves the title empty, and
		// rows show only the number and question image.
		state = b.getInt("type");
		switch (state) {
		case 0:
			main_header_name.setText("答题详情");
			break;
		case 1:
			main_header_name.setText("开始答题");
			break;
		default:
			break;
		}

		info = (ClsNet.RecordCourseInfo2) b.getSerializable("info");
		// Sized to the question count up front so the background thread can fill them by index.
		bitmaps = new Bitmap[info.questions.length];
		answerBitmaps = new Bitmap[info.questions.length];
		// Downloads run off the main thread; results reach the UI only through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getBitmap();
			}
		}).start();

		second_limit = (TextView) findViewById(R.id.second_limit);

		getSelectedTopic();

		main_header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 下面的提交答案的Footer
	 */
	private void getSelectedTopic() {
		// A new footer is inflated on each call, so AnswerComplete removes the previous one before
		// calling this again.
		view = inflater.inflate(R.layout.selected_topic, null);
		switch (state) {
		case 0:
			// Users whose identity is 2 get no score line.
			if (Control.getSingleton().lnet.data_UserCardInfo.identity != 2) {
				second_limit.setText("获得总分: " + info.my_score + "分");
				second_limit.setTextColor(getResources().getColor(R.color.yellow));
			}
			break;
		case 1:
			selected_submit = (Button) view.findViewById(R.id.selected_submit);
			selected_submit.setVisibility(View.VISIBLE);
			selected_submit.setText("提交答案");
			selected_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 提交答案
					submitAnswers();
				}
			});
			break;
		default:
			break;
		}

		listView.addFooterView(view);
	}

	/** 拼接格式提交答案 */
	private void submitAnswers() {
		// Builds "id:letter~" per question, leaving the letter out when unanswered; ids 7 and 8
		// with only the first answered as B give "7:B~8:~".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < info.questions.length; i++) {
			if (answersList.get(i).getAnswer() != '\0') {
				String str = info.questions[i].id + ":" + answersList.get(i).getAnswer() + "~";
				buffer.append(str);
			} else {
				String str = info.questions[i].id + ":" + "~";
				buffer.append(str);
			}
		}
		int pos = 0;
		// A coursetype of 1 is sent as 1, and every other value as 0.
		if (info.coursetype == 1) {
			pos = 1;
		} else {
			pos = 0;
		}

		Control.getSingleton().lnet.NConnSubmitRecordCourseTestingAnswers(Control.getSingleton().m_handle, pos,
				(int) info.courseid, buffer.toString());

	}

	/** 这里的网络接口 客户端确认已完成后调用 */
	public void AnswerComplete(final ClsNet.TNConnEventData_QuestionInfo[] result) {
		// Counts results whose myscore is 1 as correct and adds them to num.
		for (int i = 0; i < result.length; i++) {
			if (result[i].myscore == 1) {
				num++;
			}
		}
		// Updates both the local info and the shared recordCourseInfo2, setting status 3, the
		// score and the graded questions there.
		info.questions = result;
		info.my_score = num;
		Control.getSingleton().lnet.recordCourseInfo2.my_status = 3;
		Control.getSingleton().lnet.recordCourseInfo2.my_score = num;
		Control.getSingleton().lnet.recordCourseInfo2.questions = result;
		// With state 0, getView and getSelectedTopic draw the review layout, and the submit footer
		// is replaced by the score footer.
		state = 0;
		main_header_name.setText("答题详情");
		listView.removeFooterView(view);
		getSelectedTopic();
	}

	/** 当前按钮id赋值 存储多选按钮的选择结果 */
	class RadioCheck {
		/**
		 * '\0' means unanswered: submitAnswers sends an empty answer for it and getView clears the
		 * radio group.
		 */
		private char answer = '\0';

		public char getAnswer() {
			return answer;
		}

		public void setAnswer(char answer) {
			this.answer = answer;
		}
	}

	/** listview的适配器 */
	class ProblemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bitmaps.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				// A fresh row is inflated on every call instead of reusing convertView, so check
				// state and listeners are always set on a new view.
				convertView = inflater.inflate(R.layout.homework, null);
				Holder holder = new Holder();
				holder.homework_layout = (LinearLayout) convertView.findViewById(R.id.homework_layout);
				holder.homework_radio = (RadioGroup) convertView.findViewById(R.id.homework_radio);
				holder.homework_image = (ImageView) convertView.findViewById(R.id.homework_image);
				holder.homework_answer = (ImageView) convertView.findViewById(R.id.homework_answer);
				holder.homework_num = (TextView) convertView.findViewById(R.id.homework_num);
				holder.homework_my_answer = (TextView) convertView.findViewById(R.id.homework_my_answer);
				holder.radio_d = (RadioButton) convertView.findViewById(R.id.radio_d);
				holder.radio_c = (RadioButton) convertView.findViewById(R.id.radio_c);

				convertView.setTag(holder);
				holder.homework_num.setText((position + 1) + ":");
				holder.homework_image.setImageBitmap(bitmaps[position]);
				holder.homework_radio.setTag(position);
				switch (state) {
				case 0:
					holder.homework_answer.setVisibility(View.VISIBLE);
					holder.homework_answer.setImageBitmap(answerBitmaps[position]);
					if (Control.getSingleton().lnet.data_UserCardInfo.identity != 2) {
						holder.homework_my_answer.setVisibility(View.VISIBLE);
						holder.homework_my_answer
								.setText("我的答案:  " + answersList.get(position).getAnswer());
						// Green when the stored correct answer string equals the chosen letter,
						// e.g. "A" against 'A'; otherwise red.
						if (myAnswers.get(position).equals(String.valueOf(answersList.get(position).getAnswer()))) {
							holder.homework_my_answer
									.setTextColor(CourseHomeworkActivity.this.getResources().getColor(R.color.Green));
						} else {
							holder.homework_my_answer
									.setTextColor(CourseHomeworkActivity.this.getResources().getColor(R.color.red));
						}
					}
					break;
				case 1:
					final RadioCheck myCheck = answersList.get(position);// 加载时拿到存储的数列
					holder.homework_layout.setVisibility(View.VISIBLE);
					// An option_num of 2 hides C and D, 3 hides D, and any other count shows all
					// four buttons.
					switch (option_numList.get(position)) {
					case 2:
						holder.radio_c.setVisibility(View.GONE);
						holder.radio_d.setVisibility(View.GONE);
						break;

					case 3:

						holder.radio_d.setVisibility(View.GONE);
						break;

					default:
						break;
					}
					// Restores the saved pick onto the new row before the listener is attached, so
					// these check() calls do not write back into the list.
					switch (myCheck.getAnswer()) {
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

					final RadioGroup radioGroup = holder.homework_radio;
					holder.homework_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// The position comes from the group's tag set above, so the pick is
							// stored against this row's question.
							RadioCheck check = answersList.get((Integer) group.getTag());// 取出记录要改选项
							if (group == radioGroup) {
								switch (checkedId) {
								case R.id.radio_a:
									check.setAnswer(answers[0]);
									break;
								case R.id.radio_b:
									check.setAnswer(answers[1]);
									break;
								case R.id.radio_c:
									check.setAnswer(answers[2]);
									break;
								case R.id.radio_d:
									check.setAnswer(answers[3]);
									break;
								default:
									break;

								}
							}

						}

					});

					break;
				default:
					break;
				}

			} catch (Exception e) {
				// Any error while building a row starts the failure counter that leads to message
				// 3.
				mTimer.schedule(mTimerNull, 0, 1000);
			}
			return convertView;
		}
	}

	/** 考试中的选择题页面 */
	class Holder {
		/** 外层包含一个view组合一个部分 */
		private LinearLayout homework_layout;
		private RadioGroup homework_radio;
		private ImageView homework_image;
		private TextView homework_num;
		private TextView homework_my_answer;// 我的答案
		private ImageView homework_answer;// 正确答案
		private RadioButton radio_d;
		private RadioButton radio_c;

	}

	@Override
	protected void onDestroy() {
		// Cancelling before the fields are nulled stops further ticks, and the handler then
		// returns early because mTimer is null.
		if (mTimer != null) {
			mTimer.cancel();
		}
		questionInfo = null;
		option_numList = null;
		bitmap = null;
		main_header = null;
		listView = null;
		inflater = null;
		bitmaps = null;
		answerBitmaps = null;
		answersList = null;
		main_header_back = null;
		main_header_name = null;
		second_limit = null;
		myAnswers = null;
		mTimer = null;
		mTimerTask = null;
		mTimerNull = null;
		info = null;
		// Removes this screen from the shared context list and drops the static reference.
		OverallSituation.contextList.remove(this);
		homeworkActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	/** 根据资源id获取网络图片 */
	private void getBitmap() {
		try {
			for (int i = 0; i < info.questions.length; i++) {
				questionInfo = info.questions[i];
				// Substitutes the question's title resource id into the URL, then scales the image
				// by bitmapSize.
				bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]", questionInfo.title_resid));
				bitmaps[i] = BitmapUtil.getInstance().zoomImage(bitmap, bitmap.getWidth() * bitmapSize,
						bitmap.getHeight() * bitmapSize);
				bitmap = BitmapUtil.getInstance().getBitmap(urlPath.replace("[resourceid]", questionInfo.answer_resid));
				answerBitmaps[i] = BitmapUtil.getInstance().zoomImage(bitmap, bitmap.getWidth() * bitmapSize,
						bitmap.getHeight() * bitmapSize);
				// All the per-question lists are appended in index order, so index i in each
				// refers to info.questions[i].
				myAnswers.add(questionInfo.answer);
				if (state == 0) {
					RadioCheck check = new RadioCheck();
					// In review mode the first character of the saved answer becomes the pick; an
					// empty string leaves it unanswered.
					if (questionInfo.myanswer.toCharArray().length > 0) {
						check.setAnswer(questionInfo.myanswer.toCharArray()[0]);
					}
					answersList.add(check);
				} else {
					answersList.add(new RadioCheck());
					option_numList.add(questionInfo.option_num);
				}
			}
			// Message 1 is posted only after every question has been processed without an
			// exception.
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Copies the fields into locals because onDestroy nulls them; Timer.schedule throws
			// IllegalStateException if the timer is cancelled or the task was already scheduled.
			Timer timer = mTimer;
			TimerTask task = mTimerNull;
			if (timer != null && task != null) {
				try {
					timer.schedule(task, 0, 1000);
				} catch (IllegalStateException ise) {
					// The timer was already cancelled and the screen is closing.
				}
			}
		}

	}
}
