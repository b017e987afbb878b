/*
 * Shows a paged list of class-check items (WorkType 3) from a web API and lets the user filter it
 * by class (teachers) or by subject (students) and by school year and term. getWorkData sends each
 * request on a background thread, and the reply comes back through mHandler by message code.
 * get_data then appends the parsed rows to seatWorkViews, which MyAdapter renders. Pull-down
 * refresh resets to page 1, and load-more asks for the next page while fewer rows are held than
 * the server's RecordCount. Teachers can switch on a management mode, tick rows, and delete them;
 * when the reply's Result is true, deleteMsg removes them from the local list. Filters are picked
 * from a grid drawn by GradeAdapter or from option_list, which a two-half 3D rotation swaps with
 * the work list.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.adapter.TextAdapter;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.Rotate3dAnimation;
import com.renlelin.animation.SilderListView2;
import com.renlelin.bean.ChurchWorkBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.widget.DatePickerSchoolYear;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课堂检测列表：教师查看和管理，学生查看和答题
 * 
 */
@SuppressLint("InflateParams")
public class ClassCheckActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,OnRefreshListener {

	// ************************************选择年级和科目start**********************************************
	/** 显示年级的控制 */
	private LinearLayout grade_subject_layout;
	/**
	 * Grid inside grade_subject_layout that shows every gradeClassList entry through GradeAdapter;
	 * initOptionData sets its adapter, so it must be found before that call.
	 */
	private MyGridView grade_subject;
	private String[] gradeArray;
	/** 显示的年级 */
	private ArrayList<String> gradeClassList =new ArrayList<>();
	// ************************************选择年级和科目end**********************************************
	private boolean isClassName = false;
	// 当前学校id
	private int schoolid = 0;
	

	/**
	 * Static reference set in onCreate and cleared in onDestroy. It is used as the Context for
	 * intents, dialogs, the network check and the progress dialog, so it is only valid between
	 * those two calls.
	 */
	public static ClassCheckActivity classCheckActivity;
	private LayoutInflater inflater;
	private RelativeLayout main_header;
	private ImageView main_header_back;
	public TextView main_header_name;
	private ListView option_list;
	private TextAdapter optionAdapter;
	private Button work_del;
	/**
	 * Teacher management mode. While true, MyAdapter shows each row's checkbox, and work_del and
	 * work_cancel are visible.
	 */
	private boolean administration = false;

	/**
	 * Adapter positions of the ticked rows, stored as strings. checkItemIdList holds the matching
	 * item ids in the same click order. Both lists are cleared on refresh and after a successful
	 * delete, because positions go stale once rows are removed.
	 */
	private ArrayList<String> checkBoxList = new ArrayList<>();
	private ArrayList<String> checkItemIdList = new ArrayList<>();
	/**
	 * Reused buffer that joins the ticked item ids with commas for the delete request; its length
	 * is reset to 0 before each use.
	 */
	private StringBuffer stringBuffer = new StringBuffer();

	public String[] subject_text;

	/**
	 * Subject names from R.array.subject_arr. A subject's index in this list is also its index
	 * into DrawableArray.SUBJECT_RES_IDS_new in getResouceid.
	 */
	private ArrayList<String> list;
	// 页面跳转动画
	private FrameLayout framelayout_rotate;
	/**
	 * Duration in milliseconds of each half of the page-swap rotation.
	 */
	int mDuration = 300;
	float mCenterX = 0;
	float mCenterY = 0;
	float mDepthZ = 310;
	/**
	 * Counts completed swaps. SwapViews shows work_list when the count is even and option_list
	 * when it is odd.
	 */
	int mIndex = 0;

	private TextView work_administration, work_cancel;
	// 切换显示列表和选项
	// 0 列表 1选项
	private int backFlat = 0;

	private ClickListener clickListener;
	/**
	 * Pull-to-refresh list that also calls onLoadingMore. Item positions include a leading header
	 * row, so the click handler reads seatWorkViews at position - 1.
	 */
	private SilderListView2 work_list;
	public MyAdapter myAdapter;
	private TextView grade_text_view, result_grade, selectResultSchoolYear,
			content_no;
	// 学年学期选择控件
	private DatePickerSchoolYear dataPickerSchoolYear;

	
	private RelativeLayout result_grade_layout, select_school_year;

	// 年级，大班级的模式
	private RelativeLayout line_yy;
	// 显示年级的图标
	private ImageView result_grade_img;
	/** 当前选中的班级名称 */
	private String nameString = "";
	// 所有学科的数据
	private ArrayList<SchoolSubject> subjectArray;
	private GradeAdapter gradeAdapter;
	/**
	 * Shared JSON holder. get_data reassigns it to each array element while parsing, so after a
	 * parse it refers to the last row, not to the reply.
	 */
	JSONObject json;
	/**
	 * Every page loaded so far, in server order. It is cleared when the class filter changes or on
	 * a pull-down refresh.
	 */
	ArrayList<ChurchWorkBean> seatWorkViews =new ArrayList<>();

