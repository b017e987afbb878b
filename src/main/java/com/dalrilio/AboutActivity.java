/*
 * Shows an about screen with the app version in a shared header, but only when MarsControl's
 * LoginRenlelin is set; otherwise it passes the activity to Control's programClear and builds no
 * view. Two text entries, shown only while OverallSituation.isLoagin is true, each open
 * InterspaceActivity through TopActivity.topActivity, differing only in the integer put under the
 * "sign" extra.
 */
package com.dalrilio;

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
import com.fenvavio.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	 private TextView about_version, information_appraise, information_report;
	 Intent intent;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When LoginRenlelin is null no layout is inflated, so the view fields stay unassigned and
		// no click listener is attached.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(AboutActivity.this);		
		} else {
			setContentView(R.layout.about);
			RelativeLayout main_header = (RelativeLayout) findViewById(R.id.main_header);
			TextView main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("关于产品");
			ImageView main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			// The back arrow inside the header only finishes this activity.
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			CommonUtil.getInstance().setColor(AboutActivity.this,
					getResources().getColor(R.color.font_color_white));
			about_version = (TextView) findViewById(R.id.about_version);
		    about_version.setText(CommonUtil.getInstance().getVerName(this));
		    information_appraise = (TextView) findViewById(R.id.information_appraise);
		    information_report = (TextView) findViewById(R.id.information_report);
		    information_appraise.setOnClickListener(this);
		    information_report.setOnClickListener(this);
		    // Visibility is decided once at creation; a later change to isLoagin does not update
		    // the entries while this screen stays open.
		    if (OverallSituation.isLoagin) {
		    	information_appraise.setVisibility(View.VISIBLE);
		    	information_report.setVisibility(View.VISIBLE);
			} else {
				information_appraise.setVisibility(View.GONE);
		    	information_report.setVisibility(View.GONE);
			}	
		}	       
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only about_version is cleared before Control's gc is requested.
		about_version = null;
		Control.getSingleton().gc();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.information_appraise:
			intent = new Intent(this, InterspaceActivity.class);
			intent.putExtra("sign", 24);
			// The launch goes through the static TopActivity.topActivity reference rather than
			// this activity; sign is 24 here and 25 in the report case below.
			TopActivity.topActivity.startActivity(intent);
			break;
		case R.id.information_report:
			intent = new Intent(this, InterspaceActivity.class);
			intent.putExtra("sign", 25);
			TopActivity.topActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
