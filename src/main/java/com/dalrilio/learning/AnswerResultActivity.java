/*
 * Shows the result of a finished answering round: a title plus experience and score gains read
 * from the launching Intent, with an image animation played at constant speed. The back icon and
 * the next button both stop the game music through releaseMusic and close the screen. The screen
 * is built only when a login object is held, and it stays registered in
 * OverallSituation.contextList until onDestroy.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 本页为答题结果界面
 *
 */
public class AnswerResultActivity extends BaseActivity {

	private ImageView main_header_back;
	private TextView answer_title;//标题信息
	private TextView answer_integral;//积分
	private TextView answer_exp;//经验
	private Button answer_result_next;
	private ImageView answer_result_animation;
	MyListener listener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_result);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.game_answer_result));
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		main_header_back = (ImageView) findViewById(R.id.main_header_back);
		answer_result_next = (Button) findViewById(R.id.answer_result_next);
		listener = new MyListener();
		main_header_back.setOnClickListener(listener);
		answer_result_next.setOnClickListener(listener);

		answer_result_animation = (ImageView) findViewById(R.id.answer_result_animation);
		// The interpolator set here replaces any interpolator from the resource, so the animation
		// runs at constant speed.
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.img_animation);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		animation.setInterpolator(linearInterpolator);
		answer_result_animation.startAnimation(animation);

		answer_title = (TextView) findViewById(R.id.answer_title);
		answer_exp = (TextView) findViewById(R.id.answer_exp);
		answer_integral = (TextView) findViewById(R.id.answer_integral);
		// A missing title extra leaves the text empty, because TextView treats null text as empty.
		answer_title.setText(getIntent().getStringExtra("title"));
		// The gain is joined after a "+" sign, so a gain_experience of 15 shows "+15" and a
		// missing extra shows "+0".
		answer_exp.setText("+" + getIntent().getIntExtra("gain_experience", 0));
		answer_integral.setText("+" + getIntent().getIntExtra("gain_score", 0));
	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	@Override
	protected void onDestroy() {
		listener = null;
		main_header_back = null;
		answer_integral = null;
		answer_exp = null;
		
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			//调用停止游戏音乐的方法
			releaseMusic();
			// releaseMusic has already run for any click before the id is checked.
			switch (v.getId()) {
				case R.id.main_header_back:
					finish();
					break;
				case R.id.answer_result_next:
					finish();
					break;
				default:
					break;
			}
		}
	}
}
