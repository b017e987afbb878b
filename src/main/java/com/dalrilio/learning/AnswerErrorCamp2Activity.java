/*
 * Pages through the user's wrongly answered questions one at a time and requests them from the
 * game connection in pages of 20. initView sends the request for the first page. getData takes
 * each reply page and its totals and shows the current question. Tapping an option checks it; 500
 * ms later recordRunnable moves questioni, the overall 1-based position, and size, the index
 * within the loaded page, and it requests the next page when the current one runs out. The
 * answer_beiti tab checks the stored standard answer, and answer_dati clears the selection.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

public class AnswerErrorCamp2Activity extends BaseActivity{


	/**
	 * Set to the current instance in onCreate; recordRunnable uses it as the context for its
	 * toast.
	 */
	public static AnswerErrorCamp2Activity answerErrorCampActivity;
	MyListener listener = null;
	private TextView answer_content,answer_num,answer_num_size,answer_dati,answer_beiti;
	private RadioGroup msg_category;
	private RadioButton answer_A,answer_B,answer_C,answer_D;
	private ImageView main_header_back;

	/**
	 * Holds the current page only, and is null until the first getData.
	 */
	Game.GConnEventData_QuestionsInfo[] questions;
	private int totalpage;
	private int questioni=1;
	private int size=0;
	/**
	 * Cleared when an advance is scheduled and set again once a question is shown, so repeated
	 * taps within the delay schedule a single advance.
	 */
	private boolean isNext = true;
	private int totalcount_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login, programClear runs and no view is set up; super.onCreate runs after
		// either branch.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		}else {
			// Registered in the shared context list here and removed in onDestroy.
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_error_camp);
			CommonUtil.getInstance().setColor(this, this.getResources().getColor(R.color.game_bule_error));
			answerErrorCampActivity = this;
			initView();
		}
		super.onCreate(savedInstanceState);
	}
	private void initView() {
		// Requests 20 wrong questions from page 1; the result comes back later through getData, so
		// questions stays null until then.
		OverallSituation.game.GConnGetMyErrorQuestioins(Control.getSingleton().m_handle, 20, 1);
		listener = new MyListener();
		main_header_back = (ImageView) this.findViewById(R.id.main_header_back);
		main_header_back.setOnClickListener(listener);
		answer_content = (TextView)findViewById(R.id.answer_content);
		answer_num = (TextView)findViewById(R.id.answer_num);
		answer_num_size = (TextView)findViewById(R.id.answer_num_size);

		msg_category = (RadioGroup)findViewById(R.id.msg_category);
		answer_A = (RadioButton)findViewById(R.id.answer_A);
		answer_B = (RadioButton)findViewById(R.id.answer_B);
		answer_C = (RadioButton)findViewById(R.id.answer_C);
		answer_D = (RadioButton)findViewById(R.id.answer_D);

		answer_dati = (TextView)findViewById(R.id.answer_dati);
		answer_beiti = (TextView)findViewById(R.id.answer_beiti);
		answer_dati.setSelected(true);
		answer_dati.setOnClickListener(listener);
		answer_beiti.setOnClickListener(listener);
		answer_A.setOnClickListener(listener);
		answer_B.setOnClickListener(listener);
		answer_C.setOnClickListener(listener);
		answer_D.setOnClickListener(listener);
	}
	public void getData(Game.GConnEventData_MyErrorQuestioins p){
		// size is not reset here; at a page boundary recordRunnable has already set it to 0 before
		// requesting the page.
		questions = p.questions;
		totalpage = p.totalpage;
		totalcount_count = p.totalcount;
		// Reopens the gate after a page-boundary advance, because the runnable returns before it
		// sets isNext.
		isNext = true;
		setQuestion();

	}

	private void setQuestion(){
		answer_num.setText(questioni+"：");
		answer_num_size.setText(questioni+"/"+totalcount_count);
		// The position counters are written before this bound check, so an out-of-range index
		// still updates them but leaves the previous question's text and options.
		if (size >= questions.length) {
			return;
		}
		answer_content.setText(questions[size].title);
		// Type 1 is multiple choice with 2 to 4 options, and any other option count leaves the
		// buttons unchanged; type 2 is true/false shown on A and B.
		switch (questions[size].question_type) {
		case 1:
			switch (questions[size].option_num) {
			case 2:
				answer_A.setText("A："+questions[size].option1);
				answer_B.setText("B："+questions[size].option2);
				answer_C.setVisibility(View.GONE);
				answer_D.setVisibility(View.GONE);
				break;
			case 3:
				answer_A.setText("A："+questions[size].option1);
				answer_B.setText("B："+questions[size].option2);
				answer_C.setText("C："+questions[size].option3);
				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.GONE);
				break;
			case 4:
				answer_A.setText("A："+questions[size].option1);
				answer_B.setText("B："+questions[size].option2);
				answer_C.setText("C："+questions[size].option3);
				answer_D.setText("D："+questions[size].option4);
				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case 2:
			answer_A.setText("A：正确");
			answer_B.setText("B：错误");
			answer_C.setVisibility(View.GONE);
			answer_D.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	private Handler handler = new Handler();

	Runnable recordRunnable = new Runnable() {

		@Override
		public void run() {
			// Bounded by the total count; once the loaded page is used up, the next page is
			// requested and shown when it arrives through getData.
			if (questioni < totalcount_count) {
				questioni++;
				size++;
				// Page boundary: after the 20th question, questioni becomes 21 and size becomes 20
				// ≥ 20, so size resets to 0 and page (21 - 1) / 20 + 1 = 2 is requested.
				if (size >= questions.length) {
					size = 0;
					msg_category.clearCheck();
					OverallSituation.game.GConnGetMyErrorQuestioins(Control.getSingleton().m_handle, 20, (questioni - 1) / 20 + 1);
					return;
				}
				setQuestion();
				msg_category.clearCheck();
				isNext = true;
			}else {
				// When the last question is reached, isNext stays false, so later taps schedule no
				// further advance.
				Toast.makeText(answerErrorCampActivity, "没有更多错题。", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void answer_next() {
		if (isNext) {
			isNext = false;


			// Runs the advance 500 ms from now on this activity's handler, giving the checked
			// option time to show.
			handler.postAtTime(recordRunnable, null,SystemClock.uptimeMillis() + 500);
		}
	}
	@Override
	protected void onDestroy() {
		// Drops any pending advance so it cannot touch views that are being released below.
		handler.removeCallbacks(recordRunnable);
		listener = null;
		answer_content = null;
		answer_num = null;
		answer_num_size = null;
		msg_category = null;
		answer_A = null;
		answer_B = null;
		answer_C = null;
		answer_D = null;
		main_header_back = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				AnswerErrorCamp2Activity.this.finish();
				break;
			case R.id.answer_dati:
				answer_dati.setSelected(true);
				answer_beiti.setSelected(false);
				msg_category.clearCheck();
				break;
			case R.id.answer_beiti:
				answer_dati.setSelected(false);
				answer_beiti.setSelected(true);
				// Checks nothing until a page has arrived, or when size is past the loaded page.
				if (questions == null || size >= questions.length) {
					break;
				}
				// standard_answer 1 to 4 maps to options A to D; any other value checks nothing.
				int an = questions[size].standard_answer;
				switch (an) {
				case 1:
					answer_A.setChecked(true);
					break;
				case 2:
					answer_B.setChecked(true);
					break;
				case 3:
					answer_C.setChecked(true);
					break;
				case 4:
					answer_D.setChecked(true);
					break;
				}
				break;
			case R.id.answer_A:
				// Checks the tapped option and schedules the move to the next question.
				answer_A.setChecked(true);
				answer_next();
				break;
			case R.id.answer_B:
				answer_B.setChecked(true);
				answer_next();
				break;
			case R.id.answer_C:
				answer_C.setChecked(true);
				answer_next();
				break;
			case R.id.answer_D:
				answer_D.setChecked(true);
				answer_next();
				break;

			}
		}
	}

}
