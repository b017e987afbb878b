/*
 * Static explanation page that shows its layout under a header with a title and a back icon that
 * closes it. As in the other answer screens, it is built only when MarsControl holds a login
 * object; otherwise Control.programClear receives the activity. Registration in
 * OverallSituation.contextList is paired with removal in onDestroy.
 */
package com.dalrilio.learning;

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

/**
 * 本页为积分说明页面
 *
 */
public class AnswerIntegralActivity extends BaseActivity {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.anwer_integral);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("激励值说明");
			// This listener is attached only to the back icon, so its id check matches that icon
			// and every other id is ignored.
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.main_header_back:
							finish();
							break;
						default:
							break;
					}
				}
			});
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		
		// Drops this screen from the shared context list before Control.gc and the framework's
		// onDestroy.
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
