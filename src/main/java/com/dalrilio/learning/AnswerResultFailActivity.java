/*
 * Shows the failed-challenge screen with a title from the launching Intent and up to three
 * actions. Back and next close the screen, and the optional see button opens
 * AnswerErrorSetActivity in its place. The Intent's "type" extra decides whether see is offered.
 * The screen is built only when a login object is held; otherwise Control.programClear gets the
 * activity.
 */
package com.dalrilio.learning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

/**
 * 本页为答题挑战失败展示页面
 *
 */
public class AnswerResultFailActivity extends BaseActivity {

	private ImageView main_header_back;
	private TextView answer_title;
	private Button answer_result_next;
	private Button answer_result_see;
	MyListener listener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_result_fail);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.game_answer_fail));
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		main_header_back = (ImageView) findViewById(R.id.main_header_back);
		answer_result_next = (Button) findViewById(R.id.answer_result_next);
		answer_result_see = (Button) findViewById(R.id.answer_result_see);
		listener = new MyListener();
		main_header_back.setOnClickListener(listener);
		answer_result_next.setOnClickListener(listener);
		answer_result_see.setOnClickListener(listener);
		//type为0时隐藏查看按钮，否则显示
		if (getIntent().getIntExtra("type", 0) == 0) {
			// A missing type extra counts as 0, so see stays hidden unless the caller passes a
			// non-zero type.
			answer_result_see.setVisibility(View.GONE);
		} else {
			answer_result_see.setVisibility(View.VISIBLE);
		}
		answer_title = (TextView) findViewById(R.id.answer_title);
		answer_title.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	@Override
	protected void onDestroy() {
		listener = null;
		main_header_back = null;
		
		// Pairs with the contextList registration made in onCreate.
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
				case R.id.answer_result_see:
					// The error list reads the shared question and answer lists in
					// OverallSituation, so they must be filled before see is offered; this screen
					// then finishes, so pressing back from the list skips it.
					Intent intent = new Intent(AnswerResultFailActivity.this,AnswerErrorSetActivity.class);
					AnswerResultFailActivity.this.startActivity(intent);
					AnswerResultFailActivity.this.finish();
					break;
				default:
					break;
			}
		}
	}
}
