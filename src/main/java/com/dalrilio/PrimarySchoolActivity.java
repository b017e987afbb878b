/*
 * Subject picker for the school level given in the "kecheng" extra. Junior and senior high courses
 * get a list of subjects parsed by PullPraser_New and shown through MyAdapter. Any other value
 * gets three fixed primary-school tiles. Both paths open ChooseChapterActivity with a "subject"
 * extra. The header shows the level name and a back button, and the activity stays in
 * OverallSituation.contextList while it is alive.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser_New;
import com.dalrilio.knowledgePoint.ChooseChapterActivity;
import com.fenvavio.R;

public class PrimarySchoolActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	private PullPraser_New praserNew;
	private RelativeLayout primary_school_chinese,primary_school_mathematics,primary_school_english;
	private ListView subjectsLv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate already ran, so the early exit on a missing login needs no further call.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
			return;
		}
		OverallSituation.contextList.add(this);
		// Requested after super.onCreate but before setContentView, which is the call it must come
		// before.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		String  kecheng= this.getIntent().getStringExtra("kecheng");//小学/初中/高中
		DeviceUtil.logMsg("kecheng:" + kecheng);
		// The match is on the exact strings for junior and senior high courses; null or any other
		// text, including the primary level, gets the three-tile layout.
		if ("初中课程".equals(kecheng) || "高中课程".equals(kecheng)) {
			setContentView(R.layout.setting_school_subject);
			initView2();
		}else{
			setContentView(R.layout.primary_school);
			initView();
		}
		CommonUtil.getInstance().setColor(this,
				getResources().getColor(R.color.font_color_white)); // 通知栏所需颜色

		// The header is looked up after either layout is set, so both layouts must contain
		// main_header.
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText(this.getIntent().getStringExtra("kecheng"));
		main_header_back.setOnClickListener(this);
	}

	private void initView2() {
		subjectsLv = (ListView) findViewById(R.id.setting_school_list);
		praserNew = new PullPraser_New();
		// Fills praserNew.subjects with display names and sbjMap with a map from each name to the
		// subject value sent on.
		praserNew.pullParserSubjects();
		MyAdapter myAdapter = new MyAdapter();
		subjectsLv.setAdapter(myAdapter);
		subjectsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent=new Intent(PrimarySchoolActivity.this, ChooseChapterActivity.class);
				 // The position indexes subjects directly, so the list order must match the order
				 // the adapter shows.
				 String gradeString=praserNew.subjects.get(position);
				 intent.putExtra("subject", praserNew.sbjMap.get(gradeString));
				 startActivity(intent);
			}
		});
	}

	private void initView() {
		primary_school_chinese = (RelativeLayout) findViewById(R.id.primary_school_chinese);
		primary_school_mathematics = (RelativeLayout) findViewById(R.id.primary_school_mathematics);
		primary_school_english = (RelativeLayout) findViewById(R.id.primary_school_english);
		
		primary_school_chinese.setOnClickListener(this);
		primary_school_mathematics.setOnClickListener(this);
		primary_school_english.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {

		main_header = null;
		main_header_back = null;
		main_header_name = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View paramView) {

		switch (paramView.getId()) {
		case R.id.main_header_back:
			this.finish();
			break;
		// The primary tiles map to fixed ids: Chinese 1, mathematics 2, English 3.
		case R.id.primary_school_chinese:
			gotoChooseChapter(1);
			break;
		case R.id.primary_school_mathematics:
			gotoChooseChapter(2);
			break;
		case R.id.primary_school_english:
			gotoChooseChapter(3);
			break;
		default:
			break;
		}

	}

	private void gotoChooseChapter(int subjectId) {
		Intent intent=new Intent(this, ChooseChapterActivity.class);
		intent.putExtra("subject", subjectId);
		startActivity(intent);
	}

	class Holder {

		private TextView add_mess_name;
		private ImageView grade_ima;

	}

	/**
	 * Rows come from praserNew.subjects, so initView2 must parse before it sets the adapter.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return praserNew.subjects.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the subject name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			Log.e("sam", "*********" + position);
			// Recycled rows reuse the Holder stored in their tag. Only new rows are inflated and
			// given the arrow icon.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(PrimarySchoolActivity.this)
						.inflate(R.layout.setting_subject_item, null);
				holder.add_mess_name = (TextView) convertView
						.findViewById(R.id.add_mess_name);
				holder.grade_ima = (ImageView) convertView
						.findViewById(R.id.grade_ima);
				holder.grade_ima.setImageResource(R.drawable.arrow_r);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.grade_ima.setVisibility(View.VISIBLE);
			holder.add_mess_name.setText(praserNew.subjects.get(position));
			return convertView;
		}

	}
}
