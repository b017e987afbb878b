/*
 * Shows a paged list of seat works held in the shared Control singleton list, with a filter list
 * of subjects or classes depending on the user's identity value (1 or 2). Searches go out through
 * getWorkData, and the public getWorkAdapter then records the total count and refreshes the rows.
 * For identity 2 a management mode lets rows be checked; deletion is sent as a comma-separated id
 * string, and deleteMsg trims the local list afterwards. Tapping the filter label flips between
 * the work list and the option list with a two-half 3D rotation. Choosing an option clears the
 * shared list and requests the first page again.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.velnora.cb.usemars.MarsControl;
import com.renlelin.adapter.TextAdapter;
import com.renlelin.animation.Rotate3dAnimation;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser;
import com.renlelin.util.PullPraser_New;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("InflateParams")
public class ChurchWorkActivityJiu extends BaseActivity implements AdapterView.OnItemClickListener{

	private RelativeLayout main_header;
	private ImageView main_header_back;
	public TextView main_header_name;
	private TextView work_administration;//管理
	private LinearLayout work_add_layout;//加号布局
	private LinearLayout word_choice_layout;//选择布局
	private TextView work_identity;//身份
	private TextView work_choice;//选择
	private TextView work_achievement_cumulative;//成绩统计
	private Button work_del;//删除
	private ListView work_list;
	private TextView work_cancel;//取消
	private ClickListener clickListener;//监听
	public MyAdapter myAdapter;
	private PullPraser_New praser;
	private String[] gradeArray;//年级数组
	/**
	 * When true, identity 2 rows show their checkbox. The management button sets it, and the
	 * cancel button and deleteMsg clear it.
	 */
	private boolean administration = false;//管理
	/**
	 * Row positions as strings. They are added and removed in step with checkItemIdList, which
	 * holds the matching item ids.
	 */
	private ArrayList<String> checkBoxList = new ArrayList<String>();
	private ArrayList<String> checkItemIdList = new ArrayList<String>();
	/**
	 * Reused for two jobs: building the id string for deletion and building each row's class text.
	 * It is emptied before each use.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	public String[] subject_text;//学科数组
	private ArrayList<String> list; // 科目名称数组
	/**
	 * Set in onCreate and cleared in onDestroy. Used as the Context for intents, toasts, the
	 * parsers and the option adapter.
	 */
	public static ChurchWorkActivityJiu churchWorkActivity=null;
	/** 动画时间 */
	int mDuration=300;
	/** 旋转X坐标中心点 */
	float mCenterX=0.0f,/** 旋转Y坐标中心点 */mCenterY=0.0f,/** 镜头离物体距离 */mDepthZ=310;
	/** 翻转次数:偶数为正面 */
	int mIndex=0;
	/** 旋转区域布局 */
	private FrameLayout framelayout_rotate;
	private ListView lin_StartAnim;
	private LayoutInflater inflater;
	/**
	 * 0 means the work list is in front and 1 means the option list is. The filter click toggles
	 * it, and onItemClick resets it to 0.
	 */
	private int backFlat=0;//是否选择title
	private ListView option_list;//选择列表
	/**
	 * Option labels. Index 0 is always "所有". For identity 2 it runs parallel to arrayListNum; for
	 * identity 1, index i maps to subjectArray index i-1.
	 */
	private ArrayList<String> gradeClassList=new ArrayList<String>();//年级班级
	private TextAdapter optionAdapter;//选择适配器
	public PullPraser pullPraser;
	private ClsNet.TNConnData_UserSchoolInfo info;
	private ArrayList<SchoolSubject> subjectArray;
	private int schoolid=0;
	/**
	 * Filter id passed to the search. It is 0 for "所有", otherwise a subject id (identity 1) or a
	 * class id (identity 2).
	 */
	private int itemid=0;//选择的itemid
	/**
	 * Total item count for the current filter. It is stored by getWorkAdapter, reduced by
	 * deleteMsg, and compared in getView to decide whether more pages remain.
	 */
	public long noticeSize=0;
	/**
	 * List size at which the last page request was sent. This stops the same request from
	 * repeating while the last row is rebound; workOption resets it to -1.
	 */
	private int pageRequestIndex=-1;//已请求的分页偏移
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	// Without a login the activity is cleared instead of built. super.onCreate still runs
	// afterwards in both cases.
	if(MarsControl.getSingleton().LoginRenlelin==null){
		Control.getSingleton().programClear(ChurchWorkActivityJiu.this);
	}else{
		// Added to the shared context list here and removed again in onDestroy.
		OverallSituation.contextList.add(ChurchWorkActivityJiu.this);
	    //隐藏标题
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.churchwork);
		CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.font_color_white));
		churchWorkActivity=ChurchWorkActivityJiu.this;
		inflater=LayoutInflater.from(ChurchWorkActivityJiu.this);
		main_header=(RelativeLayout)findViewById(R.id.main_header);
		main_header_back=(ImageView)main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name=(TextView)main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("课后诊断");
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both parsers receive this activity. getView later reads their getIdName maps to name
		// knowledge points: praser when tiku is nonzero, pullPraser when tiku is 0.
		praser=OverallSituation.praserNew;
		praser.getName(ChurchWorkActivityJiu.churchWorkActivity);
		pullPraser=OverallSituation.praser;
		pullPraser.getName(ChurchWorkActivityJiu.churchWorkActivity);
		// 年级
		gradeArray = getResources().getStringArray(R.array.school_grade_2);
		// initView must run before initData, because initData changes the visibility of views that
		// initView looks up.
		initView();
		initData();
		// 科目数组
	    subject_text=getResources().getStringArray(R.array.subject_arr);
	    list=new ArrayList<String>(Arrays.asList(subject_text));
	}
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化试图
	 */
	private void initView(){
		work_administration=(TextView)findViewById(R.id.work_administration);
		work_add_layout=(LinearLayout)findViewById(R.id.work_add_layout);
		word_choice_layout=(LinearLayout)findViewById(R.id.word_choice_layout);
		work_identity=(TextView)findViewById(R.id.work_identity);
		work_choice=(TextView)findViewById(R.id.work_choice);
		work_achievement_cumulative=(TextView)findViewById(R.id.work_achievement_cumulative);
		work_choice_im=(ImageView)findViewById(R.id.work_choice_im);
		work_cancel=(TextView)findViewById(R.id.work_cancel);
		work_del=(Button)findViewById(R.id.work_del);
		work_list=(ListView)findViewById(R.id.work_list);
		myAdapter=new MyAdapter();
		work_list.setAdapter(myAdapter);
		framelayout_rotate=(FrameLayout)findViewById(R.id.framelayout_rotate);
		option_list=(ListView)findViewById(R.id.option_list);
		option_list.setOnItemClickListener(ChurchWorkActivityJiu.this);
		initOptionData();
		clickListener=new ClickListener();
		work_administration.setOnClickListener(clickListener);
		work_cancel.setOnClickListener(clickListener);
		work_add_layout.setOnClickListener(clickListener);
		work_del.setOnClickListener(clickListener);
		work_choice.setOnClickListener(clickListener);
		work_achievement_cumulative.setOnClickListener(clickListener);
		work_choice_im.setOnClickListener(clickListener);
		LoadProgressDialog.createDialog(ChurchWorkActivityJiu.this);
		// Takes the school id from the first taught class entry, so that array needs at least one
		// element here.
		schoolid=Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].schoolid;
		// Requests the first page, at offset 0, with the initial filter id 0.
		getWorkData(0);
		// 课堂作业选择项
		work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
				final ClsNet.TNConnEventData_SeatWorkInfo seatWorkInfo = Control.getSingleton().data_SeatWorkInfos.get(position);
				System.out.println(seatWorkInfo.my_status+"********info.my_status");
				System.out.println(seatWorkInfo.my_left_second+"********info.my_left_second");
				System.out.println(seatWorkInfo.my_status+"********info.my_status");
				// Identity 2 always opens the work detail (sign 9). Identity 1 opens it only when
				// status is 3, or status is 2 with no seconds left, which is the same rule getView
				// uses for "已做"; otherwise a confirm dialog is shown with code 20 and the row
				// position.
				if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){
					Intent intent = new Intent(churchWorkActivity,InterspaceActivity.class);
					intent.putExtra("sign", 9);
					intent.putExtra("workid", seatWorkInfo.id);
					startActivity(intent);
				}else if(Control.getSingleton().lnet.data_UserCardInfo.identity==1){
					if(seatWorkInfo.my_status==3||(seatWorkInfo.my_status==2&&seatWorkInfo.my_left_second<=0)){
						Intent intent = new Intent(churchWorkActivity,InterspaceActivity.class);
						intent.putExtra("sign", 9);
						intent.putExtra("workid", seatWorkInfo.id);
						startActivity(intent);
					} else {//弹出答题对话框
						OverallSituation.deleteDialog=new DeleteDialog(churchWorkActivity, R.style.dialog, "是否现在答题？",20,position);
						OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
						OverallSituation.deleteDialog.show();
					}
				}
			}
		});
	}
	/**
	 * 选择项回调方法
	 */
	public void workOption(String optionText,int id_num){
		// Applies a newly chosen filter. It clears the shared list and pageRequestIndex first so
		// that paging restarts from offset 0 under the new itemid.
		work_choice.setText(optionText);//作业虚线显示
		//获取数据
		System.out.println("************"+id_num);
		itemid=id_num;
		//清空集合数据
		Control.getSingleton().data_SeatWorkInfos.clear();
		myAdapter.notifyDataSetChanged();
		pageRequestIndex=-1;
		getWorkData(0);
	}
	/**
	 * 从服务器端获取数据
	 */
	private void getWorkData(int index){
		// Without a network only a toast is shown. Identity 1 sends itemid as a subject filter in
		// the fourth argument; identity 2 sends it as a class filter in the third. For example, a
		// class id of 7 gives NConnSearchSeatWorks(handle, schoolid, 7, 0, 0). Other identities
		// send nothing.
		if(Control.getSingleton().isNetworkAvailable(churchWorkActivity)){
			switch(Control.getSingleton().lnet.data_UserCardInfo.identity)
			{
			case 1:
				Control.getSingleton().lnet.NConnSearchSeatWorks(Control.getSingleton().m_handle, schoolid, 0,itemid, index);
				break;
			case 2:
				Control.getSingleton().lnet.NConnSearchSeatWorks(Control.getSingleton().m_handle, schoolid, itemid, 0, index);
				break;
			}
		}else{
			Toast.makeText(churchWorkActivity, "当前没有可用网络！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 初始化权限
	 */
	private void initData(){
		// Identity 1 hides management and add; identity 2 shows both. Any other identity also
		// hides the whole filter row.
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
		case 1:
			work_administration.setVisibility(View.GONE);
			work_add_layout.setVisibility(View.GONE);
			work_identity.setText("科目:");
			break;
		case 2:
			work_add_layout.setVisibility(View.VISIBLE);
			work_identity.setText("班级:");
			work_administration.setVisibility(View.VISIBLE);
			break;
		default:
			work_add_layout.setVisibility(View.GONE);
			word_choice_layout.setVisibility(View.GONE);
			work_administration.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * 更新删除后的列表
	 */
	public void deleteMsg(){
		// noticeSize drops by the number of checked ids, so 12 with 3 checked becomes 9. Each id
		// then removes only the first shared entry with that id, and ids not found are skipped.
		noticeSize-=checkItemIdList.size();
		for (int i = 0; i < checkItemIdList.size(); i++) {
			int chechId = Integer.parseInt(checkItemIdList.get(i));
			for (int j = 0; j < Control.getSingleton().data_SeatWorkInfos.size(); j++) {
				if (chechId == Control.getSingleton().data_SeatWorkInfos.get(j).id) {
					Control.getSingleton().data_SeatWorkInfos.remove(j);
					break;
				}
			}
		}
		// Clearing both selection lists and leaving management mode returns the screen to the same
		// state as the cancel button.
		checkBoxList.clear();
		checkItemIdList.clear();
		administration = false;
		myAdapter.notifyDataSetChanged();
		work_del.setVisibility(View.GONE);
		work_cancel.setVisibility(View.GONE);
		work_administration.setVisibility(View.VISIBLE);
	}
	/**
	 * 从服务器端封装适配器
	 */
	public void getWorkAdapter(long noticeSize){
		// The progress dialog is dismissed whatever the count. A count of zero or less leaves
		// noticeSize unchanged and only shows the empty toast.
		if(LoadProgressDialog.customProgressDialog!=null){
			LoadProgressDialog.customProgressDialog.dismiss();
		}
		if(noticeSize>0){
			this.noticeSize=noticeSize;
			myAdapter.notifyDataSetChanged();
		}else{
			Toast.makeText(churchWorkActivity, "当前无数据!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onDestroy() {
		// Besides clearing the fields, the activity unregisters from the shared context list, so
		// contextList keeps only live activities.
		main_header=null;
		main_header_back=null;
		main_header_name=null;
		work_administration=null;//管理
		work_add_layout=null;//加号布局
		word_choice_layout=null;//选择布局
		work_identity=null;//身份
		work_choice=null;//选择
		work_achievement_cumulative=null;//成绩统计
		work_del=null;//删除
		work_list=null;
		work_cancel=null;//取消
		myAdapter=null;
		clickListener=null;//监听
		praser=null;
		gradeArray=null;//年级数组
		checkBoxList = null;
		checkItemIdList=null;
		stringBuffer=null;
		list=null;
		subject_text=null;
		churchWorkActivity=null;
		OverallSituation.contextList.remove(ChurchWorkActivityJiu.this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	public ImageView work_choice_im;
	/**
	 * 单击事件监听
	 *
	 */
	class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//  添加课堂作业
			case R.id.work_add_layout:		
				//跳转到课堂作业界面
				if (MarsControl.getSingleton().teachSchoolInfoResponse.getTeachClassList().size() > 0) {
					Intent intent = new Intent(churchWorkActivity,ClassroomTask_3Activity.class);
					startActivity(intent);
				}else {
					Toast.makeText(churchWorkActivity, "请先设置班级!", Toast.LENGTH_SHORT).show();
				}
				break;
			// 管理
			case R.id.work_administration:
				administration = true;
				myAdapter.notifyDataSetChanged();
				work_del.setVisibility(View.VISIBLE);
				work_cancel.setVisibility(View.VISIBLE);
				work_administration.setVisibility(View.GONE);
				break;
			// 删除
			case R.id.work_del:
				// Builds ids as "12,15," with a trailing comma. The local list is not touched
				// here; deleteMsg does that separately.
				if (checkItemIdList.size()>0) {
					if (stringBuffer.length()>0) {
						stringBuffer.delete(0, stringBuffer.length());
					}
					for(String seatid:checkItemIdList)
					{
						stringBuffer.append(seatid+",");
					}
					//删除
					Control.getSingleton().lnet.NConnDeleteSeatWorks(Control.getSingleton().m_handle, stringBuffer.toString());
				}else {
					//提示请选择要删除的条目。
					Toast.makeText(churchWorkActivity, "请选择要删除的条目!", Toast.LENGTH_SHORT).show();
				}
				break;
			// 取消
			case R.id.work_cancel:
				administration = false;
				myAdapter.notifyDataSetChanged();
				work_del.setVisibility(View.GONE);
				work_cancel.setVisibility(View.GONE);
				work_administration.setVisibility(View.VISIBLE);
				break;
			// 选择科目
			case R.id.work_choice:
			// The label and its icon behave the same. The rotation centre is measured from
			// framelayout_rotate only when the work list is flipped out; the other branch reuses
			// the stored centre.
			case R.id.work_choice_im://选择科目
				if(backFlat==0){
					backFlat=1;
					mCenterX = framelayout_rotate.getWidth()/2;
					mCenterY = framelayout_rotate.getHeight()/2;
					lin_StartAnim=work_list;
					applyRotation(work_list, 0, 90);
				}else{
					backFlat=0;
					lin_StartAnim=option_list;
					applyRotation(option_list, 0, 90);
				}
				break;
			// 成绩统计
			case R.id.work_achievement_cumulative:
				Intent intent  = new Intent(churchWorkActivity,InterspaceActivity.class);
				// sign 10 selects the score statistics screen in InterspaceActivity.
				intent.putExtra("sign", 10);//跳转到成绩统计位置
				startActivity(intent);
				break;
			}
		}		
	}
	
	/**
	 * Reset to 0 in getCount and incremented in getView for each identity 1 row bound as "未做". It
	 * therefore counts rows bound since the last getCount call.
	 */
	public int new_task_num=0;
	/**
	 * Output slot written by getResouceid and read right after it in getView.
	 */
	int resouceid = 0;
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			            new_task_num=0;
			return Control.getSingleton().data_SeatWorkInfos.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the list entry.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * A known subject name picks the drawable at its own index in the subject array. Any other
		 * name gets the last drawable.
		 */
		private void getResouceid(String _subj){
			if(list.contains(_subj)){
				resouceid = DrawableArray.SUBJECT_RES_IDS[list.indexOf(_subj)];
			}else {
				resouceid = DrawableArray.SUBJECT_RES_IDS[DrawableArray.SUBJECT_RES_IDS.length-1];							
			}
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			//缓存中获取view
			final Holder holder;
			final ClsNet.TNConnEventData_SeatWorkInfo info = Control.getSingleton().data_SeatWorkInfos.get(position);
			// Views are recycled. The Holder stored as the tag avoids repeating the findViewById
			// calls.
			if(convertView==null){
				holder = new Holder();
				convertView = inflater.inflate(R.layout.churchwork_item, null);
				holder.churchwork_head = (ImageView)convertView.findViewById(R.id.churchwork_head);//科目头像
				holder.churchwork_state = (TextView)convertView.findViewById(R.id.churchwork_state);//是否完成
				holder.churchwork_number = (TextView)convertView.findViewById(R.id.churchwork_number);//完成人数
				holder.churchwork_name = (TextView)convertView.findViewById(R.id.churchwork_name);//知识点
				holder.churchwork_date = (TextView)convertView.findViewById(R.id.churchwork_date);
				holder.churchwork_class = (TextView)convertView.findViewById(R.id.churchwork_class);
				holder.churchwork_grade = (TextView)convertView.findViewById(R.id.churchwork_grade);
				holder.churchwork_category = (CheckBox)convertView.findViewById(R.id.churchwork_category);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
						
			//对应的科目 对应的图片					
			getResouceid(info.subject_name);
			holder.churchwork_head.setBackgroundResource(resouceid);
			//发布时间
			holder.churchwork_date.setText(CommonUtil.getInstance().getStringTimestamp("MM-dd", info.sendtime+"000"));	
			//完成人数
			holder.churchwork_number.setText(info.finish_studentnum+"/"+info.all_studentnum+"人");
			//班级
			String ss[] = info.sendtoclasses.split(",");
			if(stringBuffer.length()>0)stringBuffer.delete(0, stringBuffer.length());
			for(String str:ss){
				stringBuffer.append(str+"班,");
			}
			holder.churchwork_class.setText(stringBuffer.toString());
			//年级
			for(int i=0;i<gradeArray.length;i++){
				if(info.grade==Integer.parseInt(gradeArray[i].split(",")[0])){
					holder.churchwork_grade.setText(gradeArray[i].split(",")[1]+" ");
					break;
				}
			}
			//名称
			System.out.println(info.tiku+"***********tiku");
			// A knowledge point with no entry in the chosen map falls back to "练习题".
			if(info.tiku==0){
				// 练习题库
				if(pullPraser.getIdName.get(info.knowledgepoint_id)!=null){
					holder.churchwork_name.setText(pullPraser.getIdName.get(info.knowledgepoint_id));
				}else{
					holder.churchwork_name.setText("练习题");
				}
			}else{
				// 真题题库
				if(praser.getIdName.get(info.knowledgepoint_id)!=null){
					holder.churchwork_name.setText(praser.getIdName.get(info.knowledgepoint_id));
				}else{
					holder.churchwork_name.setText("练习题");
				}
			}			
			
			//是否完成
			if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){//老师
				holder.churchwork_state.setVisibility(View.GONE);//是否完成
				//管理
				if (administration) {
					holder.churchwork_category.setVisibility(View.VISIBLE);
				}else {
					holder.churchwork_category.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.churchwork_state.setVisibility(View.VISIBLE);//是否完成
				holder.churchwork_category.setVisibility(View.GONE);
				if(info.my_status==3
							||(info.my_status==2&&info.my_left_second<=0)){
					holder.churchwork_state.setText("已做");
					holder.churchwork_state.setTextColor(getResources().getColor(R.color.Green));
				}else{
					holder.churchwork_state.setText("未做");
					holder.churchwork_state.setTextColor(getResources().getColor(R.color.red));
					new_task_num++;
				}
			}
			//管理
			if(checkBoxList.contains(""+position)){
				holder.churchwork_category.setChecked(true);
			}else{
				holder.churchwork_category.setChecked(false);
			}
			//管理的点击事件
			holder.churchwork_category.setId(position);
			holder.churchwork_category.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the position and the item id together, keeping both lists in step.
					if (checkBoxList.contains(""+v.getId())) {
						checkBoxList.remove(""+v.getId());
						checkItemIdList.remove(""+info.id);
					}else {
						checkBoxList.add(""+v.getId());
						checkItemIdList.add(""+info.id);
					}
				}
			});
			// Requests the next page when the last loaded row is bound, fewer than noticeSize
			// items are loaded, and no request is pending at this size. For example, with
			// noticeSize 25 and 10 loaded, binding position 9 sends offset 10; binding it again
			// before data arrives sends nothing.
			if(position==Control.getSingleton().data_SeatWorkInfos.size()-1&&
					Control.getSingleton().data_SeatWorkInfos.size()<noticeSize&&
					Control.getSingleton().data_SeatWorkInfos.size()!=pageRequestIndex){
				pageRequestIndex=Control.getSingleton().data_SeatWorkInfos.size();
				getWorkData(pageRequestIndex);
			}
			return convertView;
		}		
	}
	class Holder{
		private ImageView churchwork_head;//科目头像
		private TextView churchwork_state;//是否完成
		private TextView churchwork_number;//完成人数
		private TextView churchwork_name;
		private TextView churchwork_date;
		private TextView churchwork_class;
		private TextView churchwork_grade;
		private CheckBox churchwork_category;
	}
	/**
	 * 旋转动画
	 */
	private void applyRotation(View v,float fromDegrees,float toDegrees)
	{
		float centerX = mCenterX;
		float centerY = mCenterY;
		Rotate3dAnimation rotate = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, mDepthZ,true);
		rotate.setDuration(mDuration);
		//旋转Y坐标
		rotate.setRotateY();
		rotate.setFillAfter(false);
		rotate.setInterpolator(new AccelerateInterpolator());
		rotate.setAnimationListener(new DisplayNextView());
		v.startAnimation(rotate);
	}
	/**
	 * Index 0 fades the delete button from 1 to 0, any other index from 0 to 1. Either way the
	 * button is set GONE when the fade ends, and nothing happens unless it is visible.
	 */
	private void hideOrShowDelBtn(int index_){
		if(work_del.getVisibility()==View.VISIBLE){
			AlphaAnimation alphaAni = new AlphaAnimation(index_==0?1:0,index_==0?0:1);
			alphaAni.setFillAfter(true);
			alphaAni.setDuration(300);
			alphaAni.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					work_del.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
			});
			work_del.startAnimation(alphaAni);
		}
	}
	private final class DisplayNextView implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
		}
		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Posting runs the swap on the layout's message queue after the first half has
			// finished.
			framelayout_rotate.post(new SwapViews());
		}
		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is "所有" and gives id 0. Identity 1 maps position p to subjectArray p-1;
		// identity 2 reads arrayListNum at the same index, because both lists begin with the "所有"
		// entry.
		int resouceid=0;
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
		case 1:
			if(position!=0){
				resouceid=subjectArray.get(position-1).getId();
			}
			break;
		case 2:
			if(position!=0){
				resouceid=arrayListNum.get(position);
			}
			break;
		}
		// The filter is applied before the option list is flipped back out toward the work list.
		workOption(gradeClassList.get(position),resouceid);
		backFlat=0;
		lin_StartAnim=option_list;
		applyRotation(option_list, 0, 90);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("yang", "ChurchWorkActivity onStart");
	}

	//设置选择数据
	private void initOptionData(){
		// The option list and arrayListNum both start with the "所有"/0 pair. Identity 1 lists the
		// subjects for the user's grade and shows only "所有" when there are none.
		info=Control.getSingleton().lnet.connData_UserSchoolInfo;
		gradeClassList.add("所有");
		arrayListNum.add(0);
		switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
		case 1:
			subjectArray=CommonUtil.getInstance().getSbjByGd(Control.getSingleton().lnet.data_UserCardInfo.grade);
			if(subjectArray!=null)
			for (int i = 0; i < subjectArray.size(); i++) {
				gradeClassList.add(subjectArray.get(i).getName());
			}
			//数据适配器
			optionAdapter=new TextAdapter(churchWorkActivity, gradeClassList);
			option_list.setAdapter(optionAdapter);
			break;
		case 2:
			gradeArray = getResources().getStringArray(R.array.school_grade);
			// Each taught class becomes "label class_no班", for example "L 3班", and its class id is
			// added to arrayListNum at the same index. A label already present is not added again.
			for (int i = 0; i < info.teach_class_count; i++) {
				ClsNet.TNConnData_UserClassInfo temp=info.teach_classes[i];
				for (int j = 0; j < gradeArray.length; j++) {
					if(temp.grade==Integer.parseInt(gradeArray[j].split(",")[0])){
						if(!gradeClassList.contains(gradeArray[j].split(",")[1]+" "+temp.class_no+"班")){
							gradeClassList.add(gradeArray[j].split(",")[1]+" "+temp.class_no+"班");
							arrayListNum.add(temp.classid);
							break;
						}
					}
				}
			}
			//数据适配器
			optionAdapter=new TextAdapter(churchWorkActivity, gradeClassList);
			option_list.setAdapter(optionAdapter);
			break;
		}
		
	}
	/**
	 * Class ids parallel to gradeClassList for identity 2; index 0 holds the 0 for "所有".
	 */
	public ArrayList<Integer> arrayListNum=new ArrayList<Integer>();
	/**
	 * 切换视图
	 */
	private final class SwapViews implements Runnable
	{
		/**
		 * Second half of the flip. Both lists are hidden, then mIndex chooses the one to show:
		 * from 0, the first flip gives 1, which is odd, so the option list appears. The chosen
		 * list then rotates from -90 to 0, slowing down.
		 */
		public void run()
		{
			work_list.setVisibility(View.GONE);
			option_list.setVisibility(View.GONE);
			// 根据动画执行的时间更新下一个要显示的View的可见度
			mIndex++;
			if (mIndex % 2 == 0) {
				lin_StartAnim=work_list;
			}else {
				lin_StartAnim=option_list;
			}
			lin_StartAnim.setVisibility(View.VISIBLE);
			lin_StartAnim.requestFocus();
			final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, mCenterX,mCenterY, mDepthZ, false);
			rotation.setDuration(mDuration);
			//旋转Y坐标
			rotation.setRotateY();
			rotation.setFillAfter(false);
			rotation.setInterpolator(new DecelerateInterpolator());
			lin_StartAnim.startAnimation(rotation);
		}
	}
}
