/*
 * Screen for picking a knowledge point from a question-bank catalog at a chosen grade and subject.
 * It then opens a web screen for that point and stores it for setQuestion to pass to a
 * classroom-task screen. onCreate reads grade and subject from the intent and calls tiku_update,
 * which has the shared parser load flat, level-numbered lists split into up, lower and semester
 * lists. listEvent folds one list into group items plus a parallel data_list of child lists, which
 * MyAdapter shows in the ExpandableListView; up and lower lists wait for their header buttons,
 * while a semester list is shown at once. Picking a grade in the grid resets the screen through
 * backInit and reloads it with the new grade code.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.animation.MyGridView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser_New;
import com.renlelin.util.PullPraser_New.Knowledge;
import com.fenvavio.R;

import java.io.File;
import java.util.ArrayList;

public class QuestionBankActivity_2 extends BaseActivity implements OnClickListener, OnGroupClickListener {

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy;
	 * startSelectedTopic and toast use it as their context.
	 */
	public static QuestionBankActivity_2 questionBankActivity_2;
	private LayoutInflater mInflater;
	private RelativeLayout rly_up;
	private RelativeLayout rly_lower;
	private TextView txt_return;
	private TextView txt_return2;
	private ExpandableListView listView;
	/**
	 * 0 when no list is shown, 1 for the up list, 2 for the lower list, 3 for the semester list;
	 * onGroupClick uses it to choose which parent list a group position indexes.
	 */
	private int currentFlag;// 当前状态
	private View empty;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	// 年级搜索部分
	private RelativeLayout result_grade_layout;
	private ImageView result_grade_img;
	private TextView selectGradeText;
	/**
	 * Whether the grade grid panel is open; toggled by result_grade_layout and set false when a
	 * grade cell is clicked.
	 */
	private boolean isShowGradeSearch = false;
	private LinearLayout grade_subject_layout;
	private RelativeLayout line_yy;
	private GradeAdapter gradeAdapter;
	/**
	 * Label of the grade to highlight in the grid, compared with each GradeNameInfo.gradeName and
	 * re-read from selectGradeText each time the panel opens.
	 */
	private String selectGradeName = "";
	private MyGridView grade_subject;
	/**
	 * Grade cell highlighted by the last click, so the next click can un-highlight it; null until
	 * the first click.
	 */
	private TextView grade_text_view;
	
	PullPraser_New praserNew;
	public ArrayList<Knowledge> up_list = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> lower_list = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> semester_list = new ArrayList<Knowledge>();// 学期
	/**
	 * One child list per group, kept in step with whichever parent list listEvent fills, so
	 * data_list.get(k) holds the children of group k. The adapter holds this same list object, so
	 * clearing it also empties what the list view shows.
	 */
	public ArrayList<ArrayList<Knowledge>> data_list = new ArrayList<ArrayList<Knowledge>>();// list的集合
	/**
	 * These parent lists are created in tiku_update only when the matching source list is
	 * non-empty.
	 */
	private ArrayList<Knowledge> up_parent_list;
	private ArrayList<Knowledge> lower_parent_list;
	private ArrayList<Knowledge> semester_parent_list;

	/**
	 * Grade and subject codes from the intent, defaulting to 0, passed to pullParser; a grade-grid
	 * click replaces grade but not suject.
	 */
	int grade=0;
	int suject=0;

	/**
	 * Group positions, as strings, whose arrow should point down; onGroupClick toggles a position
	 * on each click of a group with children.
	 */
	ArrayList<String> viewidList = new ArrayList<String>();
	
	// 年级标注 用于显示
	private ArrayList<GradeNameInfo> gradeClassList = new ArrayList<GradeNameInfo>();
	
	//知识点记录 
	private String konwledge_point="";
	/**
	 * Name and parsed id of the last point given to startSelectedTopic; setQuestion forwards them
	 * and onDestroy resets them to null and 0.
	 */
	private int konwledge_point_id;

	/**
	 * Without a login object it only calls programClear, setting no layout and finding no views.
	 * Otherwise it wires the views, hides every panel and the list, and lets tiku_update reveal
	 * what the catalog holds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			// Registers in the global context list; onDestroy removes it again.
			OverallSituation.contextList.add(this);
			setContentView(R.layout.question_2);
			// 设置状态栏颜色
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
			questionBankActivity_2 = this;
			mInflater = LayoutInflater.from(this);
			
			 main_header = (RelativeLayout) findViewById(R.id.main_header);
			 main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			 main_header_back.setVisibility(View.VISIBLE);
			 main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			 main_header_name.setText("知识点选择");
			 main_header_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					QuestionBankActivity_2.this.finish();
				}
			});
			listView = (ExpandableListView) findViewById(R.id.listview);
			rly_up = (RelativeLayout) findViewById(R.id.rly_up);
			rly_lower = (RelativeLayout) findViewById(R.id.rly_lower);
			txt_return = (TextView) findViewById(R.id.txt_return);
			txt_return2 = (TextView) findViewById(R.id.txt_return2);
			empty = (View) findViewById(R.id.empty);
			result_grade_layout = (RelativeLayout) findViewById(R.id.result_grade_layout);
			result_grade_layout.setOnClickListener(this);
			result_grade_img = (ImageView) findViewById(R.id.result_grade_img);
			selectGradeText = (TextView) findViewById(R.id.selectGradeText);
			grade_subject_layout = (LinearLayout) findViewById(R.id.grade_subject_layout);
			line_yy = (RelativeLayout) findViewById(R.id.line_yy);
			gradeAdapter = new GradeAdapter();
			grade_subject = (MyGridView) findViewById(R.id.grade_subject);
			empty.setVisibility(View.GONE);
			rly_up.setVisibility(View.GONE);
			rly_lower.setVisibility(View.GONE);
			txt_return.setVisibility(View.GONE);
			txt_return2.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);

			listView.setOnGroupClickListener(this);// group单击事件
			rly_up.setOnClickListener(this);
			rly_lower.setOnClickListener(this);
			
			praserNew=OverallSituation.praserNew;
			Intent intent=getIntent();
			grade = intent.getIntExtra("grade", 0);
			suject = intent.getIntExtra("subject", 0);
			
			Log.e("dev", "grade:-----"+grade);
			Log.e("dev", "suject:-----"+suject);
			// The grid highlights a cell only when this label equals one of the gradeName values
			// in gradeClassList.
			selectGradeName = CommonUtil.getInstance().gradeChange(grade);
			selectGradeText.setText(CommonUtil.getInstance().gradeChange(grade));
			// Appends the twelve grades, so it must run before the adapter is bound and only once.
			initGradeList();
			grade_subject.setAdapter(gradeAdapter);
			gradeAdapter.notifyDataSetChanged();
			tiku_update();
		}
	}
	
	
	/**
	 * Grade codes are not contiguous: 1 to 9, then 11 to 13. Position 9 (高一) therefore carries
	 * code 11, not 10, and GradeAdapter reads the code from the entry, never from the position.
	 */
	private void initGradeList() {
		GradeNameInfo info = new GradeNameInfo();
		info.grade = 1;
		info.gradeName = "一年级";
		gradeClassList.add(info);
		GradeNameInfo info1 = new GradeNameInfo();
		info1.grade = 2;
		info1.gradeName = "二年级";
		gradeClassList.add(info1);
		GradeNameInfo info2 = new GradeNameInfo();
		info2.grade = 3;
		info2.gradeName = "三年级";
		gradeClassList.add(info2);
		GradeNameInfo info3 = new GradeNameInfo();
		info3.grade = 4;
		info3.gradeName = "四年级";
		gradeClassList.add(info3);
		GradeNameInfo info4 = new GradeNameInfo();
		info4.grade = 5;
		info4.gradeName = "五年级";
		gradeClassList.add(info4);
		GradeNameInfo info5 = new GradeNameInfo();
		info5.grade = 6;
		info5.gradeName = "六年级";
		gradeClassList.add(info5);
		
		GradeNameInfo info6 = new GradeNameInfo();
		info6.grade = 7;
		info6.gradeName = "初一";
		gradeClassList.add(info6);
		GradeNameInfo info7 = new GradeNameInfo();
		info7.grade = 8;
		info7.gradeName = "初二";
		gradeClassList.add(info7);
		GradeNameInfo info8 = new GradeNameInfo();
		info8.grade = 9;
		info8.gradeName = "初三";
		gradeClassList.add(info8);
		
		GradeNameInfo info9 = new GradeNameInfo();
		info9.grade = 11;
		info9.gradeName = "高一";
		gradeClassList.add(info9);
		GradeNameInfo info10 = new GradeNameInfo();
		info10.grade = 12;
		info10.gradeName = "高二";
		gradeClassList.add(info10);
		GradeNameInfo info11 = new GradeNameInfo();
		info11.grade = 13;
		info11.gradeName = "高三";
		gradeClassList.add(info11);
	}


	/**
	 * 按当前年级、学科解析题库目录并刷新界面
	 */
	 public void tiku_update() {
		// If parsing throws, the cached catalog file for this edition is deleted and the error
		// only logged; the lists are still read from the parser afterwards.
		try {
			praserNew.pullParser(grade, suject);
		} catch (Exception e) {
			File file = new File(OverallSituation.XMLPATH + getResources().getString(R.string.edition) + "_tiku_catalog.xml");
			if (file.exists()) {
				file.delete();
			}
			Log.e("dev", "Exception:" + e.getMessage());
		}

		// Takes the parser's list objects and shows a header button for each non-empty up or lower
		// list, with a fresh, empty parent list behind it.
		up_list = praserNew.up_list;
		lower_list = praserNew.lower_list;
		semester_list=praserNew.semester_list;
		if (up_list.size() > 0) {
			rly_up.setVisibility(View.VISIBLE);
			up_parent_list = new ArrayList<Knowledge>();
		}

		if (lower_list.size() > 0) {
			rly_lower.setVisibility(View.VISIBLE);
			lower_parent_list = new ArrayList<Knowledge>();
		}

		// A non-empty semester list overrides the up and lower buttons: both are hidden and its
		// groups are shown at once with currentFlag 3. listEvent appends to data_list without
		// clearing it; it is empty after onCreate's field setup, and a grade pick clears it
		// through backInit first.
		if(semester_list.size()>0){
			rly_lower.setVisibility(View.GONE);
			rly_up.setVisibility(View.GONE);
			currentFlag=3;
			listView.setVisibility(View.VISIBLE);
			semester_parent_list = new ArrayList<Knowledge>();
			listEvent(semester_list, semester_parent_list);
			MyAdapter adapter = new MyAdapter();
			adapter.setData(semester_parent_list, data_list);
			listView.setGroupIndicator(null);
			listView.setAdapter(adapter);
		}
		
	}

	/**
	 * A group with children toggles its position in viewidList and returns false, so the list
	 * performs its default expand or collapse. A group with an empty child list is a leaf: its
	 * item is found in the parent list chosen by currentFlag, opened by startSelectedTopic, and
	 * true consumes the click. Example: with flag 1, clicking leaf group 2 opens
	 * up_parent_list.get(2).
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Knowledge knowledge = null;
		boolean state = true;
		if(data_list.get(groupPosition).size()>0){
			// The list holds Strings, so remove(String) removes by value, not by index.
			if(viewidList.contains(groupPosition+"")){//包含过 移除
				viewidList.remove(groupPosition+"");
			}else{
				viewidList.add(groupPosition+"");//加入
			}
			state=false;
			System.out.println(groupPosition+"********"+viewidList.toString());
		}else{
			if (currentFlag == 1) {
				knowledge = up_parent_list.get(groupPosition);
			} else if (currentFlag == 2) {
				knowledge = lower_parent_list.get(groupPosition);
			}else if(currentFlag==3){
				knowledge = semester_parent_list.get(groupPosition);
			}
		
			startSelectedTopic(knowledge);
		}
		return state;
	}

	/**
	 * Each header button both opens and closes. While the list is hidden it builds and shows that
	 * button's list; otherwise backInit returns to the buttons. A new MyAdapter is made on every
	 * click, even for the grade panel, which never uses it.
	 */
	@Override
	public void onClick(View v) {
		MyAdapter adapter = new MyAdapter();
		switch (v.getId()) {
		//年级搜索点击
		case R.id.result_grade_layout:
			if(isShowGradeSearch){
				isShowGradeSearch=false;
				hindGread(selectGradeText,result_grade_img);
			}else {
				// A grid click sets selectGradeText but not selectGradeName, so the name is
				// re-read here before the grid is redrawn.
				selectGradeName = selectGradeText.getText().toString();
				gradeAdapter.notifyDataSetChanged();
				isShowGradeSearch=true;
				showGread(selectGradeText,result_grade_img);
			}
			break;
		case R.id.rly_up:
			if (listView.getVisibility() == View.GONE) {
				currentFlag = 1;
				// Hiding the other button leaves only the chosen one, which now also closes the
				// list.
				rly_lower.setVisibility(View.GONE);
				txt_return.setVisibility(View.VISIBLE);
				empty.setVisibility(View.VISIBLE);
				buttonEvent(up_list, up_parent_list, adapter);
			} else {
				backInit();
			}
			break;

		case R.id.rly_lower:
			if (listView.getVisibility() == View.GONE) {
				currentFlag = 2;
				rly_up.setVisibility(View.GONE);
				txt_return2.setVisibility(View.VISIBLE);
				empty.setVisibility(View.VISIBLE);
				buttonEvent(lower_list, lower_parent_list, adapter);
			} else {
				backInit();
			}
			break;
		default:
			break;
		}
	}

	// 隐藏年级
	private void hindGread(TextView textView,ImageView imageView){
		// Closes the grade panel and its line_yy divider and flips the arrow to search_grade_up;
		// showGread does the reverse.
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_up));
		grade_subject_layout.setVisibility(View.GONE);
		line_yy.setVisibility(View.GONE);
	}

	
	private void showGread(TextView textView,ImageView imageView){
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.search_grade_down));
		grade_subject_layout.setVisibility(View.VISIBLE);
		line_yy.setVisibility(View.VISIBLE);
	}
	/**
	 * 初始化
	 */
	private void backInit() {
		// Returns to the header-button view. It clears the expanded record, flag, child lists and
		// parent lists, and re-shows each button whose source list is non-empty. This uses the
		// same size checks tiku_update used when creating those parent lists.
		viewidList.clear();
		currentFlag = 0;
		empty.setVisibility(View.GONE);
		txt_return.setVisibility(View.GONE);
		txt_return2.setVisibility(View.GONE);
		data_list.clear();
		if (up_list.size() > 0) {
			rly_up.setVisibility(View.VISIBLE);
			up_parent_list.clear();
		}

		if (lower_list.size() > 0) {
			rly_lower.setVisibility(View.VISIBLE);
			lower_parent_list.clear();
		}

		listView.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds one source list's groups from scratch, clearing data_list and the given parent list
	 * so listEvent's appends start at index 0. It then binds the adapter to those same list
	 * objects. The parameters shadow the fields of the same names.
	 */
	private void buttonEvent(ArrayList<Knowledge> up_list, ArrayList<Knowledge> up_parent_list, MyAdapter adapter) {
		data_list.clear();
		up_parent_list.clear();
		listEvent(up_list, up_parent_list);
		listView.setVisibility(View.VISIBLE);
		listView.setGroupIndicator(null);
		adapter.setData(up_parent_list, data_list);
		listView.setAdapter(adapter);
	}

	// 一级节点作为分组，其后连续的二、三级节点归入该分组的子项
	private void listEvent(ArrayList<Knowledge> up_list, ArrayList<Knowledge> up_parent_list) {
		// Example: for [A(level 1, haschild "1"), a1(2), a2(3), B(1, "0")], A becomes group 0. The
		// inner loop moves i to 1 and 2, collecting a1 and a2, reaches B at 3 and stops, and i--
		// steps back to 2, so the for loop's i++ lands on B. B then becomes group 1 with an empty
		// child list, giving parents [A, B] and data_list [[a1, a2], []]. Level 1 items with any
		// other haschild, and level 2 or 3 items not following such a group, are skipped.
		boolean b = false;
		for (int i = 0; i < up_list.size(); i++) {
			if (up_list.get(i).getItemNum() == 1 && "0".equals(up_list.get(i).getHaschild())) {
				up_parent_list.add(up_list.get(i));
				ArrayList<Knowledge> list_parent = new ArrayList<Knowledge>();
				data_list.add(list_parent);
			}
			if (up_list.get(i).getItemNum() == 1 && "1".equals(up_list.get(i).getHaschild())) {
				up_parent_list.add(up_list.get(i));
				ArrayList<Knowledge> list_parent = new ArrayList<Knowledge>();
				// If the item right after the group is not level 2 or 3, the group gets an empty
				// child list, and onGroupClick then treats it as a leaf.
				do {
					i++;
					if (up_list.get(i).getItemNum() == 2 || up_list.get(i).getItemNum() == 3) {
						list_parent.add(up_list.get(i));
						// When the last item is a child, the list is added here and b skips the
						// step-back and second add below, leaving i on the last index so the for
						// loop ends.
						if(i == up_list.size()-1){
							b = true;
							data_list.add(list_parent);
							break;
						}
					}
				} while (up_list.get(i).getItemNum()==2||up_list.get(i).getItemNum()==3);
				// Steps back onto the item that ended the run, so the for loop re-examines it as a
				// possible group.
				if(!b){
					i--;
				}
				if(!b){
					data_list.add(list_parent);
				}
			}
		}
	}
	
	
	/**
	 * 开始记录知识点
	 * @param knowledge
	 * 
	 */
	private void startSelectedTopic(Knowledge knowledge){
		//取得知识点名字，id
		konwledge_point=knowledge.getName();
		// Integer.parseInt throws NumberFormatException for a non-numeric id. The point is stored
		// before the null check, so setQuestion can still forward it when no screen is opened.
		konwledge_point_id=Integer.parseInt(knowledge.getId());
		if (questionBankActivity_2 == null) {
			return;
		}else{
			// In ZIZHUXUEXI mode only the id is passed, to ChurchWorkWeb2Activity; otherwise
			// ChurchWorkWebActivity also gets type 4.
			if(OverallSituation.ZIZHUXUEXI){//自主学习
				Intent intent=new Intent(questionBankActivity_2, ChurchWorkWeb2Activity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("knowledgepointId",Integer.parseInt(knowledge.getId()));
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Intent intent = new Intent(questionBankActivity_2, ChurchWorkWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 4);
				bundle.putInt("knowledgepointId", Integer.parseInt(knowledge.getId()));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	/**
	 * 返回知识点 给课堂任务
	 */
	public void setQuestion(){
		//根据自主 和 非自主，分别选择知识点加入 
		if(OverallSituation.ZIZHUXUEXI){
			// Forwards what startSelectedTopic last stored: "" and 0 before any pick, null and 0
			// after onDestroy. It goes to the classroom-task screen picked by the same ZIZHUXUEXI
			// flag that startSelectedTopic checks.
			ClassroomTask_4Activity.classroomTask4Activity.questionResult(konwledge_point,konwledge_point_id);
		}else{
			ClassroomTask_3Activity.classroomTask3Activity.questionResult(konwledge_point,konwledge_point_id);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes onCreate's registrations so the context list and the static field no longer refer
		// to this activity.
		OverallSituation.contextList.remove(this);
		questionBankActivity_2 = null;
		konwledge_point=null;
		konwledge_point_id=0;
	}

	/**
	 * Takes the static instance as context, so it relies on the activity being between onCreate
	 * and onDestroy.
	 */
	public void toast(String str) {
		Toast.makeText(questionBankActivity_2, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 适配器
	 */
	class MyAdapter extends BaseExpandableListAdapter {

		/**
		 * setData stores the caller's list objects, not copies, so later changes to them, such as
		 * backInit's clears, appear on the next redraw. This data_list field shadows the
		 * activity's field of the same name.
		 */
		private ArrayList<Knowledge> parent_list;
		private ArrayList<ArrayList<Knowledge>> data_list;

		public void setData(ArrayList<Knowledge> parent_list, ArrayList<ArrayList<Knowledge>> data_list) {
			this.data_list = data_list;
			this.parent_list = parent_list;
		}

		@Override
		public int getGroupCount() {
			return parent_list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data_list.get(groupPosition).size();
		}

		@Override
		public Knowledge getGroup(int groupPosition) {
			return parent_list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data_list.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		/**
		 * Rows are recycled through the Holder tag. Groups with haschild "1" show the arrow and
		 * bold text; others hide the arrow. The arrow view's id is overwritten with the group
		 * position.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.question_2_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if ("1".equals(getGroup(groupPosition).getHaschild())) {
				holder.iv_parent.setVisibility(View.VISIBLE);
				holder.iv_parent.setId(groupPosition);
				holder.textView.setPadding(30, 0, 0, 0);
				holder.textView.getPaint().setFakeBoldText(true);
			} else {
				holder.iv_parent.setVisibility(View.GONE);
				holder.textView.setPadding(30, 0, 0, 0);
				holder.textView.getPaint().setFakeBoldText(false);
			}
			holder.textView.setText(getGroup(groupPosition).getName());

			// In ZIZHUXUEXI mode each bind expands the group and hides the arrow, and the row gets
			// its own click listener that opens the group's item directly. Otherwise the arrow
			// follows viewidList: arrow_b for recorded positions, arrow_r for the rest.
			if(OverallSituation.ZIZHUXUEXI){
				listView.expandGroup(groupPosition);
				holder.iv_parent.setVisibility(View.GONE);
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startSelectedTopic(getGroup(groupPosition));
					}
				});
			}else{
				if(viewidList.contains(groupPosition+"")){
					holder.iv_parent.setImageResource(R.drawable.arrow_b);
				}else{
					holder.iv_parent.setImageResource(R.drawable.arrow_r);
				}
			} 
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup parent) {
			final Knowledge knowledge = (Knowledge) getChild(groupPosition, childPosition);
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.question_2_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.iv_parent.setVisibility(View.GONE);
			holder.textView.setText(knowledge.getName());
			// Indents by level: 100 px for level 2 and 200 px for level 3. listEvent only puts
			// levels 2 and 3 into child lists.
			switch (knowledge.getItemNum()) {
			case 1:
				holder.textView.setPadding(0, 0, 0, 0);
				break;
			case 2:
				holder.textView.setPadding(100, 0, 0, 0);
				break;
			case 3:
				holder.textView.setPadding(200, 0, 0, 0);
				break;
			}
			// A new listener is attached on each bind, capturing this row's item, so a recycled
			// row opens the item it currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startSelectedTopic(knowledge);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the text and arrow views of a question_2_item row, so recycled rows skip
	 * findViewById.
	 */
	class Holder {
		TextView textView;
		ImageView iv_parent;

		public Holder(View view) {
			textView = (TextView) view.findViewById(R.id.question_text);
			iv_parent = (ImageView) view.findViewById(R.id.iv_parent);
		}
	}

	/**
	 * Pairs the grade code passed to pullParser with the label shown in the grid and matched
	 * against selectGradeName.
	 */
	class GradeNameInfo {
		private String gradeName;
		private int grade;
	}

	/**
	 * getItem returns null and getItemId returns 0; getView reads gradeClassList directly by
	 * position.
	 */
	public class GradeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gradeClassList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final GradeHolder holder;
			if(view == null){
				holder = new GradeHolder();
				view = LayoutInflater.from(QuestionBankActivity_2.this).inflate(R.layout.micro_class_grade, null);
				holder.grade_text = (TextView) view.findViewById(R.id.grade_text);
				view.setTag(holder);
			}else{
				holder = (GradeHolder) view.getTag();
			}
			holder.grade_text.setText(gradeClassList.get(position).gradeName);
			// Highlighting uses an exact label match, so a cell is selected only if its text
			// equals selectGradeName.
			if(selectGradeName.equals(gradeClassList.get(position).gradeName)){
				holder.grade_text.setSelected(true);
				holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
			}else{
				holder.grade_text.setSelected(false);
				holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
			}
			holder.grade_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Un-highlights the cell from the previous click, then marks this one and
					// remembers it for the next click.
					if(grade_text_view != null){
						grade_text_view.setSelected(false);
						grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
					}
					holder.grade_text.setSelected(true);
					holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
					grade_text_view = holder.grade_text;

					hindGread(selectGradeText,result_grade_img);
					isShowGradeSearch=false;
					selectGradeText.setText(gradeClassList.get(position).gradeName);
					// Only the grade changes; suject keeps its intent value, so the reload loads
					// the same subject at the new grade code.
					grade = gradeClassList.get(position).grade;
					
					// Resets the button and list state, then reloads the data for the new grade.
					backInit();
					tiku_update();//点击更新页面
				}
			});
			return view;
			
		}

	}
	
	/**
	 * Holds the grid cell's label view, stored as the cell's tag for reuse.
	 */
	class GradeHolder{
		private TextView grade_text;
	}
}
