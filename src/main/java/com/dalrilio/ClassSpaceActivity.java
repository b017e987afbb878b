/*
 * Runs three tabs in a ViewPager, and the header tab buttons and the pager stay in step through
 * selectTab. The three fragments are built once in onCreate and handed out by the adapter. With an
 * offscreen limit of 2 all of them stay alive while the screen exists. The static
 * classSpaceActivity and the public fields let the fragments and other screens reach this one.
 */
package com.dalrilio;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.dalrilio.fragment.ClassActivityFragment;
import com.dalrilio.fragment.ClassTimetableFragment;
import com.dalrilio.fragment.ClassmateSpaceFragment;
import com.fenvavio.R;
import com.fenvavio.databinding.ClassSpaceBinding;

import java.io.File;

/**
 * 班级空间（本地页）："classId" 为班级，三个页签：班级活动、班级课表、同学空间（各页签的 Fragment 从本页的
 * Intent 读班级）。相机按钮发布班级活动（ClassSpaceUploadActivity）。班级活动的缩略图缓存在 PICTURES_PATH。
 */
public class ClassSpaceActivity extends BaseActivity implements View.OnClickListener {

	public static ClassSpaceActivity classSpaceActivity;
	public ClassSpaceBinding mbing;
	public ClassActivityFragment activityFragment;
	public ClassTimetableFragment timetableFragment;
	private ClassmateSpaceFragment classmateFragment;
	/** 班级活动图片的本地目录（不带结尾的 /） */
	public String PICTURES_PATH = OverallSituation.IMAGEPATH + "classspace";
	private int classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Without a logged-in user the method returns before binding, so mbing stays null.
		// onBackPressed checks for that.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		mbing = DataBindingUtil.setContentView(this, R.layout.class_space);
		classSpaceActivity = this;
		OverallSituation.contextList.add(this);
		// Makes the thumbnail folder and any missing parents; an existing folder is left as it is.
		new File(PICTURES_PATH).mkdirs();
		// A missing extra gives class 0.
		classId = getIntent().getIntExtra("classId", 0);

		ImageView main_header_back = (ImageView) mbing.mainHeader.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_back.setOnClickListener(this);
		((TextView) mbing.mainHeader.findViewById(R.id.main_header_name)).setText("班级空间");
		mbing.ivCamera.setOnClickListener(this);
		mbing.lyClassAct.setOnClickListener(this);
		mbing.lyClassTimetable.setOnClickListener(this);
		mbing.lyClassmateSpa.setOnClickListener(this);

		activityFragment = new ClassActivityFragment(this);
		timetableFragment = new ClassTimetableFragment(this);
		classmateFragment = new ClassmateSpaceFragment(this);
		// With three pages, a limit of 2 keeps every page attached, so switching tabs never
		// rebuilds a fragment.
		mbing.viewPager.setOffscreenPageLimit(2);
		mbing.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
					case 0:
						return activityFragment;
					case 1:
						return timetableFragment;
					default:
						return classmateFragment;
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		mbing.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Sets the first tab's look at start, because onPageSelected is not called for the initial
		// page.
		selectTab(0);
	}

	/** 页签状态；只有班级活动页可以发布 */
	private void selectTab(int position) {
		TextView[] texts = {mbing.txtClsActivity, mbing.txtClsTimetable, mbing.txtClassmateSpa};
		ImageView[] tops = {mbing.image1Top, mbing.image2Top, mbing.image3Top};
		for (int i = 0; i < texts.length; i++) {
			// The selected tab's text gets the first colour and its top marker; the others get the
			// second colour and no marker.
			texts[i].setTextColor(i == position ? 0xff2fa4e7 : 0xff333333);
			tops[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
		}
		mbing.rlTest.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_header_back:
				finish();
				break;
			case R.id.iv_camera: {
				Intent intent = new Intent(this, ClassSpaceUploadActivity.class);
				// The upload screen reads the class under the key "classid".
				intent.putExtra("classid", classId);
				startActivity(intent);
			}
				break;
			case R.id.ly_class_act:
				mbing.viewPager.setCurrentItem(0);
				break;
			case R.id.ly_class_timetable:
				mbing.viewPager.setCurrentItem(1);
				break;
			case R.id.ly_classmate_spa:
				mbing.viewPager.setCurrentItem(2);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// 课表页的选图层打开时先关闭它
		if (mbing != null && mbing.updatePhoto.getVisibility() == View.VISIBLE) {
			mbing.updatePhoto.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		OverallSituation.contextList.remove(this);
		// The fragments clear their field here while they are destroyed, so the static reference
		// is dropped only afterwards.
		super.onDestroy();
		if (classSpaceActivity == this) {
			classSpaceActivity = null;
		}
	}
}
