/*
 * Builds the three tab pages once in onCreate and shows them through a ViewPager whose adapter
 * reuses the same three views. The tab headers follow the pager's page, and tapping a header moves
 * the pager. The page objects call back through the static instance to update the tab counts. Two
 * of the counts are kept here, so marks can move them between tabs without a reload.
 */
package com.dalrilio.assignment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The class's hand-ins of one homework ("workid" and "classid" extras, title from "name"), in
 * three tabs: handed in and not yet marked, marked, and not handed in. The two hand-in lists are
 * AssignmentSubmissionActivity pages and the last an AssignmentNoSubmissionActivity page; they
 * read workid and classid from here and report their counts back for the tab titles.
 */
public class AssignmentClassDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Lets the page objects reach this screen. onDestroy clears it only if it still refers to this
	 * instance.
	 */
	public static AssignmentClassDetailsActivity assignmentClassDetailsActivity;
	/**
	 * Public so the page objects can read them. Each defaults to 0 when its extra is absent.
	 */
	public int workid;
	public int classid;
	/** Set to 1 by the hand-in lists before they open a picture preview. */
	public int percentType;
	public AssignmentNoSubmissionActivity assignmentNoSubmissionActivity;
	private AssignmentSubmissionActivity unStarActivity, staredActivity;
	private TextView tab_unstar, tab_stared, tab_nosubmit;
	private ViewPager assignment_pager;
	private int unStarNum, staredNum;
	/**
	 * Index order here is the tab order: 0 for not yet marked, 1 for marked, 2 for not handed in.
	 * selectTab, onClick and onPageSelected all rely on it.
	 */
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assignment_classdetail_tabs);
		assignmentClassDetailsActivity = this;
		OverallSituation.contextList.add(this);
		workid = getIntent().getIntExtra("workid", 0);
		classid = getIntent().getIntExtra("classid", 0);
		((TextView) findViewById(R.id.main_header_name)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.main_header_back).setOnClickListener(this);
		tab_unstar = (TextView) findViewById(R.id.tab_unstar);
		tab_stared = (TextView) findViewById(R.id.tab_stared);
		tab_nosubmit = (TextView) findViewById(R.id.tab_nosubmit);
		tab_unstar.setOnClickListener(this);
		tab_stared.setOnClickListener(this);
		tab_nosubmit.setOnClickListener(this);
		assignment_pager = (ViewPager) findViewById(R.id.assignment_pager);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Both hand-in pages inflate the same list layout. setUnStar decides which list each one
		// loads, and it is called before initView.
		View unStarView = inflater.inflate(R.layout.assignment_classdetail_list, null);
		View staredView = inflater.inflate(R.layout.assignment_classdetail_list, null);
		View noSubmitView = inflater.inflate(R.layout.assignment_classdetail_nosubmit, null);
		unStarActivity = new AssignmentSubmissionActivity();
		unStarActivity.setUnStar(true);
		unStarActivity.initView(unStarView, inflater);
		staredActivity = new AssignmentSubmissionActivity();
		staredActivity.setUnStar(false);
		staredActivity.initView(staredView, inflater);
		assignmentNoSubmissionActivity = new AssignmentNoSubmissionActivity();
		assignmentNoSubmissionActivity.initView(noSubmitView, inflater);
		pages.add(unStarView);
		pages.add(staredView);
		pages.add(noSubmitView);
		assignment_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same View object goes back into the container each time it is instantiated,
				// so its list state survives while it is off screen.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		assignment_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// a hand-in page reloads when shown, so a mark given on the other shows at once
				if (position < 2) {
					(position == 0 ? unStarActivity : staredActivity).freshData();
				}
			}
		});
		// The ViewPager does not fire onPageSelected for the page it starts on, so the first tab
		// is coloured here.
		selectTab(0);
	}

	private void selectTab(int position) {
		TextView[] tabs = { tab_unstar, tab_stared, tab_nosubmit };
		for (int i = 0; i < tabs.length; i++) {
			// The tab whose index equals position gets the first colour, and every other tab gets
			// the second.
			tabs[i].setTextColor(i == position ? 0xFF2DB7F5 : 0xFF333333);
		}
	}

	public void setUnStarNum(int num) {
		// The count is stored so that decreaseUnStarNum can adjust it later without a reload.
		unStarNum = num;
		tab_unstar.setText("未批阅(" + unStarNum + ")");
	}

	public void setStaredNum(int num) {
		staredNum = num;
		tab_stared.setText("已批阅(" + staredNum + ")");
	}

	public void setNotSubmissionNum(int num) {
		// Unlike the other two counts, this one is not stored, because nothing here adjusts it.
		tab_nosubmit.setText("未提交(" + num + ")");
	}

	public void decreaseUnStarNum(int num) {
		// Clamped at zero. For example, with 2 unmarked and num 3, the tab shows 未批阅(0) rather
		// than -1.
		setUnStarNum(Math.max(0, unStarNum - num));
	}

	public void addStaredNum(int num) {
		// No upper bound. For example, 4 marked plus 1 gives 已批阅(5).
		setStaredNum(staredNum + num);
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard needs the window token of the focused view. With no focused view,
		// nothing happens.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.tab_unstar:
			assignment_pager.setCurrentItem(0);
			break;
		case R.id.tab_stared:
			assignment_pager.setCurrentItem(1);
			break;
		case R.id.tab_nosubmit:
			assignment_pager.setCurrentItem(2);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The instance is removed from the shared context list and the static field is cleared
		// only if it still points here, so a newer instance is not dropped.
		super.onDestroy();
		OverallSituation.contextList.remove(this);
		if (assignmentClassDetailsActivity == this) {
			assignmentClassDetailsActivity = null;
		}
	}
}
