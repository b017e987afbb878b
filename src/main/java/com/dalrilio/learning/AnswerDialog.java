/*
 * Shows a themed dialog whose layout and buttons depend on a type code given at construction: a
 * level-entry summary, a not-enough-score notice in two variants, or a period choice. Constructors
 * only store values. onCreate picks one of three builders, each of which sets a layout and makes
 * this dialog the click listener of its buttons. onClick then starts AnswerActivity with the
 * stored period and level number, opens AnswerIntegralActivity, or posts 1 or 2 on the default
 * EventBus, and it closes the dialog after every click.
 */
package com.dalrilio.learning;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.util.CommonUtil;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;

public class AnswerDialog extends Dialog implements View.OnClickListener{
	
	
	private Button btn_cancel,btn_sure,btn_rule,btn_primary,btn_junior;
	private Context mContext;
	private int mType;
	/**
	 * Only the ten-argument constructor sets these, and only the type-1 summary and the start
	 * intent read them; other constructors leave them at 0.
	 */
	private int time,score,period,number,hadPassCount,gainScore,gainExp;
	private TextView txt_level,txt_time,txt_score,answer_describe,txt_lack_1,txt_lack_2;



	/**
	 * mType stays 0 here, so onCreate matches no case and sets no content view.
	 */
	public AnswerDialog(Context context) {
		super(context);
	}
	
	public AnswerDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public AnswerDialog(Context context, int theme,int time,int score,int number,int hadPassCount,int gainScore,int gainExp,int period,int mType) {
		super(context, theme);
		mContext = context;
		this.mType = mType;
		this.time = time;
		this.score = score;
		this.period = period;
		this.number = number;
		this.hadPassCount = hadPassCount;
		this.gainScore = gainScore;
		this.gainExp = gainExp;
	}
	
	public AnswerDialog(Context context, int theme,int mType) {
		super(context, theme);
		mContext = context;
		this.mType = mType;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗口外观属性
		this.getWindow().setWindowAnimations(R.style.AnimationPreview_2);  
		
		// 1: enough score, 2 and 4: lack of score, 3: choose period
		switch (mType) {
		case 1:
			enoughScore();
			break;
		case 2:
			lackScore();
			break;
		case 3:
			changePeriod();
			break;
		// Type 4 uses the same builder as type 2; lackScore tells them apart by mType.
		case 4:
			lackScore();
			break;
		}
	}
	
	private void enoughScore(){
		
		this.setContentView(R.layout.answer_dialog);
		
		RelativeLayout answer_integral = (RelativeLayout) findViewById(R.id.answer_integral);
		answer_integral.setVisibility(View.VISIBLE);
		LinearLayout ly_lack_integral = (LinearLayout) findViewById(R.id.ly_lack_integral);
		// Both variants share answer_dialog, so each builder shows its own section and hides the
		// other.
		ly_lack_integral.setVisibility(View.GONE);
		
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		
		txt_level = (TextView) findViewById(R.id.txt_level);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_score = (TextView) findViewById(R.id.txt_score);
		
		answer_describe = (TextView) findViewById(R.id.answer_describe);
		
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		
		answer_describe.setText(propmtPassCount(hadPassCount,gainScore,gainExp));
		
		String nameStr = CommonUtil.getInstance().toChinese(number + "");
		
		// The converted level text is cut at its first "零", keeping only what comes before it;
		// with no such character the whole text is kept.
		int start = nameStr.indexOf("零");
		if (start != -1) {
			nameStr = nameStr.substring(0, start);
		}
		
		txt_level.setText("第" + nameStr + "关");
		
		// time is in seconds: 150 gives 150 / 60 = 2, shown as "2分钟" with the remainder dropped,
		// while 45 gives 0 minutes and is shown as "45秒".
		if(time / 60 > 0){
			txt_time.setText(time / 60 + "分钟");
		}else{
			txt_time.setText(time + "秒");
		}
		
		txt_score.setText(score + "点");
	}
	
	private void lackScore(){
		
		this.setContentView(R.layout.answer_dialog);
		
		RelativeLayout answer_integral = (RelativeLayout) findViewById(R.id.answer_integral);
		answer_integral.setVisibility(View.GONE);
		LinearLayout ly_lack_integral = (LinearLayout) findViewById(R.id.ly_lack_integral);
		ly_lack_integral.setVisibility(View.VISIBLE);
		
		txt_level = (TextView) findViewById(R.id.txt_level);
		txt_lack_1 = (TextView) findViewById(R.id.txt_lack_1);
		txt_lack_2 = (TextView) findViewById(R.id.txt_lack_2);
		btn_rule = (Button) findViewById(R.id.btn_rule);
		
		btn_rule.setOnClickListener(this);
		
		String nameStr = CommonUtil.getInstance().toChinese(number + "");
		
		int start = nameStr.indexOf("零");
		if (start != -1) {
			nameStr = nameStr.substring(0, start);
		}
		
		txt_level.setText("第" + nameStr + "关");
		
		// Type 2 keeps the layout's own button and line texts; type 4 replaces all three.
		if(mType != 2){
			btn_rule.setText("我知道了");
			txt_lack_1.setText("路漫漫其修远兮");
			txt_lack_2.setText("请勿越级挑战");
		}
	}
	
	private void changePeriod(){
		
		this.setContentView(R.layout.answer_choice_dialog);
		
		btn_primary = (Button) findViewById(R.id.btn_primary);
		btn_junior = (Button) findViewById(R.id.btn_junior);
		btn_primary.setOnClickListener(this);
		btn_junior.setOnClickListener(this);
		
	}
	
	

	@Override
	public void onClick(View v) {
		
		// Stays null for cancel and both period buttons, which start nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_cancel:
			break;
		case R.id.btn_sure:
			intent = new Intent(mContext,AnswerActivity.class);
			intent.putExtra("period", period);
			intent.putExtra("scene", number);
			// Music is released only when the dialog is hosted by LevelListActivity; other hosts
			// go straight to startActivity.
			if (mContext instanceof LevelListActivity) {
				((LevelListActivity)mContext).releaseMusic();
			}
			mContext.startActivity(intent);
			break;
		case R.id.btn_rule:
			// In type 4 the rule button opens nothing and only closes the dialog.
			if(mType == 2){
				intent = new Intent(mContext,AnswerIntegralActivity.class);
				mContext.startActivity(intent);
			}
			break;
		case R.id.btn_primary:
			// Subscribers receive Integer 1 for the primary button and 2 for the junior button.
			EventBus.getDefault().post(new Integer(1));
			break;
		case R.id.btn_junior:
			EventBus.getDefault().post(new Integer(2));
			break;
		}
		close();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Any key dismisses the dialog; returning false reports the key as not consumed.
		dismiss();
		return false;
	}
	

	public void close(){
		this.dismiss();
	}
	
	/**
	 * passCount 0 gives the first-pass text with both rewards; for example, 10 and 5 give
	 * "闯关通过将获得10激励值和5经验奖励". Values 1 to 3 give the small-experience text, and anything else,
	 * including negatives and 4 or more, falls through to the no-reward text.
	 */
	private String propmtPassCount(int passCount,int gainScore,int gainExp){

		String result = "重复闯关将不再获得奖励";
		switch(passCount){
			case 0:
				return "闯关通过将获得" + gainScore + "激励值和" + gainExp + "经验奖励";
			case 1:
			case 2:
			case 3:
				return "重复闯关将获得少量经验奖励";
		}
		return result;
	}
}
