/*
 * Dialog with two buttons that report true or false through the callback's setJoin, plus an image
 * that flips between two drawables on each tap.
 */
package com.renlelin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrilio.learning.HomePageActivity;
import com.fenvavio.R;

public class PoetryDialog extends Dialog implements View.OnClickListener{
	private ImageView iv_agree;
	/**
	 * Only the image click reads or changes this flag; the two buttons do not consult it.
	 */
	private boolean isAgree = true;
	private Context context;
	private HomePageActivity.JoinRankCallback joinRankCallback;
	
	public PoetryDialog(Context context) {
		super(context);
	}
	
	/**
	 * The callback stored here is what both buttons call; the one-argument constructor leaves it
	 * null.
	 */
	public PoetryDialog(Context context, int theme, HomePageActivity.JoinRankCallback joinRankCallback) {
		super(context, theme);
		this.context=context;
		this.joinRankCallback = joinRankCallback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poetry_dialog);
		Button btn_agree = (Button) findViewById(R.id.btn_agreen);
		Button btn_disagreen = (Button) findViewById(R.id.btn_disagreen);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		btn_agree.setOnClickListener(this);
		btn_disagreen.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_agreen:
			joinRankCallback.setJoin(true);
			break;
		case R.id.btn_disagreen:
			joinRankCallback.setJoin(false);
			break;
		case R.id.iv_agree:
			// Each tap flips the flag and swaps the drawable, e.g. true becomes false and
			// poetry_disagree is shown.
			if (isAgree) {
				isAgree = false;
				iv_agree.setImageResource(R.drawable.poetry_disagree);
			} else {
				isAgree = true;
				iv_agree.setImageResource(R.drawable.poetry_agree);
			}
			break;

		default:
			break;
		}
		
	}
	
}
