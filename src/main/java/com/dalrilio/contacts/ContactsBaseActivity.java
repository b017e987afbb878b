package com.dalrilio.contacts;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.fenvavio.R;

/**
 * Base of the contacts screens. initView sets the layout, which must hold the common header
 * (main_header with main_header_back and main_header_name), puts the title in it and closes the
 * screen on back; subclasses then find their views, call setListener / initdata, and add their
 * own clicks to onClick. onDestroy(activity) forgets the screen and ends it.
 */
public class ContactsBaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sets up the common header. Subclasses call this once from onCreate, after super.onCreate,
	 * and before they look up their own views.
	 */
	protected void initView(int layoutId, Activity activity, String title) {
		// Android only accepts a window feature before the content view is set, so this must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		// This entry is removed only by onDestroy(activity), so a subclass must end through that
		// method or the screen stays in the list.
		OverallSituation.contextList.add(activity);
		ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) findViewById(R.id.main_header_name)).setText(title);
	}

	/** Sets up listeners of the subclass's views. */
	protected void setListener() {
	}

	/** Loads the subclass's data. */
	protected void initdata() {
	}

	protected void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void log(String msg) {
		Log.e("yang", msg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_header_back) {
			finish();
		}
	}

	/**
	 * This is not the framework's onDestroy(). Subclasses call it from their own onDestroy() so
	 * the screen leaves contextList before it is destroyed.
	 */
	protected void onDestroy(Activity activity) {
		OverallSituation.contextList.remove(activity);
		super.onDestroy();
	}
}
