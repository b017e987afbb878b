/*
 * Shows a static screen whose layout depends on the user's identity, with a header that has a
 * fixed title and a back button that finishes the activity. When MarsControl has no login,
 * programClear runs instead of the setup. Otherwise the activity adds itself to
 * OverallSituation.contextList and removes itself in onDestroy.
 */
package com.dalrilio;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.fenvavio.R;

public class IntegralGradeActivity extends BaseActivity {
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(IntegralGradeActivity.this);
		} else {
			OverallSituation.contextList.add(IntegralGradeActivity.this);
			super.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Identity 2 gets its own layout; every other identity, including unknown ones, gets
			// the other one.
			if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
				super.setContentView(R.layout.integral_grade_teacher);
			} else {
				super.setContentView(R.layout.integral_grade_student);
			}
			CommonUtil.getInstance().setColor(IntegralGradeActivity.this,
					getResources().getColor(R.color.font_color_white));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("激励值等级");
			main_header_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
		// Runs after the layout setup in both branches, including the one without a login.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(IntegralGradeActivity.this);
		super.onDestroy();
	}
}
