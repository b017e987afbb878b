/*
 * Shows a four-page swipeable introduction before login. onCreate fills an ordered list of
 * drawable ids, setView inflates one page per id and fills in its picture, title, text and
 * highlighted dot, and an anonymous PagerAdapter hands those prebuilt views to the ViewPager. The
 * last page carries a button that records the guide as seen in shared preferences, opens
 * TopActivity and finishes this activity.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.fenvavio.R;

import java.util.ArrayList;

public class LoginGuideActivity extends Activity{

	PagerAdapter mPagerAdapter;
	ViewPager viewPager;
	private LayoutInflater inflater;
	/**
	 * Prebuilt page views, one per entry of imageView and in the same order; the adapter hands out
	 * these same instances instead of inflating pages on demand.
	 */
	private ArrayList<View> pageview;
	/**
	 * Drawable ids of the guide pictures; their order fixes the page order and which switch case
	 * in setView each page gets.
	 */
	private ArrayList<Integer> imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_guide);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
		inflater = LayoutInflater.from(this); 
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		pageview = new ArrayList<View>();
		imageView = new ArrayList<Integer>();
		imageView.add(R.drawable.g1);
		imageView.add(R.drawable.g2);
		imageView.add(R.drawable.g3);
		imageView.add(R.drawable.g4);
		// setPager only creates the adapter, which reads pageview lazily, so it may run before
		// setView; the adapter must still be attached after setView so that getCount sees all four
		// pages.
		setPager();
		setView();
		viewPager.setAdapter(mPagerAdapter);
	}
	@SuppressWarnings("static-access")
	private void setView(){
		for(int i = 0;i<imageView.size();i++){
			View view = inflater.inflate(R.layout.login_guide_item, null); 
			ImageView gimageView = (ImageView) view.findViewById(R.id.guide_image);
			gimageView.setImageResource(imageView.get(i));
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView content = (TextView) view.findViewById(R.id.content);
			// Each index highlights its own dot (page 2, for example, swaps dian3 to the
			// highlighted drawable), so the indicator tracks the position without a page-change
			// listener; an index past 3 would get no text and no dot.
			switch (i) {
			case 0:
				ImageView dian1 = (ImageView)view.findViewById(R.id.dian1);
				dian1.setImageResource(R.drawable.dian_h);
				title.setText("精选课程");
				content.setText("趣味教学 身临其境");
				break;
			case 1:
				ImageView dian2 = (ImageView)view.findViewById(R.id.dian2);
				dian2.setImageResource(R.drawable.dian_h);
				title.setText("错题保护");
				content.setText("自动收录错题 轻松练习复习");
				break;
			case 2:
				ImageView dian3 = (ImageView)view.findViewById(R.id.dian3);
				dian3.setImageResource(R.drawable.dian_h);
				title.setText("即时通信");
				content.setText("班级群聊 快捷通知");
				break;
			case 3:
				ImageView dian4 = (ImageView)view.findViewById(R.id.dian4);
				dian4.setImageResource(R.drawable.dian_h);
				title.setText("新学期 新形象");
				content.setText("开启我们的学习之旅吧！");
				ImageView guide_next = (ImageView)view.findViewById(R.id.guide_next);
		        guide_next.setVisibility(view.VISIBLE);
		        guide_next.setOnClickListener(new OnClickListener(){
		 			
		 			public void onClick(View v) {
		 				// Stores isGuide as the string "1" in the private "setting" preferences;
		 				// commit writes synchronously, before the next activity starts.
		 				SharedPreferences preferences = getSharedPreferences("setting",
		 						LoginGuideActivity.MODE_PRIVATE);
		 				// 创建对象
		 				Editor editor = preferences.edit();
		 				// 存入数据
		 				editor.putString("isGuide", "1");
		 				// 提交修改
		 				editor.commit();
		 				Intent intent = new Intent(LoginGuideActivity.this,TopActivity.class);
		 				startActivity(intent);
		 				// Finishing takes the guide off the back stack, so pressing Back in
		 				// TopActivity does not return here.
		 				finish();
		 			}
		 			
		 		});
				break;
			default:
				break;
			}
			pageview.add(view);
		}
	}
	private void setPager(){
		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager)container).removeView(pageview.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(pageview.get(position));
				return pageview.get(position);
			}

		};
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Control.getSingleton().gc();
	}
}