	/**
	 * A value of 0 means no ClassId is sent, so the list covers all classes. schoolyear and
	 * schoolterm also start at 0 and are sent as "0" until the date picker reports a choice.
	 */
	private int classid=0;
	private int schoolyear=0;
	private int schoolterm=0;

	// 与服务器异步的更新UI
	public Handler mHandler =new Handler() {
		// Created with the no-argument constructor during construction of the activity, so it is
		// bound to the main thread's looper, and every case below runs on the UI thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			int sign = msg.what;
			switch (sign) {
			// Replies from the network thread arrive here by message code. 1 carries the list JSON,
			// 2 carries the delete result and 3 is a failed list request.
			case 1:
				String dataString = (String) msg.obj;
				get_data(dataString);
				break;
			case 2:
				// 删除后调用
				final String delting_info = (String) msg.obj;
				// The handler already runs on the UI thread, so runOnUiThread executes this block
				// right away rather than posting it.
				runOnUiThread(new Runnable() {

					public void run() {

						try {
							// A reply without a boolean Result throws. The exception is only
							// printed, so neither the toast nor the removal happens.
							json = new JSONObject(delting_info);

							boolean result = json.getBoolean("Result");
							if (result) {
								// deleteMsg reads checkItemIdList as it stands when the reply
								// arrives, so the ticked rows must not change between tapping
								// delete and this point.
								deleteMsg();
							} else {
								Toast.makeText(ClassCheckActivity.this,
										"删除失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				break;
			case 3:
				loadingFinish();
				// Undo the page++ from onLoadingMore, so the next load-more asks for the same page
				// again. Re-arming isLoadingMore allows that retry.
				if (page > 1) {
					page--;
				}
				isLoadingMore = true;
				Toast.makeText(ClassCheckActivity.this, "网络超时！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * One-based page number sent as Page. Each page holds at most 15 rows (PageSize).
	 */
	private int page = 1;

	/** 是否加载过更多,有可能已经手动滑上去了 */
	private boolean isLoadingMore = true;
	/**
	 * Total RecordCount reported by the server. onLoadingMore compares it with
	 * seatWorkViews.size() to decide whether more pages exist, and deleteMsg subtracts the number
	 * of rows it deletes.
	 */
	public long noticeSize = 0;

	/**
	 * Reset to 0 in MyAdapter.getCount and raised in getView for each student row shown as not
	 * submitted. It therefore counts the rows bound since the last getCount.
	 */
	public int new_task_num = 0;
	/**
	 * Written by getResouceid just before getView reads it for the same row.
	 */
	int resouceid = 0;
	/**
	 * Class ids parallel to gradeClassList for teachers, with 0 at index 0 for the all-classes
	 * entry. For example, if gradeClassList is [all, "G 3班"] and arrayListNum is [0, 101], tapping
	 * position 1 filters on class 101.
	 */
	public ArrayList<Integer> arrayListNum = new ArrayList<>();

	/**
	 * Subject ids for students. It has no all-subjects entry, so it is one shorter than
	 * gradeClassList, and list position p maps to index p - 1.
	 */
	public ArrayList<Integer> gradeClassID = new ArrayList<>();

	/**
	 * Student's grade number used to filter subjects in initOptionData; it stays 0 when no school
	 * info has arrived.
	 */
	int grade = 0;

	/**
	 * Without a login, only the program-clear call runs and none of the views, listeners or
	 * EventBus registration are set up. In both branches super.onCreate is called last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉title

		if (MarsControl.getSingleton().LoginRenlelin==null){
			Control.getSingleton().programClear(ClassCheckActivity.this);
		}else {
			OverallSituation.contextList.add(this);
			// requestWindowFeature must come before setContentView; Android throws if content has
			// already been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.classcheck);

			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.font_color_white));
			// Assigned before initView, because initView reaches getWorkData and initOptionData,
			// which both use this static reference.
			classCheckActivity = this;
			inflater = LayoutInflater.from(ClassCheckActivity.this);

			// 初始化头部
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("课堂检测");
			main_header_back.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});
			// Paired with the unregister call in onDestroy.
			EventBus.getDefault().register(this);
			gradeArray = getResources().getStringArray(R.array.school_grade_2);
			// 初始化UI
			initView();
			// 初始化数据
			initData();

			// 全部科目解析
			subject_text = getResources().getStringArray(R.array.subject_arr);
			// Mutable copy of the subject names. It is filled before onCreate returns, so it is
			// ready when the list first asks MyAdapter for row views.
			list = new ArrayList<String>(Arrays.asList(subject_text));
		}
		super.onCreate(savedInstanceState);
	}
	/**
	 * Must run after initView has created clickListener, because the layouts below attach it.
	 * gradeAdapter is built before initOptionData, which hands it to the grid.
	 */
	private void initViewNew() {
		grade_subject =(MyGridView) findViewById(R.id.grade_subject);
		grade_subject_layout = (LinearLayout) findViewById(R.id.grade_subject_layout);
		gradeAdapter = new GradeAdapter();
		result_grade = (TextView) findViewById(R.id.result_grade);// 班级的名字

		initOptionData();

		result_grade_layout = (RelativeLayout) findViewById(R.id.result_grade_layout);
		result_grade_layout.setOnClickListener(clickListener);// 显示班级
		select_school_year = (RelativeLayout) findViewById(R.id.select_school_year);
		select_school_year.setOnClickListener(clickListener);// 显示日期
		selectResultSchoolYear = (TextView) findViewById(R.id.selectResultSchoolYear);// 显示的日期
		result_grade_img = (ImageView) findViewById(R.id.result_grade_img);

		line_yy = (RelativeLayout) findViewById(R.id.line_yy);
		line_yy.setOnClickListener(clickListener);
		content_no = (TextView) findViewById(R.id.content_no);
	}

	/**
	 * Collapses the grade/class panel and its overlay, flips the arrow icon to "up", and shows the
	 * management button again. showGread does the reverse, hiding that button while the panel is
	 * open.
	 */
	private void hindGread(ImageView imageView) {
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.search_grade_up));
		grade_subject_layout.setVisibility(View.GONE);
		line_yy.setVisibility(View.GONE);
		work_administration.setVisibility(View.VISIBLE);

	}

	private void showGread(ImageView imageView) {
		work_administration.setVisibility(View.GONE);
		grade_subject_layout.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.search_grade_down));
		line_yy.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		// Order matters here: the views and clickListener must exist before initViewNew binds
		// them, and schoolid is set before getWorkData, so the first request already carries it.
		work_administration = (TextView) findViewById(R.id.work_administration);
		work_cancel = (TextView) findViewById(R.id.work_cancel);
		work_del = (Button) findViewById(R.id.work_del);
		work_list = ( SilderListView2) findViewById(R.id.work_list);
		myAdapter = new MyAdapter();
		work_list.setOnRefreshListener(this);
		work_list.setAdapter(myAdapter);

		framelayout_rotate = (FrameLayout) findViewById(R.id.framelayout_rotate);
		option_list = (ListView) findViewById(R.id.option_list);
		option_list.setOnItemClickListener(this);
		clickListener = new ClickListener();
		work_administration.setOnClickListener(clickListener);
		work_cancel.setOnClickListener(clickListener);
		work_del.setOnClickListener(clickListener);
		initDatePicker();

		// Only teachers get a school id from the teaching info. For other users SchoolId is sent
		// as 0.
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			schoolid = (int) MarsControl.getSingleton().teachSchoolInfoResponse
					.getSchoolid();

		}
		initViewNew();
		// 获取列表数据
		getWorkData();

		work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> view, View itemView,
					int position, long id) {
				// Offset by one for the list's header row, so position 1 is seatWorkViews[0].
				ChurchWorkBean info = seatWorkViews.get(position - 1);
				if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getIsTeacher()) {
					Intent intent = new Intent(classCheckActivity,
							InterspaceActivity.class);
					intent.putExtra("sign", 9);
					intent.putExtra("subsign", 3);// 教师查看作业详情
					intent.putExtra("workid", info.getId());
					startActivity(intent);
				} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getIsStudent()) {

					// && binds tighter than ||, so this reads as status 3, or status 2 with no
					// time left. For example, status 2 with 30 seconds left opens the answer
					// dialog, while status 2 with 0 seconds opens the detail page. getView uses
					// the same rule for the "submitted" label.
					if (info.getStatus() == 3 || info.getStatus() == 2 && info.getLeft_time_sec() <= 0) {
						Intent intent = new Intent(classCheckActivity,
								InterspaceActivity.class);
						intent.putExtra("sign", 9);
						intent.putExtra("workid", info.getId());
						startActivity(intent);
					} else {
						Log.e("yang", "workID201111.:-------" +
								info.getId());
						// The dialog is kept in a static field of OverallSituation, and the item
						// id travels with it.
						OverallSituation.deleteDialog = new DeleteDialog(
								classCheckActivity, R.style.dialog, "是否现在答题？",
								20, info.getId());
						OverallSituation.deleteDialog
								.setCanceledOnTouchOutside(false);
						OverallSituation.deleteDialog.show();
					}

				}

			}
		});
	}

	private void initDatePicker() {
//		年月日时分
		String endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA).format(new Date());
		// When the picker returns, it stores year and term, updates the label on the UI thread,
		// and reloads from page 1 through onDownPullRefresh.
		dataPickerSchoolYear = new DatePickerSchoolYear(this, new DatePickerSchoolYear.ResultHandler() {
			@Override
			public void handle(int year, int term, final String setName) {
				ClassCheckActivity.this.schoolyear = year;
				ClassCheckActivity.this.schoolterm = term;
				runOnUiThread(new Runnable() {
					public void run() {
						selectResultSchoolYear.setText(setName);
					}
				});
				onDownPullRefresh();
			}

		});
		dataPickerSchoolYear.setIsLoop(false);
	}
	//************* RECEIVE EVENT BUS MESSAGES ****************************

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(EventBusPojo eventBusPojo) {
		// ThreadMode.MAIN already delivers on the main thread. Only events whose cls is this
		// activity class reach the command switch.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (eventBusPojo.cls.equals(ClassCheckActivity.class)) {
					int cmd = eventBusPojo.cmd;
					switch (cmd) {
					
					}
				}
			}
		});
	}
	/**
	 * Sets the class filter and restarts from an empty list at page 1. txt is not read.
	 */
	public void workOption(String txt,int classid) {
		System.out.println("************"+classid);
		this.classid=classid;
		page = 1;
		seatWorkViews.clear();
		myAdapter.notifyDataSetChanged();
		getWorkData();
	}

	/**
	 * 拿老师或则学生的工作/习题 数据
	 */
	private void getWorkData() {
		// When offline, only a toast is shown: no progress dialog and no request.
		if (Control.getSingleton().isNetworkAvailable(classCheckActivity)) {
			loading();
			final String url = ClientConnImp
					.getSingleton().NetQueryWebApi("seatwork", "getMySendSeatWorkList");
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserId", ""
					+ MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getUserid());
			map.put("SessionKey", MarsControl.getSingleton().sessionKey);
			map.put("OS", "2");
			map.put("Page", "" + page);
			// Fifteen rows per page. onLoadingMore relies on RecordCount, not on this size, to
			// detect the end.
			map.put("PageSize", "15");// 每次获取的条数
			map.put("SchoolId", "" + schoolid);
			map.put("WorkType", "3");

			map.put("SchoolYear", ""+schoolyear);
			map.put("SchoolTerm", ""+schoolterm);
			// ClassId is left out when classid is 0, which requests every class.
			if(classid>0){
				map.put("ClassId", ""+classid);
			}
			Log.e("debug", "getMySendSeatWorkList url ="+url);

			final Map<String, String> finalMap = map;
			new Thread(new Runnable() {
				public void run() {
					// The last two arguments are the Message.what values the handler dispatches
					// on: 1 goes to get_data, and a failed request comes back as 3.
					OkhttpRequest.getInstance().postInit(url, mHandler, finalMap , 1, 3);
				}
			}).start();

		} else {
			Toast.makeText(classCheckActivity, "当前没有可用网络！",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Appends one page of rows to seatWorkViews rather than replacing it; callers clear the list
	 * first when starting over. Row views and the empty message are toggled on the UI thread.
	 */
	private void get_data(final String data) {
		Log.e("dahui", "makeHomework==data===" + data);
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					json = new JSONObject((data));
					boolean result = json.getBoolean("Result");
					if (result) {
						// RecordCount is the total across all pages, while Data holds only the
						// current page.
						noticeSize = json.getInt("RecordCount");// 获取的条目数
						if (noticeSize > 0) {// 有新的数据就添加新的数据
							JSONArray dataArr = json.getJSONArray("Data");
							content_no.setVisibility(View.GONE);
							work_list.setVisibility(View.VISIBLE);
							for (int i = 0; i < dataArr.length(); i++) {
								json = dataArr.getJSONObject(i);
								ChurchWorkBean info = new ChurchWorkBean();
								info.setFinish_studentnum(json.getInt("ReadCount"));
								info.setAll_studentnum(json.getInt("TotalCount"));

								info.setId(json.getInt("ItemId"));
								info.setSendTo(json.getString("SendTo"));
								info.setTitile(json.getString("Title"));//返回title字段
								info.setDateTime(json.getString("DateTime")); //时间
								info.setStatus(json.getInt("Status"));
								info.setSubject_name(json.getString("SubjectName"));
								seatWorkViews.add(info);
							}
							myAdapter.notifyDataSetChanged();
							// Re-arms load-more now that this page's reply has been handled.
							isLoadingMore = true;
						} else {
							// Shown when the server reports no records. The list is hidden so the
							// message takes its place.
							content_no.setText("该班级没有课堂检测");
							content_no.setVisibility(View.VISIBLE);
							work_list.setVisibility(View.GONE);
						}
						// Runs only when Result is true. On a parse error, the progress dialog
						// opened by loading() stays up.
						loadingFinish();
						hideFooter();
						hideFooter();
					} else {
						// A false Result is handled like the failure code 3: the page is rolled
						// back and load-more is re-armed.
						loadingFinish();
						if (page > 1) {
							page--;
						}
						isLoadingMore = true;
						Toast.makeText(ClassCheckActivity.this, "网络超时！",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Click on an option_list row. Teachers read arrayListNum[p]; students read gradeClassID[p -
	 * 1]. Position 0 keeps classId 0 for both roles. After reloading, option_list is rotated out.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View itemView, int position,
			long id) {
		int classId = 0;
		if(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()){
			if(position!=0){
				classId = arrayListNum.get(position);
			}
		}else{

			if(position!=0){
				classId = gradeClassID.get(position-1);
			}

		}

		workOption(gradeClassList.get(position),classId);// 点击之后要做的解析动作
		backFlat = 0;
		applyRotation(lin_StartAnim = option_list, 0, 90);
	}

	private ListView lin_StartAnim;

	/**
	 * Setup a new 3D rotation on the container view.
	 *
	 */
	private void applyRotation(View view, float start, float end) {
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation

		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				mCenterX, mCenterY, mDepthZ, true);
		// First half of the swap: the view turns from start to end (0 to 90 here) with an
		// accelerating curve. DisplayNextView then posts SwapViews, so the swap happens after the
		// animation ends, through the UI thread's queue.
		rotation.setDuration(mDuration);
		rotation.setRotateY();
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		view.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting to framelayout_rotate runs SwapViews after the current animation callback
			// has returned.
			framelayout_rotate.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		/**
		 * Hides both lists, advances mIndex, and shows the one chosen by parity. The entering view
		 * then turns from -90 to 0 with a decelerating curve. For example, mIndex 0 becomes 1 and
		 * shows option_list; the next swap makes it 2 and shows work_list.
		 */
		public void run() {
			work_list.setVisibility(View.GONE);
			option_list.setVisibility(View.GONE);

			mIndex++;
			if (mIndex % 2 == 0) {
				lin_StartAnim = work_list;
			} else {
				lin_StartAnim = option_list;
			}

			lin_StartAnim.setVisibility(View.VISIBLE);
			lin_StartAnim.requestFocus();

			final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
					mCenterX, mCenterY, mDepthZ, false);
			rotation.setDuration(mDuration);
			rotation.setRotateY();
			rotation.setFillAfter(false);
			rotation.setInterpolator(new DecelerateInterpolator());

			lin_StartAnim.startAnimation(rotation);
		}
	}

	/**
	 * Only teachers get the management button. Students and any other role have it hidden.
	 */
	private void initData() {

		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {// 老师的事情
			work_administration.setVisibility(View.VISIBLE);
		} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getIsStudent()) {// 学生
			work_administration.setVisibility(View.GONE);
		} else {
			work_administration.setVisibility(View.GONE);
		}
	}

	/**
	 * 向上滚动列表
	 * 
	 * @param v
	 *            要滚的listview
	 */
	public void ScrollToListviewTop(final ListView v) {
		// Smooth-scrolls to the top, then after 100 ms jumps there directly if the first visible
		// row is still not 0. new Handler() uses the caller's looper, so this must be called from
		// a looper thread such as the UI thread.
		v.smoothScrollToPosition(0);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (v.getFirstVisiblePosition() > 0) {
					v.setSelection(0);
				}
			}
		}, 100);
	}
	/**
	 * Restarts from page 1 with an empty list and no ticked rows. setSelection runs only while
	 * rows exist, before the list is cleared.
	 */
	@Override
	public void onDownPullRefresh() {
		page = 1;
		noticeSize = 0;
		checkBoxList.clear();
		checkItemIdList.clear();
		if (seatWorkViews.size() > 0) {
			work_list.setSelection(0);
		}
		seatWorkViews.clear();
		myAdapter.notifyDataSetChanged();
		getWorkData();
		hideHeader();
	}

	@Override
	public void onLoadingMore() {
		Log.e("dahui", seatWorkViews.size()+"--onLoadingMore---" + noticeSize);
		// isLoadingMore is false while a page request is outstanding. If every row is already
		// loaded, no request is sent and the flag stays false until a later reply re-arms it. For
		// example, with noticeSize 40 and 30 rows held, page goes from 2 to 3 and a request is
		// made.
		if (isLoadingMore) {
			isLoadingMore = false;
			if (seatWorkViews.size() < noticeSize) {
				page++;
				getWorkData();
			}
		}
		hideFooter();
	}
	/**
	 * 出现加载的布局
	 */
	private void loading() {
		// Opens the shared progress dialog that loadingFinish dismisses.
		LoadProgressDialog.createDialog(classCheckActivity);
	}
	/**
	 * 加载的布局消失
	 */
	private void loadingFinish() {
		// Guards against the dialog never having been created.
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	private void hideHeader() {
		// Hiding is only done when the list actually has a header view; the same applies to the
		// footer below.
		if (work_list.getHeaderViewsCount() != 0) {
			work_list.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (work_list.getFooterViewsCount() != 0) {
			work_list.hideFooterView();
		}

	}

	/**
	 * Rows are read straight from seatWorkViews by position. getItem and getItemId return fixed
	 * values that nothing here uses.
	 */
	class MyAdapter extends BaseAdapter {

		public int getCount() {

			// Reset on each count so that getView can tally not-submitted rows from zero.
			new_task_num = 0;
			return seatWorkViews.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 判断这个班级的科目，并设置相对应的图片
		 * 
		 * @param subject
		 */
		private void getResouceid(String subject) {
			// The subject's index in list picks its drawable. For example, a subject at index 2
			// uses SUBJECT_RES_IDS_new[2]. A subject not in list gets the last drawable. This
			// requires the drawable array to have at least as many entries as list.
			if (list.contains(subject)) {
				resouceid = DrawableArray.SUBJECT_RES_IDS_new[list
						.indexOf(subject)];
			} else {
				resouceid = DrawableArray.SUBJECT_RES_IDS_new[DrawableArray.SUBJECT_RES_IDS_new.length-1];
			}
		}

		/**
		 * Views are recycled through Holder, so every branch below sets each view's text,
		 * visibility and check state again instead of relying on earlier values.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChurchWorkBean info = seatWorkViews.get(position);

			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.churchwork_item, null);
				holder.churchwork_head = (ImageView) convertView
						.findViewById(R.id.churchwork_head);
				holder.churchwork_state = (TextView) convertView
						.findViewById(R.id.churchwork_state);

				holder.churchwork_number = (TextView) convertView
						.findViewById(R.id.churchwork_number);
				holder.churchwork_numbersize = (TextView) convertView
						.findViewById(R.id.churchwork_numbersize);

				holder.churchwork_name = (TextView) convertView
						.findViewById(R.id.churchwork_name);

				holder.churchwork_date = (TextView) convertView
						.findViewById(R.id.churchwork_date);

				holder.churchwork_class = (TextView) convertView
						.findViewById(R.id.churchwork_class);
				holder.churchwork_grade = (TextView) convertView
						.findViewById(R.id.churchwork_grade);

				holder.churchwork_category = (CheckBox) convertView
						.findViewById(R.id.churchwork_category);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			getResouceid(info.getSubject_name());
			holder.churchwork_head.setBackgroundResource(resouceid);

			holder.churchwork_date.setText(info.getDateTime());

			holder.churchwork_number.setText(""
					+ info.getFinish_studentnum());
			holder.churchwork_numbersize.setText(info.getAll_studentnum()
					+ "");
			holder.churchwork_class.setText(info.getSendTo());
			holder.churchwork_grade.setText("");
			// Both branches show the title, or the default label when the title is empty.
			if (info.getTiku() == 0) {
				if (info.getTitile().equals("")) {
					holder.churchwork_name
							.setText("练习题");
				} else {
					holder.churchwork_name.setText(info.getTitile());
				}

			} else {

				if (info.getTitile().equals("")) {
					holder.churchwork_name
							.setText("练习题");
				} else {
					holder.churchwork_name.setText(info.getTitile());
				}
			}

			if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getIsTeacher()) {

				// Teachers see no status. In normal mode the checkbox is INVISIBLE rather than
				// GONE, so it keeps its space in the row layout.
				holder.churchwork_state.setVisibility(View.GONE);
				if (administration) {
					holder.churchwork_category.setVisibility(View.VISIBLE);
				} else {
					holder.churchwork_category.setVisibility(View.INVISIBLE);

				}
			} else {
				holder.churchwork_state.setVisibility(View.VISIBLE);
				holder.churchwork_category.setVisibility(View.GONE);// 屏蔽checkbox
				if (info.getStatus() == 3
						|| info.getStatus() == 2
						&& info.getLeft_time_sec() <= 0) {// 是已提交或已被批阅
					holder.churchwork_state.setText("已提交");
					holder.churchwork_state.setTextColor(getResources()
							.getColor(R.color.green_title));
				} else {

					holder.churchwork_state.setText("未提交");
					holder.churchwork_state.setTextColor(getResources()
							.getColor(R.color.red));
					new_task_num++;
				}
			}

			// The check state is restored from checkBoxList because a recycled checkbox keeps its
			// previous state.
			if (checkBoxList.contains(position + "")) {
				holder.churchwork_category.setChecked(true);
			} else {
				holder.churchwork_category.setChecked(false);
			}
			// The checkbox's view id is replaced with the row position, so the click listener can
			// read the position back through v.getId().
			holder.churchwork_category.setId(position);
			holder.churchwork_category
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Arguments are Strings, so remove calls remove(Object) and drops the
							// matching value rather than an index. Position and item id are added
							// and removed together, which keeps both lists in step.
							if (checkBoxList.contains(v.getId() + "")) {
								checkBoxList.remove(v.getId() + "");
								checkItemIdList.remove(info.getId() + "");
							} else {
								checkBoxList.add(v.getId() + "");
								checkItemIdList.add(info.getId() + "");
							}
						}
					});

			return convertView;
		}
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	class Holder {
		private ImageView churchwork_head;
		private TextView churchwork_state;
		private TextView churchwork_number, churchwork_numbersize,
				churchwork_name, churchwork_date, churchwork_class,
				churchwork_grade;
		private CheckBox churchwork_category;
	}

	/**
	 * Dispatches by the id of the clicked view. It handles the class panel, the date picker and
	 * the three management buttons.
	 */
	class ClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.result_grade_layout:
					// The tap is ignored unless the list reports idle or touch scrolling, for
					// example while it is flinging.
					if (work_list.GetScrollState() == ListView.OnScrollListener.SCROLL_STATE_IDLE
							|| work_list.GetScrollState() == ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						// 这里考虑到listView的滑动状态，如果隐式的调用了滚动listView默认是不会调用此事件
						if (isClassName) {
							isClassName = false;
							hindGread(result_grade_img);
						} else {
							// Saves the current label so GradeAdapter can highlight the matching
							// entry when the panel opens.
							nameString = result_grade.getText().toString();
							gradeAdapter.notifyDataSetChanged();
							isClassName = true;
							showGread(result_grade_img);
						}
					}
					break;
				case R.id.select_school_year:
					if (work_list.GetScrollState() == ListView.OnScrollListener.SCROLL_STATE_IDLE
							|| work_list.GetScrollState() == ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						// 这里考虑到listView的滑动状态，如果隐式的调用了滚动listView默认是不会调用此事件
						dataPickerSchoolYear.show(schoolyear,schoolterm);
					}
					break;

				// Enters management mode. Redrawing the adapter shows the checkboxes.
				case R.id.work_administration:

					administration = true;
					myAdapter.notifyDataSetChanged();
					work_del.setVisibility(View.VISIBLE);
					work_cancel.setVisibility(View.VISIBLE);
					work_administration.setVisibility(View.GONE);
					break;
				case R.id.work_cancel:
					administration = false;
					myAdapter.notifyDataSetChanged();
					work_del.setVisibility(View.GONE);
					work_cancel.setVisibility(View.GONE);
					work_administration.setVisibility(View.VISIBLE);
					break;
				case R.id.work_del:
					// Joins the ticked ids and strips the trailing comma. For example, ["12","15"]
					// gives "12,15," and then "12,15".
					if (checkItemIdList.size() > 0) {
						stringBuffer.setLength(0);
						for (String item : checkItemIdList) {
							stringBuffer.append(item + ",");
						}
						final String data = stringBuffer.toString().substring(
								0, stringBuffer.toString().length() - 1);

						new Thread(new Runnable() {
							public void run() {
								final String url = ClientConnImp
										.getSingleton().NetQueryWebApi("seatwork", "deleteSeatworkItem");
								Map<String, String> map = new HashMap<String, String>();
								map.put(
										"UserId",
										""
												+ MarsControl.getSingleton().LoginRenlelin
												.getUserinfo().getUserid());
								map.put("SessionKey",
										MarsControl.getSingleton().sessionKey);
								map.put("OS", "2");

								map.put("WorkType", "3");
								map.put("ItemList", data);

								// Both message codes are 2, so the handler's case 2 receives the
								// reply whatever the outcome.
								OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);

							}
						}).start();

					} else {
						Toast.makeText(classCheckActivity, "请选择要删除的条目!",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Lowers the total by the number deleted and removes the first row matching each ticked id. It
	 * then clears both selection lists, because their positions no longer match the rows, and
	 * leaves management mode. For example, with noticeSize 40 and two ids deleted, noticeSize
	 * becomes 38.
	 */
	public void deleteMsg() {

		noticeSize = noticeSize - checkItemIdList.size();
		for (int i = 0 ; i<checkItemIdList.size();i++) {
			int itemID = Integer.parseInt(checkItemIdList.get(i));
			for (int j = 0; j < seatWorkViews.size(); j++) {
				if (itemID == seatWorkViews.get(j).getId()) {
					seatWorkViews.remove(j);
					break;
				}
			}
		}
		checkBoxList.clear();
		checkItemIdList.clear();
		administration = false;
		myAdapter.notifyDataSetChanged();
		work_del.setVisibility(View.GONE);
		work_cancel.setVisibility(View.GONE);
		work_administration.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onDestroy() {

		main_header = null;
		main_header_back = null;
		main_header_name = null;
		// Balances the register call made in onCreate.
		EventBus.getDefault().unregister(this);
		work_administration = null;
		work_del = null;
		work_list = null;
		work_cancel = null;
		myAdapter = null;

		clickListener = null;
		gradeArray = null;

		checkBoxList = null;
		checkItemIdList = null;
		stringBuffer = null;
		list = null;
		subject_text = null;
		// Clears the static reference, so code that reaches it after this point gets null.
		classCheckActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();

		super.onDestroy();

	}




//--------------------------------------------------------
	/**
	 * 初始化科目，年级，和班级
	 */
	private void initOptionData() {
		// Index 0 is the all-classes entry. For students, gradeClassID gets no matching entry,
		// which is why student positions are read at p - 1.
		gradeClassList.add("所有班级");
		arrayListNum.add(0);

		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			//这里是老师初始化班级的设置
			// 获取班级信息
			for (ClientConnSchool.TeachInfo info : MarsControl.getSingleton().teachSchoolInfoResponse
					.getTeachClassList()) {// 获得教师班级信息

				// Builds a label from the grade name and class number. For example, grade name G
				// with class 3 gives "G 3班".
				gradeClassList.add(CommonUtil.getInstance().getGradeName(info.getGrade()+"").getName()+" "+info.getClassNo()+"班");
				arrayListNum.add((int) info.getClassid());
			}

			optionAdapter = new TextAdapter(classCheckActivity, gradeClassList);
			grade_subject.setAdapter(gradeAdapter);
		} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getIsStudent()) {
			// A student's subjects are those of the grade of the class he is in, once the school
			// information has come (grade stays 0 until then).
			if (Control.getSingleton().lnet.connData_UserSchoolInfo != null)
				grade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
			for (SchoolSubject object : CommonUtil.getInstance().newSubjectList) {
				// A subject's grade field is a comma-separated list matched against whole items.
				// For example, "1,2,3" matches grade 2, and grade 1 does not match "11".
				if(Arrays.asList(object.getGrade().split(",")).contains(grade+"")){
					gradeClassList.add(object.getName());
					gradeClassID.add(object.getId());
				}
			}

			optionAdapter = new TextAdapter(classCheckActivity, gradeClassList);//初始化班级数据

			grade_subject.setAdapter(gradeAdapter); //学生的适配器

		}
	}
	/**
	 * 删除按钮的渐变动画，结束后隐藏按钮
	 * 
	 * @param type
	 *            0表示淡出，其他表示淡入
	 */
	private void hideOrShowDelBtn(int type) {
		// Runs only while the delete button is visible. Type 0 fades from 1 to 0 and any other
		// type fades from 0 to 1. In both cases the end callback sets the button to GONE.
		if (work_del.getVisibility() == View.VISIBLE) {
			float alpha1 = 0;
			float alpha2 = 0;
			switch (type) {
			case 0:
				alpha1 = 1;
				alpha2 = 0;
				break;
			default:
				alpha1 = 0;
				alpha2 = 1;
				break;
			}
			AlphaAnimation animation = new AlphaAnimation(alpha1, alpha2);
			animation.setFillAfter(true);// 动画停留在最后一帧
			animation.setDuration(300);// 执行完成时长 300ms
			animation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					work_del.setVisibility(View.GONE);
				}
			});
			work_del.startAnimation(animation);
		}

	}
	/**
	 * 年级的适配器
	 */
	public class GradeAdapter extends BaseAdapter {

		/**
		 * Renders every gradeClassList entry in the panel grid. Tapping an entry changes the
		 * filter and reloads.
		 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			GradeHolder holder=null;
			if (convertView == null) {
				holder = new GradeHolder();
				convertView = LayoutInflater.from(ClassCheckActivity.this).inflate(
						R.layout.micro_class_grade, null);
				holder.grade_text = (TextView) convertView
						.findViewById(R.id.grade_text);
				convertView.setTag(holder);
			} else {
				holder = (GradeHolder) convertView.getTag();
			}

			holder.grade_text.setText(gradeClassList.get(position));
				// The highlight is chosen by comparing text with nameString, so entries with the
				// same text are all highlighted.
				if (nameString.equals(gradeClassList.get(position))) {
					holder.grade_text.setSelected(true);
					holder.grade_text.setTextColor(getResources().getColor(
							R.color.font_color_white));
				} else {
					holder.grade_text.setSelected(false);
					holder.grade_text.setTextColor(getResources().getColor(
							R.color.prompt));
				}


			final GradeHolder finalHolder = holder;

			holder.grade_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// grade_text_view remembers the last tapped entry so its highlight can be
					// removed when another entry is tapped.
					if (grade_text_view != null) {
						grade_text_view.setSelected(false);
						grade_text_view.setTextColor(getResources().getColor(
								R.color.prompt));
					}
					finalHolder.grade_text.setSelected(true);
					finalHolder.grade_text.setTextColor(getResources().getColor(
							R.color.font_color_white));
					grade_text_view = finalHolder.grade_text;

					// Teachers read arrayListNum. Student rows are filled into gradeClassID,
					// which has no all-classes entry, so it is read at position-1.
					if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
						classid = arrayListNum.get(position);
					} else {
						classid = position == 0 ? 0 : gradeClassID.get(position - 1);
					}

					hindGread(result_grade_img);
					isClassName = false;
					// result_grade holds the label that the next opening of the panel copies into
					// nameString.
					result_grade.setText(gradeClassList.get(position));
					// Reloads from page 1 with the classid just set.
					onDownPullRefresh();

				}
			});



			return convertView;
		}
	}
	/**
	 * Caches the single text view of a grid entry for reuse through the view's tag.
	 */
	class GradeHolder {
		private TextView grade_text;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
