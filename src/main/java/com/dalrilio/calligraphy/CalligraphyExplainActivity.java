/*
 * Shows a static explanation screen for the calligraphy event, with only a header title and a back
 * arrow that finishes the activity. With no login held by MarsControl, it hands the activity to
 * Control's programClear instead of building the view. Otherwise it joins
 * OverallSituation.contextList until onDestroy removes it.
 */
package com.dalrilio.calligraphy;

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
import com.dalrilio.BaseActivity;
import com.fenvavio.R;

public class CalligraphyExplainActivity extends BaseActivity
{
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// With no logged-in user, none of the view setup below runs, but super.onCreate at the end
		// is still called on both paths.
		if (MarsControl.getSingleton().LoginRenlelin == null)
		{
			Control.getSingleton().programClear(this);
		}
		else
		{
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.calligraphy_explain);
			CommonUtil.getInstance().setColor(
					CalligraphyExplainActivity.this,
					getResources().getColor(R.color.font_color_white));

			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("全市中小学生书法展评活动");
			main_header_back.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy()
	{
		OverallSituation.contextList.remove(this);
		super.onDestroy();
		// Control's gc runs only after the framework teardown has finished.
		Control.getSingleton().gc();
	}

}
