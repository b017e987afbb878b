/*
 * Shows a paged list of recorded lesson videos in two tabs: a "my courses" list and a school-wide
 * list filtered by grade and subject. List requests go to a web API on worker threads. Replies
 * come back through mHandler, whose message code tells parseData which tab's list and total to
 * fill, and the single MyAdapter is pointed at whichever list the visible tab owns. A filter panel
 * reuses one grid and GradeAdapter; isSige decides whether a tapped cell sets the grade or the
 * subject, and each pick restarts paging through onDownPullRefresh. A second path sends a protobuf
 * search over Mars with command 303 and receives the reply as an EventBus event that appends to
 * the school-wide list.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.animation.MyGridView;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.bean.CourseVideoBean;
import com.renlelin.bean.SchoolSubject;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.StringUtil;
import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header, tabs and filter bars, and as the refresh listener
 * for sliderLv's pull-down and load-more gestures.
 */
public class CourseVideoActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	// 列表
	private SilderListView2 sliderLv;
	LayoutInflater inflater;
	private MyAdapter adater;

	/**
	 * ly_grade and xueke_lin are the grade and subject filter bars; they are visible only on the
	 * school-wide tab.
	 */
	private LinearLayout xueke_lin, grade_subject_layout, teacher_lin,ly_grade;
	private RelativeLayout teacher_lin1;
	private ImageView class_ima, my_class_ima;
	private TextView class_name, no_ke, my_class_name, grade_subject_name;
	
	private TextView txt_myClass,txt_allGrade;
	
	private MyGridView grade_subject;
	private RelativeLayout line_yy;
	/**
	 * Labels for the grid, index-aligned with gradeId below; a tapped cell's position picks both
	 * the label and the id.
	 */
	private String[] gradeS = new String[] { "全部", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二",
			"初三", "高一", "高二", "高三" };
	/**
	 * Current filter values sent with each school-wide request; 0 is what the code stores when
	 * "全部" is picked or the subject is reset.
	 */
	private int gradeIdData;
	private int subjectIdData;
	private Integer[] gradeId = new Integer[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13 };
	
	
	

	/**
	 * Kindergarten variants of the grade labels and ids, used instead of gradeS/gradeId when the
	 * show type is showTypeYoueryuan.
	 */
	private String[] gradeSYouer = new String[] { "全部", "小班", "中班", "大班" };
	private Integer[] gradeIdYouer = new Integer[] { 0, 31, 32, 33 };
	/**
	 * Rows of the school-wide tab, appended page by page; paired with page and max_number.
	 */
	ArrayList<CourseVideoBean> shiLuList = new ArrayList<CourseVideoBean>();
	
	/**
	 * Rows of the "my courses" tab, appended page by page; paired with sendPage and sendMaxCount.
	 */
	ArrayList<CourseVideoBean> sendList = new ArrayList<CourseVideoBean>();

	/**
	 * Grade labels and ids actually shown, filled once in initView from one of the two array
	 * pairs.
	 */
	ArrayList<String> gradeSList = new ArrayList<String>();
	ArrayList<Integer> gradeIDList = new ArrayList<Integer>();

	/**
	 * Subject labels and ids for the chosen grade, index-aligned, rebuilt by getSubjectData and
	 * emptied when the grade is reset to 0.
	 */
	ArrayList<String> subjectSList = new ArrayList<String>();
	ArrayList<Integer> subjectIDList = new ArrayList<Integer>();
	
	//我的课程页码
	private int sendPage = 1;
	//总条数
	private int sendMaxCount;

	private GradeAdapter gradeAdapter;
	/**
	 * Subjects returned for the chosen grade by CommonUtil.getSbjByGd; getSubjectData copies them
	 * into subjectSList/subjectIDList.
	 */
	ArrayList<SchoolSubject> newSubjectList;
	/**
	 * Request parameters reused by both list requests; each request clears and refills it before
	 * starting its worker thread.
	 */
	final Map<String, String> map = new HashMap<String, String>();
	/**
	 * Receives web API replies on the main thread. The what code matches the code passed to
	 * postInit: 1 for "my courses", 2 for the school-wide list, 4 for the view log.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply body is expected as a String in msg.obj; it is read for every message but
			// only cases 1 and 2 use it.
			String result = (String) msg.obj;
			switch (msg.what) {
			// Setting parseMyClass before parseData routes the rows to the list of the request
			// that produced them, not to the tab shown now.
			case 1:
				parseMyClass = true;
				parseData(result);
				break;
			case 2:
				parseMyClass = false;
				parseData(result);
				break;
			case 3:
				Toast.makeText(CourseVideoActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Log.e("yang", "数+1");
				break;
			}
			// Runs for every message code, so the loading dialog and the load-more footer are
			// cleared on success and on failure alike.
			loadingFinish();
			hideFooter();
			hideFooter();
		}
	};
	/**
	 * Read from the launching Intent (default 0) and sent only by getStartData; the web API
	 * requests use the school id from MarsControl instead.
	 */
	private long schoolid = 0;
	/**
	 * Paging state of the school-wide tab: page is the next page to request, max_number the
	 * server's RecordCount.
	 */
	int pagesize = 10;
	int page = 1;
	int max_number = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With no login, the app state is cleared and no views are set up or initialised.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(CourseVideoActivity.this);
			// Must come before setContentView; Android rejects window features requested after
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.course_video);
			CommonUtil.getInstance().setColor(CourseVideoActivity.this, getResources().getColor(R.color.font_color_white));
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
			main_header_name.setText("课堂实录");
			// Registered only on the logged-in path, which is the only path that sets up the views
			// Event touches.
			EventBus.getDefault().register(CourseVideoActivity.this);
			main_header_back.setOnClickListener(this);

			inflater = LayoutInflater.from(this);

			initView();
		}
		 
		 // Runs on both branches, after the views are set up when logged in.
		 super.onCreate(savedInstanceState);

	}

	
	/**
	 * Binds views and listeners, hides both filter bars because "my courses" is the starting tab,
	 * fills the grade lists, then loads the first "my courses" page.
	 */
	public void initView() {
		teacher_lin1 =(RelativeLayout) findViewById(R.id.teacher_lin);
		xueke_lin = (LinearLayout) findViewById(R.id.xueke_lin);
		ly_grade = (LinearLayout) findViewById(R.id.ly_grade);
		txt_myClass = (TextView) findViewById(R.id.txt_myClass);
		txt_allGrade = (TextView) findViewById(R.id.txt_allGrade);
		
		ly_grade.setVisibility(View.GONE);
		xueke_lin.setVisibility(View.GONE);

		class_name = (TextView) findViewById(R.id.class_name);
		class_ima = (ImageView) findViewById(R.id.class_ima);
		my_class_name = (TextView) findViewById(R.id.my_class_name);
		my_class_ima = (ImageView) findViewById(R.id.my_class_ima);
		no_ke = (TextView) findViewById(R.id.no_ke);

		line_yy = (RelativeLayout) findViewById(R.id.line_yy);
		line_yy.setOnClickListener(this);

		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);

		grade_subject_layout = (LinearLayout) findViewById(R.id.grade_subject_layout);
		grade_subject_name = (TextView) findViewById(R.id.grade_subject_name);
		grade_subject = (MyGridView) findViewById(R.id.grade_subject);
		

		xueke_lin.setOnClickListener(this);
		ly_grade.setOnClickListener(this);

		txt_myClass.setOnClickListener(this);
		txt_allGrade.setOnClickListener(this);

		// The grade lists are filled once here, so the show type in effect at creation decides the
		// grid for the Activity's lifetime.
		if (OverallSituation.CurrentShowType == OverallSituation.showTypeYoueryuan) {

			Collections.addAll(gradeSList, gradeSYouer);
			Collections.addAll(gradeIDList, gradeIdYouer);

		} else {
			Collections.addAll(gradeSList, gradeS);
			Collections.addAll(gradeIDList, gradeId);
		}
		schoolid = getIntent().getLongExtra("schoolid", 0);
		
		// Must run before the first request: parseData and the handler call into adater, which
		// initList creates.
		initList();
		
		// 获取我的课程
		getSendVideoList();
	}

	/**
	 * Requests page sendPage of "my courses" (10 rows) when a network is available; otherwise
	 * shows a toast and nothing is sent.
	 */
	private void getSendVideoList() {
		if (Control.getSingleton().isNetworkAvailable(CourseVideoActivity.this)) {
			if (OkhttpRequest.getInstance() != null) {
				final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "getSendVideoList");

				// Clearing first keeps the filter keys of an earlier school-wide request out of
				// this request.
				map.clear();
				map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
				map.put("SessionKey", MarsControl.getSingleton().sessionKey);
				map.put("OS", "2");
				map.put("SchoolId", "" + MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
				map.put("Page", sendPage + "");
				map.put("PageSize", 10 + "");
				new Thread(new Runnable() {// 开启线程发送请求
							@Override
							public void run() {
								// Both code arguments are 1, which mHandler maps to "my courses"
								// parsing.
								OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 1);
							}
						}).start();
			}
		} else {
			Toast.makeText(CourseVideoActivity.this, getResources().getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Requests page `page` of the school-wide list with the current grade and subject filters; the
	 * reply arrives as message 2.
	 */
	private void getGradeSbjList() {
		if (Control.getSingleton().isNetworkAvailable(this)) {
			if (OkhttpRequest.getInstance() != null) {
				final String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "getVideoList");

				map.clear();
				map.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
				map.put("SessionKey", MarsControl.getSingleton().sessionKey);
				map.put("OS", "2");
				map.put("SchoolId", "" + MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
				// Sent as the numeric id, not the label: e.g. picking the grid cell at position 10
				// sends gradeIDList.get(10).
				map.put("GradeId", "" + gradeIdData);
				map.put("SubjectId", "" + subjectIdData);
				map.put("Page", "" + page);
				map.put("PageSize", 10 + "");
				DeviceUtil.logMsg(" gradeIdData :" + gradeIdData + " subjectIdData :" + subjectIdData + " page:"
						+ page);
				new Thread(new Runnable() {// 开启线程发送请求
							@Override
							public void run() {
								OkhttpRequest.getInstance().postInit(url, mHandler, map, 2, 2);
							}
						}).start();
			}

		} else {
			Toast.makeText(this, getResources().getString(R.string.doConnect), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a protobuf search with the current page, page size, school id and filters, and shows
	 * the loading dialog; the reply arrives in Event as command 303, whose success path dismisses
	 * the dialog.
	 */
	private void getStartData() {
		loading();
		ClientConnSchool.SearchCourseVideoRequest.Builder login = ClientConnSchool.SearchCourseVideoRequest.newBuilder();
		login.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		login.setPagesize(pagesize);
		login.setPage(page);
		login.setSchoolid(schoolid);
		login.setGrade(gradeIdData);
		login.setSubjectid(subjectIdData);
		byte[] buffer = login.build().toByteArray();
		// Command 303 here is the value Event switches on to read the matching response.
		MarsWrapple.marsSend(2, 303, buffer, buffer.length, "SearchCourseVideo");
	}

	/**
	 * Reads one page of the web API response into the list of the request it answers. The
	 * adapter is pointed at the current tab's list before rows are appended. RecordCount is read
	 * before Result, so a response without it throws and is only logged.
	 */
	private void parseData(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if(parseMyClass){
				sendMaxCount = json.getInt("RecordCount");
			}else{
				max_number = json.getInt("RecordCount");
			}
			adater.setList(isMyClass ? sendList : shiLuList);
			
			boolean result1 = json.getBoolean("Result");
			if (result1) {
				// A null Data array shows the empty-state text instead of the list;
				// notifyDataSetChanged still runs below.
				if (StringUtil.jsonValueIsNull(json, "Data")) {
					sliderLv.setVisibility(View.GONE);
					no_ke.setVisibility(View.VISIBLE);
				} else {
					JSONArray arr = json.getJSONArray("Data");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = arr.getJSONObject(i);
						CourseVideoBean svb = new CourseVideoBean();
						svb.setCourseId(object.getInt("ItemId"));
						svb.setTitle(object.getString("Title"));
						svb.setGradeName(object.getString("GradeName"));
						svb.setSubjectName(object.getString("SubjectName"));
						svb.setDuration(object.getInt("FileDuration"));
						svb.setView_count(object.getInt("BrowseCount"));
						svb.setCreator_name(object.getString("UserName"));
						svb.setLogo_res_url(object.getString("CoverPath"));
						svb.setFile_res_url(object.getString("FilePath"));
						// parseMyClass tells which request this response answers, so rows go
						// into that request's list even after a tab switch.
						if(parseMyClass){
							sendList.add(svb);
						}else{
							shiLuList.add(svb);
						}
					}

					sliderLv.setVisibility(View.VISIBLE);
					no_ke.setVisibility(View.GONE);
				}
				adater.notifyDataSetChanged();

			} else {

				// Only reached when Result is false; ErrCode is turned into a message by
				// CommonUtil.errorMsg.
				int errCode = json.getInt("ErrCode");
				Toast.makeText(this, CommonUtil.getInstance().errorMsg(errCode), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
		}

	}

	/**
	 * Handles replies delivered through EventBus; only events whose cls is this Activity and whose
	 * cmd is 303 are acted on.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(final EventBusPojo pojo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pojo.cls.equals(CourseVideoActivity.class)) {
					switch (pojo.cmd) {
					case 303:
						Log.e("dahui", "ChurchWorkActivity***********kCmdSearchSeatWorks_VALUE*****");
						ClientConnSchool.SearchCourseVideoResponse cb = (ClientConnSchool.SearchCourseVideoResponse) pojo.obj;

						switch (cb.getResult()) {
						case kCmdResultNone:
							Toast.makeText(CourseVideoActivity.this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultInputError:
							Toast.makeText(CourseVideoActivity.this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultServiceError:
							Toast.makeText(CourseVideoActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultSuccess:
							// The total replaces max_number, which onLoadingMore compares against
							// shiLuList.size() to decide whether another page exists.
							max_number = cb.getRecordcount();

							int i = cb.getListCount();
							if (i > 0) {

								java.util.List<ClientConnSchool.CourseVideoInfo> classList = cb.getListList();
								for (ClientConnSchool.CourseVideoInfo coureseId : classList) {
									Log.e("dahui", "getSubjectid---------" + coureseId.getSubjectid());
									CourseVideoBean vb = new CourseVideoBean();
									vb.setCourseId(coureseId.getCourseid());
									vb.setTitle(coureseId.getTitle());
									vb.setGrade(coureseId.getGrade());
									vb.setSubjectid(coureseId.getSubjectid());
									vb.setDuration(coureseId.getDuration());
									vb.setView_count(coureseId.getViewCount());
									vb.setCreator_name(coureseId.getCreatorName());
									vb.setLogo_res_url(coureseId.getLogoResUrl());
									vb.setFile_res_url(coureseId.getFileResUrl());
									// Rows from this path always go to the school-wide list,
									// whatever tab is shown.
									shiLuList.add(vb);
								}
								sliderLv.setVisibility(View.VISIBLE);
								no_ke.setVisibility(View.GONE);
							} else {
								sliderLv.setVisibility(View.GONE);
								no_ke.setVisibility(View.VISIBLE);
							}

							adater.notifyDataSetChanged();
							loadingFinish();
							hideFooter();
							hideFooter();
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			}
		});

	}

	// 初始化列表
	private void initList() {
		// The adapter starts on sendList because isMyClass starts true; tab switches and parseData
		// repoint it later.
		adater = new MyAdapter();
		adater.setList(sendList);
		sliderLv.setOnRefreshListener(CourseVideoActivity.this);
		sliderLv.setOnItemClickListener(new ListOnItem());
		sliderLv.setAdapter(adater);
		gradeAdapter = new GradeAdapter();
		grade_subject.setAdapter(gradeAdapter);
	}

	@Override
	public void onDownPullRefresh() {
		if(isMyClass){
			sendPage = 1;
			sendList.clear();
			sendMaxCount = 0;
			getSendVideoList();
		}else{
			page = 1;
			shiLuList.clear();
			max_number = 0;
			getGradeSbjList();
		}
		// The header is hidden as soon as the request starts, not when its reply arrives.
		hideHeader();
	}

	@Override
	public void onLoadingMore() {
		
		if(isMyClass){
			if(sendList.size() < sendMaxCount){
				sendPage ++;
				getSendVideoList();
			}else{
				Toast.makeText(CourseVideoActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
			}
		}else{
			if (shiLuList.size() < max_number) {
				page++;
				getGradeSbjList();
			} else {
				Toast.makeText(CourseVideoActivity.this, "没有更多数据！", Toast.LENGTH_SHORT).show();
			}
		}
		
		hideFooter();
	}

	/**
	 * The guard skips the call when the list has no header view; hideFooter below does the same
	 * for the footer.
	 */
	private void hideHeader() {
		if (sliderLv.getHeaderViewsCount() != 0)
			sliderLv.hideHeaderView();
	}

	private void hideFooter() {
		if (sliderLv.getFooterViewsCount() != 0)
			sliderLv.hideFooterView();
	}

	/**
	 * The dialog is kept in a static field of LoadProgressDialog, which loadingFinish dismisses if
	 * it was ever created.
	 */
	private void loading() {
		LoadProgressDialog.createDialog(CourseVideoActivity.this);
	}

	private void loadingFinish() {
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	/**
	 * Kept apart from map so a view-log request does not overwrite the parameters of a list
	 * request.
	 */
	private final Map<String, String> mapLog = new HashMap<String, String>();

	/**
	 * Posts a view-log entry for one course; the map is filled on the UI thread and sent from a
	 * new thread, and the reply reaches mHandler as message 4, which only logs.
	 */
	private void viewCourseVideoRequest(final long courseId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mapLog.clear();
				mapLog.put("UserId", "" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
				mapLog.put("SessionKey", MarsControl.getSingleton().sessionKey);
				mapLog.put("OS", "2");
				mapLog.put("ItemId", "" + courseId);

				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = ClientConnImp.getSingleton().NetQueryWebApi("schoolcoursevideo", "addShiLuLog");
						Log.e("dahui", "addShiLuLog==url===" + url);
						Log.e("dahui", "addShiLuLog==url===" + map.keySet().toString());
						OkhttpRequest.getInstance().postInit(url, mHandler, mapLog, 4, 4);
					}
				}).start();
			}
		});

	}

	// 装载数据类
	public class MyAdapter extends BaseAdapter {
		/**
		 * Points at sendList or shiLuList, whichever setList was last given; the name shadows the
		 * outer field of the same name.
		 */
		ArrayList<CourseVideoBean> shiLuList = null;

		/**
		 * Only swaps the reference; callers follow it with notifyDataSetChanged so the list
		 * redraws from the new source.
		 */
		public void setList(ArrayList<CourseVideoBean> shiLuList) {
			this.shiLuList = shiLuList;
		}

		@Override
		public int getCount() {
			return shiLuList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			View view = null;

			// Rows are read straight from the shared list; getItem and getItemId are not used, and
			// ListOnItem reads the lists itself.
			final CourseVideoBean course = shiLuList.get(position);

			if (convertView == null) {
				holder = new Holder();
				view = inflater.inflate(R.layout.course_video_list, null);
				// 初始化控件
				holder.result_item_image = (ImageView) view.findViewById(R.id.result_item_image);
				holder.result_item_title = (TextView) view.findViewById(R.id.result_item_title);
				holder.result_item_name = (TextView) view.findViewById(R.id.result_item_name);
				holder.result_item_ms = (TextView) view.findViewById(R.id.result_item_ms);
				holder.result_item_num = (TextView) view.findViewById(R.id.result_item_num);
				holder.result_item_time = (TextView) view.findViewById(R.id.result_item_time);
				
				
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}
			// 初始化控件数据
			holder.result_item_title.setText(course.getTitle());
			holder.result_item_name.setText(course.getCreator_name());
			// The play count is shown as "播放 N次", taken from BrowseCount or ViewCount depending on
			// which path loaded the row.
			holder.result_item_num.setText("播放 " + course.getView_count() + "次");

			holder.result_item_ms.setText(course.getGradeName() + " · " + course.getSubjectName());

			// Duration is in seconds and shown as mm:ss or h:mm:ss. For example, 7 gives "00:07"
			// and 125 gives "2:05".
			if (course.getDuration() < 60) {
				if (course.getDuration() < 10) {
					holder.result_item_time.setText("00:0" + course.getDuration());
				} else {
					holder.result_item_time.setText("00:" + course.getDuration());
				}
			} else if (course.getDuration() >= 60 && course.getDuration() < 3600) {
				if (course.getDuration() % 60 < 10) {
					holder.result_item_time.setText(course.getDuration() / 60 + ":0" + course.getDuration() % 60);
				} else {
					holder.result_item_time.setText(course.getDuration() / 60 + ":" + course.getDuration() % 60);
				}
			} else {
				// An hour or more: 3725 gives 3725/3600 = 1 hour, 125/60 = 2 minutes and 5
				// seconds, each padded below 10, so "1:02:05".
				if (course.getDuration() % 3600 / 60 < 10) {
					if (course.getDuration() % 3600 % 60 < 10) {
						holder.result_item_time.setText(course.getDuration() / 3600 + ":0" + course.getDuration() % 3600
								/ 60 + ":0" + course.getDuration() % 3600 % 60);
					} else {
						holder.result_item_time.setText(course.getDuration() / 3600 + ":0" + course.getDuration() % 3600
								/ 60 + ":" + course.getDuration() % 3600 % 60);
					}
				} else {
					if (course.getDuration() % 3600 % 60 < 10) {
						holder.result_item_time.setText(course.getDuration() / 3600 + ":" + course.getDuration() % 3600
								/ 60 + ":0" + course.getDuration() % 3600 % 60);
					} else {
						holder.result_item_time.setText(course.getDuration() / 3600 + ":" + course.getDuration() % 3600
								/ 60 + ":" + course.getDuration() % 3600 % 60);
					}
				}
			}
			// The cover image is loaded from the row's logo URL into the recycled ImageView each
			// time the row is bound.
			CommonUtil.getInstance().setHttpImage(CourseVideoActivity.this, course.getLogo_res_url(),
					holder.result_item_image);

			return view;
		}

	}

	// 视图数据装载类
	class Holder {
		private ImageView result_item_image;
		private TextView result_item_title;
		private TextView result_item_name;
		private TextView result_item_ms;
		private TextView result_item_num;
		private TextView result_item_time;
	}

	@Override
	protected void onDestroy() {
		// Unregisters from EventBus and removes this Activity from OverallSituation.contextList,
		// undoing what onCreate did on the logged-in path.
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		EventBus.getDefault().unregister(CourseVideoActivity.this);
		OverallSituation.contextList.remove(CourseVideoActivity.this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Handles tab switches, the back button and the two filter bars; the grade and subject
		// panels share one grid, so opening one closes the other.
		switch (v.getId()) {

		case R.id.txt_myClass:
			
			// Switching to "my courses" hides the filter bars and shows the rows already loaded,
			// or the empty text if sendList has none; nothing is requested.
			if(!isMyClass){
				isMyClass = true;
				txt_myClass.setTextColor(getResources().getColor(R.color.green_title));
				txt_allGrade.setTextColor(getResources().getColor(R.color.font_gray));
				ly_grade.setVisibility(View.GONE);
				xueke_lin.setVisibility(View.GONE);
				adater.setList(sendList);
				adater.notifyDataSetChanged();
				sliderLv.setVisibility(sendList.isEmpty() ? View.GONE : View.VISIBLE);
				no_ke.setVisibility(sendList.isEmpty() ? View.VISIBLE : View.GONE);
			}
			
			hideGradeAndSubjectView();
			
			break;
			
		case R.id.txt_allGrade:
			
			// Switching to the school-wide tab shows the filter bars and fetches page 1 only the
			// first time; after that the rows already loaded are reused.
			if(isMyClass){
				isMyClass = false;
				txt_myClass.setTextColor(getResources().getColor(R.color.font_gray));
				txt_allGrade.setTextColor(getResources().getColor(R.color.green_title));
				ly_grade.setVisibility(View.VISIBLE);
				xueke_lin.setVisibility(View.VISIBLE);
				
				if(shiLuList.size() == 0){
					getGradeSbjList();
				}else{
					sliderLv.setVisibility(shiLuList.isEmpty() ? View.GONE : View.VISIBLE);
					no_ke.setVisibility(shiLuList.isEmpty() ? View.VISIBLE : View.GONE);
					adater.setList(shiLuList);
					adater.notifyDataSetChanged();
				}
			}
			
			hideGradeAndSubjectView();
			
			
			break;
		case R.id.main_header_back:
			finish();
			break;
		// Toggles the grade panel: isClassName is true while it is open. Opening it closes the
		// subject panel, loads grade labels into the grid and sets isSige to 1.
		case R.id.ly_grade:
			if (isClassName == true) {
				isClassName = false;
				hindGread(class_name, class_ima);
				if (shiLuList.size() == 0) {
					no_ke.setVisibility(View.VISIBLE);
				}
			} else {
				// The current label is kept so GradeAdapter can highlight the cell whose text
				// matches it.
				nameString = class_name.getText().toString();
				isMyName = false;
				hindGread(my_class_name,my_class_ima);
				isSige = 1;
				gradeAdapter.setConrent(gradeSList);
				gradeAdapter.notifyDataSetChanged();
				isClassName = true;
				no_ke.setVisibility(View.GONE);
				grade_subject_name.setText("年级筛选");
				showGread(class_name, class_ima);
			}
			break;
		case R.id.xueke_lin:
			// A subject can be chosen only once a grade other than "全部" (the first entry of both
			// grade lists) is set, because the subject list is built from that grade.
			if (class_name.getText().toString().equals("年级") || class_name.getText().toString().equals("全部")) {
				Toast.makeText(CourseVideoActivity.this, "请先选择年级。", Toast.LENGTH_SHORT).show();

			} else {
				if (isMyName == true) {
					isMyName = false;
					hindGread(my_class_name, my_class_ima);
					if (shiLuList.size() == 0) {
						no_ke.setVisibility(View.VISIBLE);
					}
				} else {
					// Opening the subject panel closes the grade panel, loads the subjects of the
					// chosen grade into the grid and sets isSige to 2; the title depends on the
					// show type.
					nameString = my_class_name.getText().toString();
					isClassName = false;
					hindGread(class_name, class_ima);
					isSige = 2;
					gradeAdapter.setConrent(subjectSList);
					gradeAdapter.notifyDataSetChanged();
					isMyName = true;
					no_ke.setVisibility(View.GONE);
					if (OverallSituation.CurrentShowType == OverallSituation.showTypeYoueryuan) {
						grade_subject_name.setText("教材筛选");
					} else {
						grade_subject_name.setText("科目筛选");
					}
					showGread(my_class_name, my_class_ima);
				}
			}

			break;
		}
	}

	
	/**
	 * Closes whichever filter panel is open when the tab changes; in the else branch both panels
	 * are closed and nameString is set to the grade label.
	 */
	private void hideGradeAndSubjectView() {
		if (isClassName == true) {
			isClassName = false;
			hindGread(class_name, class_ima);
		} else {
			nameString = class_name.getText().toString();
			isMyName = false;
			hindGread(my_class_name,my_class_ima);
			hindGread(class_name, class_ima);
		}
	}
	private String nameString = "";
	private int isSige = 0;// 1是年级2是科目
	// 在点击年级的时候调用一次
	private void getSubjectData() {
		// Resets the subject to 0 and the subject bar text, then rebuilds the subject lists from
		// newSubjectList and reloads page 1 with the new grade.
		subjectIdData = 0;
		if (OverallSituation.CurrentShowType == OverallSituation.showTypeYoueryuan) {
			my_class_name.setText("教材");
		} else {
			my_class_name.setText("学科");
		}
		subjectSList.clear();
		subjectIDList.clear();
		// A null result leaves the subject lists empty, so the subject panel shows no cells.
		if (newSubjectList != null) {
			for (SchoolSubject subject : newSubjectList) {

				subjectSList.add(subject.getName());
				subjectIDList.add(subject.getId());
				Log.e("dahui", subject.getName() + "-----------------" + subject.getId());
			}
		}

		onDownPullRefresh();
		

	}

	/**
	 * isMyClass tracks the visible tab; parseMyClass the tab the reply being parsed belongs to;
	 * isClassName and isMyName whether the grade or subject panel is open.
	 */
	private boolean isMyClass = true;
	private boolean parseMyClass = true;
	private boolean isClassName = false;
	private boolean isMyName = false;

	/**
	 * Marks the bar as closed and hides the shared grid and the line_yy overlay, whose click is
	 * handled by onClick.
	 */
	private void hindGread(TextView textView, ImageView view) {
		textView.setSelected(false);
		view.setImageDrawable(getResources().getDrawable(R.drawable.notice_xia));
		grade_subject_layout.setVisibility(View.GONE);
		line_yy.setVisibility(View.GONE);
	}

	/**
	 * Marks the bar as open and shows the shared grid and overlay; the caller has already loaded
	 * the grid's content.
	 */
	private void showGread(TextView textView, ImageView view) {
		textView.setSelected(true);
		view.setImageDrawable(getResources().getDrawable(R.drawable.notice_shang));
		grade_subject_layout.setVisibility(View.VISIBLE);
		line_yy.setVisibility(View.VISIBLE);
	}

	class GradeHolder {
		private TextView grade_text;
	}

	/**
	 * Grid adapter for both filter panels; setConrent swaps between gradeSList and subjectSList,
	 * and isSige decides what a tap means.
	 */
	public class GradeAdapter extends BaseAdapter {
		private ArrayList<String> conrent;

		public void setConrent(ArrayList<String> conrent) {
			this.conrent = conrent;
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid, which is the state before either panel is first
			// opened.
			return conrent == null ? 0 : conrent.size();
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
			GradeHolder holder = null;
			View view = null;

			if (convertView == null) {
				holder = new GradeHolder();
				view = inflater.inflate(R.layout.micro_class_grade, null);
				holder.grade_text = (TextView) view.findViewById(R.id.grade_text);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (GradeHolder) view.getTag();

			}

			holder.grade_text.setText(conrent.get(position));
			// A cell is drawn as selected when its text equals the label that was shown when the
			// panel was opened.
			if (nameString.equals(conrent.get(position))) {
				holder.grade_text.setSelected(true);
				holder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
			} else {
				holder.grade_text.setSelected(false);
				holder.grade_text.setTextColor(getResources().getColor(R.color.prompt));
			}

			final GradeHolder finalholder = holder;

			// 点击事件
			holder.grade_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// grade_text_view remembers the last tapped cell so its highlight can be
					// cleared when another cell is tapped.
					if (grade_text_view != null) {
						grade_text_view.setSelected(false);
						grade_text_view.setTextColor(getResources().getColor(R.color.prompt));
					}

					finalholder.grade_text.setSelected(true);
					finalholder.grade_text.setTextColor(getResources().getColor(R.color.font_color_white));
					grade_text_view = finalholder.grade_text;

					switch (isSige) {

					case 1:
						hindGread(class_name, class_ima);
						isClassName = false;
						class_name.setText(conrent.get(position));
						// Grade ids come from the list index-aligned with the labels, so the
						// kindergarten and school grids send different ids for the same position.
						gradeIdData = gradeIDList.get(position);
						// Grade 0 clears the subject filter and subject list and reloads at once,
						// since there are no subjects to fetch for it.
						if (gradeIdData == 0) {
							subjectIdData = 0;
							if (OverallSituation.CurrentShowType == OverallSituation.showTypeYoueryuan) {
								my_class_name.setText("教材");
							} else {
								my_class_name.setText("学科");
							}
							subjectSList.clear();
							subjectIDList.clear();
							onDownPullRefresh();

						} else {
							// Any other grade fetches its subjects, and getSubjectData resets the
							// subject filter and reloads page 1.
							newSubjectList = CommonUtil.getInstance().getSbjByGd(gradeIdData);
							getSubjectData();
						}

						break;
					case 2:
						isMyName = false;
						my_class_name.setText(conrent.get(position));
						hindGread(my_class_name, my_class_ima);

						// The subject id is read from the list index-aligned with the shown
						// labels, then the list reloads from page 1 with it.
						subjectIdData = subjectIDList.get(position);

						onDownPullRefresh();
						break;
					}
				}
			});
			return view;
		}
	}

	/**
	 * The cell last tapped in the grid, shared across both panels.
	 */
	private TextView grade_text_view;

	/**
	 * Opens the player for the tapped row of the visible tab's list.
	 */
	class ListOnItem implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CourseVideoBean course;
			if(isMyClass){
				// The code treats position 0 as the list's header row, so one is subtracted to
				// index the data list.
				course = sendList.get(position-1);
			}else{
				course = shiLuList.get(position-1);
			}

			Intent intent = new Intent(CourseVideoActivity.this,ClassLessonPlayActivity_2.class);
			// The course id is cast to int for the player's extra, and the duration in seconds is
			// passed along.
			intent.putExtra("weike_id",(int)course.getCourseId());
			intent.putExtra("duiation", course.getDuration());
			intent.putExtra("videotype",OverallSituation.videoTypeCourseVideo);
			startActivity(intent);
			
		}
	}

}
