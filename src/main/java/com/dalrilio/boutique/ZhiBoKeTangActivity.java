/*
 * Shows the about screen: a header with a back arrow, the app's version name, and rate and report
 * entries that appear only when OverallSituation.isLoagin is set. The screen is built only when
 * MarsControl's singleton holds a login object. Both entries open InterspaceActivity, which tells
 * them apart by the integer "sign" extra.
 */
package com.dalrilio.boutique;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.InterspaceActivity;
import com.dalrilio.TopActivity;
import com.fenvavio.R;

public class ZhiBoKeTangActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView about_version;// 当前版本号
	private TextView information_appraise;// 评价应用
	private TextView information_report;// 举报
	Intent intent;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login object the layout is never set, so none of the views below exist; the
		// activity is handed to Control's programClear instead.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(ZhiBoKeTangActivity.this);
		} else {
			setContentView(R.layout.about);
			// 公共标题
			RelativeLayout header = (RelativeLayout) this
					.findViewById(R.id.main_header);
			TextView main_header_name = (TextView) header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("关于产品");
			ImageView back = (ImageView) header
					.findViewById(R.id.main_header_back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back arrow only closes this screen and starts nothing else.
					finish();
				}
			});
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.font_color_white));
			about_version = (TextView) findViewById(R.id.about_version);
			about_version.setText(CommonUtil.getInstance().getVerName(this));
			information_appraise = (TextView) findViewById(R.id.information_appraise);
			information_report = (TextView) findViewById(R.id.information_report);
			information_appraise.setOnClickListener(this);
			information_report.setOnClickListener(this);
			// Logged-out users see neither entry, and GONE also removes the space they would take
			// in the layout.
			if(OverallSituation.isLoagin)
			{
				information_appraise.setVisibility(View.VISIBLE);
				information_report.setVisibility(View.VISIBLE);
			}else
			{
				information_appraise.setVisibility(View.GONE);
				information_report.setVisibility(View.GONE);
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		about_version = null;
		Control.getSingleton().gc();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.information_appraise://评价应用
			// Sign 24 selects the rate page and 25 the report page; the start goes through
			// TopActivity.topActivity rather than this activity.
			intent = new Intent(this, InterspaceActivity.class);
			intent.putExtra("sign", 24);
			TopActivity.topActivity.startActivity(intent);
			break;
		case R.id.information_report://举报
			intent = new Intent(this, InterspaceActivity.class);
			intent.putExtra("sign", 25);			
			TopActivity.topActivity.startActivity(intent);
		}
	}
}
