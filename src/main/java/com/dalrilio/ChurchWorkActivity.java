/*
 * Lists seat-work assignments for the logged-in user, and teachers can also delete them.
 * getWorkData sends a paged search request over MarsWrapple, and the reply comes back through the
 * EventBus Event handler, which appends the rows to seatWorkViews and refreshes MyAdapter.
 * Teachers filter by class and students by subject. The chosen id is kept in itemid and can be
 * picked either in the GradeAdapter grid or in option_list, which a 3D flip swaps in for the work
 * list. A pull-down refresh or a new filter resets page to 1 and clears the list before fetching
 * again, because each reply is appended rather than replacing the list.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.velnora.cb.business_proto.ClientConnSchool.DeleteSeatWorkRequest;
import com.velnora.cb.business_proto.ClientConnSchool.DeleteSeatWorkResponse;
import com.velnora.cb.business_proto.ClientConnSchool.SearchSeatWorksRequest;
import com.velnora.cb.business_proto.ClientConnSchool.SeatWorkInfo;
import com.velnora.cb.business_proto.ClientConnSchool.SeatWorkStatus;
import com.velnora.cb.business_proto.ClientConnSchool.SeatWorkView;
import com.velnora.cb.business_proto.ClientConnSchool.TeachInfo;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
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
import com.renlelin.util.PullPraser;
import com.renlelin.util.PullPraser_New;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for one user's seat works; it also acts as the option list's item-click listener and the
 * work list's refresh and load-more listener.
 */
@SuppressLint("InflateParams")
public class ChurchWorkActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	public TextView main_header_name;
	/** 课后诊断主页面 */
	/** 管理按钮 */
	private TextView work_administration;
	/** 班级框 */
	private LinearLayout work_add_layout;
	/** 科目框 */
	private LinearLayout word_choice_layout;
	/** 班级 */
	private TextView work_identity;
	/** 全部科目 */
	private TextView work_choice;
	/*** 上旋板框 */
	private FrameLayout framelayout_rotate;
	/** 上旋板 */
	private ListView option_list;
	/** 班级/科目名 */
	private ArrayList<String> gradeClassList = new ArrayList<String>();
	/*** 当前旋转listview */
	private ListView lin_StartAnim;
	/** 所有成绩 */
	private TextView work_achievement_cumulative;
	/** 上下拉切换图标 */
	public ImageView work_choice_im;
	/** 取消 */
	private TextView work_cancel;
	/** 删除 */
	private Button work_del;
	/**
	 * Every row loaded so far, across all pages fetched since the last reset; MyAdapter, the row
	 * click handler and deleteMsg all index into this list.
	 */
	ArrayList<ChurchWorkBean> seatWorkViews = new ArrayList<ChurchWorkBean>();
	/** 适配器 */
	public MyAdapter myAdapter;
	/** listview */
	private SilderListView2 work_list;
	/**
	 * Shared click handler for the header controls, the delete and cancel buttons, the filter grid
	 * toggle and the flip triggers.
	 */
	private ClickListener clickListener;
	/**
	 * True while teacher manage mode is on; it makes MyAdapter show the per-row checkboxes.
	 */
	private boolean administration = false;
	public PullPraser pullPraser;
	private PullPraser_New praser;
	/**
	 * Positions of the checked rows, stored as strings; getView reads it to restore each checkbox
	 * on recycled views.
	 */
	private ArrayList<String> checkBoxList = new ArrayList<String>();
	/**
	 * Work ids of the checked rows, as strings, kept in step with checkBoxList; work_del parses
	 * them into the delete request.
	 */
	private ArrayList<String> checkItemIdList = new ArrayList<String>();
	private StringBuffer stringBuffer = new StringBuffer();
	/** 科目名称数组 */
	public String subject_text[];
	/**
	 * Static pointer to the live instance, used as the Context for intents, dialogs and adapters;
	 * onDestroy sets it back to null.
	 */
	public static ChurchWorkActivity churchWorkActivity;
	private ArrayList<String> list;
	private LayoutInflater inflater;
	/** Duration of the flip, in ms. */
	int mDuration = 300;
	/**
	 * Pivot of the 3D flip, taken as half of framelayout_rotate's size when the first flip starts.
	 */
	float mCenterX = 0;
	float mCenterY = 0;
	float mDepthZ = 310;
	/**
	 * Count of completed view swaps; SwapViews shows the work list when the count is even and the
	 * option list when it is odd.
	 */
	int mIndex = 0;
	/**
	 * 0 when the next flip should leave the work list, and 1 when it should leave the option list.
	 */
	private int backFlat = 0;
	private String[] gradeArray;
	private TextAdapter optionAdapter;
	/**
	 * True while the grade/subject grid panel is open; it makes the result_grade_layout click
	 * close the panel instead.
	 */
	private boolean isClassName = false;
	/**
	 * Label of the current filter, copied from result_time when the grid opens so GradeAdapter can
	 * highlight the matching cell.
	 */
	private String nameString = "";
	/**
	 * Sent in every search request; it is set from the teacher's school info only for teachers, so
	 * for other users it stays 0.
	 */
	private int schoolid = 0;
	private RelativeLayout line_yy;
	private MyGridView grade_subject;
	private GradeAdapter gradeAdapter;
	private ArrayList<SchoolSubject> subjectArray;
	private TextView grade_text_view;
	private LinearLayout grade_subject_layout;
	private RelativeLayout result_grade_layout;
	private ImageView result_grade_img;
	private TextView result_time;
	private TextView content_no;
	/**
	 * Class id for teachers or subject id for students; 0 means no filter, and getWorkData then
	 * leaves the field out of the request.
	 */
	private int itemid = 0;
	/**
	 * One-based page number of the next request; each page holds 15 rows.
	 */
	private int page = 1;
	/**
	 * Guard so load-more asks for only one page at a time; it is set to true again only in the
	 * success branch of the 404 reply.
	 */
	private boolean isLoadingMore = true;
	/**
	 * Total record count reported by the server, used to decide whether load-more has more pages;
	 * deleteMsg lowers it by the number of deleted ids.
	 */
	public long noticeSize = 0;
	/**
	 * getCount resets this to 0 and getView adds one for each student row it binds as not
	 * submitted.
	 */
	public int new_task_num = 0;
	int resouceid = 0;

	/**
	 * Class ids in the same order as gradeClassList, with 0 at index 0 for the "所有班级" entry, so a
	 * list position can be used directly for teachers.
	 */
	public ArrayList<Integer> arrayListNum = new ArrayList<Integer>();
	/**
	 * Subject ids for students with no placeholder entry, so list position p maps to index p - 1.
	 */
	public ArrayList<Integer> gradeClassID = new ArrayList<Integer>();
	/**
	 * Student grade used to filter subjects; it stays 0 until the user's school info is present.
	 */
	int grade = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a login the activity only calls programClear and skips all setup, including the
		// EventBus registration.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.churchwork);
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.font_color_white));
			// The static pointer has to be set before initView, because the adapters and the first
			// request use it as their Context.
			churchWorkActivity = this;
			inflater = LayoutInflater.from(this);
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("课后诊断");
			main_header_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ChurchWorkActivity.this.finish();
				}
			});
			praser = OverallSituation.praserNew;
			this.praser.getName(this);
			pullPraser = OverallSituation.praser;
			this.pullPraser.getName(this);
			// Registration must come before initView, which already sends the first search request
			// whose reply reaches Event.
			EventBus.getDefault().register(this);
			gradeArray = getResources().getStringArray(R.array.school_grade_2);
			OverallSituation.ZIZHUXUEXI = false;
			initView();
			initData();
			subject_text = getResources().getStringArray(
					R.array.subject_arr);
			list = new ArrayList<String>(Arrays
					.asList(subject_text));
		}
		// super.onCreate runs after the setup, on both paths.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Wires the filter panel: it builds the option lists first so GradeAdapter and option_list
	 * have data, then hooks the toggle and the dimmed backdrop to clickListener.
	 */
	private void initViewNew() {
		grade_subject = (MyGridView) this.findViewById(R.id.grade_subject);
		grade_subject_layout = (LinearLayout) this
				.findViewById(R.id.grade_subject_layout);
		gradeAdapter = new GradeAdapter();
		initOptionData();
		result_grade_layout = (RelativeLayout) this
				.findViewById(R.id.result_grade_layout);
		result_grade_layout.setOnClickListener(clickListener);
		result_grade_img = (ImageView) this.findViewById(R.id.result_grade_img);
		result_time = (TextView) this.findViewById(R.id.result_time);
		line_yy = (RelativeLayout) this.findViewById(R.id.line_yy);
		line_yy.setOnClickListener(clickListener);
		content_no = (TextView) this.findViewById(R.id.content_no);
	}

	/**
	 * Closes the filter panel: it enables the add button again, shows the manage button and hides
	 * the grid and backdrop.
	 */
	private void hindGread(TextView text_view, ImageView imvw) {
		work_add_layout.setEnabled(true);
		work_administration.setVisibility(View.VISIBLE);
		imvw.setImageDrawable(getResources().getDrawable(
				R.drawable.search_grade_up));
		grade_subject_layout.setVisibility(View.GONE);
		line_yy.setVisibility(View.GONE);
	}

	/**
	 * Opens the filter panel; while it is open, adding work is disabled and the manage button is
	 * hidden.
	 */
	private void showGread(TextView text_view, ImageView imvw) {
		work_add_layout.setEnabled(false);
		work_administration.setVisibility(View.GONE);
		imvw.setImageDrawable(getResources().getDrawable(
				R.drawable.search_grade_down));
		grade_subject_layout.setVisibility(View.VISIBLE);
		line_yy.setVisibility(View.VISIBLE);
	}

	/**
	 * 控件
	 */
	private void initView() {
		work_administration = (TextView) findViewById(R.id.work_administration);
		work_add_layout = (LinearLayout) findViewById(R.id.work_add_layout);
		word_choice_layout = (LinearLayout) findViewById(R.id.word_choice_layout);
		work_identity = (TextView) findViewById(R.id.work_identity);
		work_choice = (TextView) findViewById(R.id.work_choice);
		work_achievement_cumulative = (TextView) findViewById(R.id.work_achievement_cumulative);
		work_choice_im = (ImageView) findViewById(R.id.work_choice_im);
		work_cancel = (TextView) findViewById(R.id.work_cancel);
		work_del = (Button) findViewById(R.id.work_del);
		work_list = (SilderListView2) findViewById(R.id.work_list);
		myAdapter = new MyAdapter();
		work_list.setOnRefreshListener(this);
		work_list.setAdapter(myAdapter);
		framelayout_rotate = (FrameLayout) findViewById(R.id.framelayout_rotate);
		option_list = (ListView) findViewById(R.id.option_list);
		option_list.setOnItemClickListener(this);
		clickListener = new ClickListener();
		work_administration.setOnClickListener(clickListener);
		work_cancel.setOnClickListener(clickListener);
		work_add_layout.setOnClickListener(clickListener);
		work_del.setOnClickListener(clickListener);
		work_choice.setOnClickListener(clickListener);
		work_achievement_cumulative.setOnClickListener(clickListener);
		work_choice_im.setOnClickListener(clickListener);

		// schoolid has to be set before initViewNew and getWorkData, because the first request is
		// built from it.
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			schoolid = (int) MarsControl.getSingleton().teachSchoolInfoResponse
					.getSchoolid();
		}
		initViewNew();
		getWorkData();

		work_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of seatWorkViews, so the bean index is position -
				// 1; position 1 is the first work.
				final ChurchWorkBean workView = seatWorkViews.get(position - 1);
				if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getIsTeacher()) {
					Intent intent = new Intent(churchWorkActivity,
							InterspaceActivity.class);
					intent.putExtra("sign", 9);
					intent.putExtra("workid", workView.getId());
					ChurchWorkActivity.this.startActivity(intent);
				} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
						.getIsStudent()) {
					// A student opens the work directly when the status is 3, or 2 with no time
					// left; otherwise a dialog asks first whether to answer now.
					if (workView.getStatus() == 3
							|| (workView.getStatus() == 2 && workView
									.getLeft_time_sec() <= 0)) {
						Intent intent = new Intent(churchWorkActivity,
								InterspaceActivity.class);
						intent.putExtra("sign", 9);
						intent.putExtra("workid", workView.getId());
						ChurchWorkActivity.this.startActivity(intent);
					} else {
						// This is the same condition the adapter shows as "已提交".
						Log.e("yang", "workID201111.:-------" + workView.getId());
						OverallSituation.deleteDialog = new DeleteDialog(
								churchWorkActivity, R.style.dialog, "是否现在答题？",
								20, workView.getId());
						OverallSituation.deleteDialog
								.setCanceledOnTouchOutside(false);
						OverallSituation.deleteDialog.show();
					}
				}
			}

		});
	}

	/**
	 * Runs on the main thread; it only handles events whose cls is this activity and switches on
	 * the command, 404 for search and 406 for delete.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(final EventBusPojo pojo) {
		ChurchWorkActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (pojo.cls.equals(ChurchWorkActivity.class)) {
					switch (pojo.cmd) {
					case 404:
						Log.e("dahui",
								"ChurchWorkActivity***********kCmdSearchSeatWorks_VALUE*****");
						ClientConnSchool.SearchSeatWorksResponse workResponse = (ClientConnSchool.SearchSeatWorksResponse) pojo.obj;
						switch (workResponse.getResult()) {
						case kCmdResultNone:
							loadingFinish();
							Toast.makeText(ChurchWorkActivity.this, "服务调用失败 ",
									Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultSuccess:// "查询老师布置的作业成功"
							// The record count, not the page size, bounds load-more; for example,
							// with 40 records the pages hold 15, 30 and then 40 rows, and after
							// that no further page is requested.
							noticeSize = workResponse.getRecordcount();
							Log.e("dahui",
									"ChurchWorkActivity***********noticeSize*****"
											+ noticeSize);
							// Each SeatWorkView is flattened into a ChurchWorkBean: counts from
							// the view, details from its SeatWorkInfo and the user's own status
							// and score from getMyStatus.
							for (SeatWorkView workViews : workResponse
									.getListList()) {
								ChurchWorkBean workbean = new ChurchWorkBean();
								workbean.setFinish_studentnum(workViews
										.getFinishStudentnum());
								workbean.setAll_studentnum(workViews
										.getAllStudentnum());
								SeatWorkInfo workInfo = workViews
										.getSeatworkInfo();
								workbean.setId((int) workInfo.getSeatworkid());
								workbean.setGrade(workInfo.getGrade());
								workbean.setSendtoclasses(workInfo
										.getSendtoClasses());
								workbean.setSubject_name(CommonUtil
										.getInstance().getSbjNameBySbjId(
												workInfo.getSubjectid()));
								workbean.setKnowledgepoint_id(workInfo
										.getKnowledgepointId());
								workbean.setTitile(workInfo.getTitile());
								Log.e("dahui",
										"ChurchWorkActivity***********workInfo.getTitile()*****"
												+ workInfo.getTitile());
								Log.e("dahui",
										"ChurchWorkActivity***********workInfo.getKnowledgepointId()*****"
												+ workInfo
														.getKnowledgepointId());
								Log.e("dahui",
										"ChurchWorkActivity***********workInfo.subjectid()*****"
												+ workInfo.getSubjectid());
								workbean.setTime_limit_second(workInfo
										.getTimeLimitSecond());
								workbean.setSendtime(workInfo.getSendtime());
								workbean.setTiku(workInfo.getTikuValue());
								workViews.getTeacherInfo();
								SeatWorkStatus workStatus = workViews.getMyStatus();
								workbean.setStatus(workStatus.getStatusValue());
								workbean.setLeft_time_sec(workStatus
										.getLeftTimeSec());
								workbean.setScore(workStatus.getScore());
								seatWorkViews.add(workbean);
							}
							// Shows the empty-content text instead of the list when no rows have
							// been loaded.
							if(seatWorkViews.size() > 0){
								content_no.setVisibility(View.GONE);
								work_list.setVisibility(View.VISIBLE);
							}else{
								content_no.setVisibility(View.VISIBLE);
								work_list.setVisibility(View.GONE);
							}
							myAdapter.notifyDataSetChanged();
							// Re-arms load-more now that this page has arrived.
							isLoadingMore = true;
							loadingFinish();
							hideFooter();
							hideFooter();
							break;
						case kCmdResultServiceError:
							loadingFinish();
							Toast.makeText(ChurchWorkActivity.this, "获取数据失败",
									Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultInputError:
							loadingFinish();
							Toast.makeText(ChurchWorkActivity.this,
									"传入数据格式错误或不合法", Toast.LENGTH_SHORT)
									.show();
							break;
						default:
							break;
						}
						break;
					case 406:
						Log.e("dahui",
								"ChurchWorkActivity***********kCmdDeleteSeatWork_VALUE*****");
						DeleteSeatWorkResponse deleteSeatWorkResponse = (DeleteSeatWorkResponse) pojo.obj;
						switch (deleteSeatWorkResponse.getResult()) {
						case kCmdResultNone:
							Toast.makeText(ChurchWorkActivity.this, "服务调用失败 ",
									Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultSuccess:// "作业删除成功"
							deleteMsg();
							Toast.makeText(ChurchWorkActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultServiceError:
							Toast.makeText(ChurchWorkActivity.this, "删除失败",
									Toast.LENGTH_SHORT).show();
							break;
						case kCmdResultInputError:
							Toast.makeText(ChurchWorkActivity.this,
									"传入数据格式错误或不合法", Toast.LENGTH_SHORT)
									.show();
							break;
						default:
							break;
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * Applies a new filter: it shows the name, stores the id, restarts at page 1 and empties the
	 * list before fetching, since replies are appended.
	 */
	public void workOption(String name, int id) {
		work_choice.setText(name);
		System.out.println("************" + id);
		itemid = id;
		page = 1;
		seatWorkViews.clear();
		myAdapter.notifyDataSetChanged();
		getWorkData();
	}

	/**
	 * 获取作业信息
	 */
	private void getWorkData() {
		// Only with a network connection: it shows the progress dialog, builds a
		// SearchSeatWorksRequest for the current page and filter, and sends it as command 404; the
		// rows arrive later in Event.
		if (Control.getSingleton().isNetworkAvailable(this)) {
			loading();
			SearchSeatWorksRequest.Builder builder = SearchSeatWorksRequest
					.newBuilder();// 请求
			builder.setUserid(MarsControl.getSingleton().LoginRenlelin
					.getUserinfo().getUserid());
			builder.setPagesize(15);
			builder.setPage(page);
			if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getIsTeacher()) {
				builder.setBeTeacher(true);// 判断老师、学生
				// The same itemid means a class id for teachers and a subject id for students.
				if (itemid > 0) {
					builder.setClassid(itemid);
				}
			} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getIsStudent()) {
				builder.setBeTeacher(false);
				if (itemid > 0) {
					builder.setSubjectid(itemid);
				}
			}
			builder.setSchoolid(schoolid);

			SearchSeatWorksRequest request = builder.build();
			Log.e("dahui", "requestrequestrequest=====" + builder.toString());
			byte[] s = request.toByteArray();
			// Sends the serialized request over MarsWrapple, passing the byte array together with
			// its length.
			MarsWrapple.marsSend(
					2,
					404,
					s,
					s.length,
					"SearchSeatWorks");
		} else {
			Toast.makeText(churchWorkActivity, "当前没有可用网络！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** 数据 */
	private void initData() {
		// Teachers see the add and manage controls and a class filter, students see a subject
		// filter only, and any other user sees neither.
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			work_add_layout.setVisibility(View.VISIBLE);
			work_identity.setText("班级:");
			work_administration.setVisibility(View.VISIBLE);
		} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
				.getIsStudent()) {
			work_administration.setVisibility(View.GONE);
			work_add_layout.setVisibility(View.GONE);
			work_identity.setText("科目:");
		} else {
			work_add_layout.setVisibility(View.GONE);
			word_choice_layout.setVisibility(View.GONE);
			work_administration.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDownPullRefresh() {
		// Resets paging and the cached total before clearing the list, so the fresh first page
		// starts from an empty state.
		page = 1;
		noticeSize = 0;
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
		Log.e("dahui", seatWorkViews.size() + "--onLoadingMore---" + noticeSize);
		// Asks for the next page only if no request is in flight and fewer rows are loaded than
		// the server total.
		if (isLoadingMore) {
			isLoadingMore = false;
			if (seatWorkViews.size() < noticeSize) {
				page++;
				getWorkData();
			}
		}
		hideFooter();
	}

	/** Progress Dialog */
	private void loading() {
		LoadProgressDialog.createDialog(churchWorkActivity);
	}

	/** Progress Dialog dismiss */
	private void loadingFinish() {
		// Dismisses the progress dialog only if one has been created.
		if (LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
	}

	/**
	 * Binds seatWorkViews to the work list rows; each row's checkbox selection lives in
	 * checkBoxList rather than in the bean.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// new_task_num is reset here, before the rows are bound again.
			new_task_num = 0;
			return seatWorkViews.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean; callers read seatWorkViews directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Picks the subject icon by the subject's index in subject_arr; a name not in the array
		 * gets the last icon in SUBJECT_RES_IDS_new.
		 */
		private void getResouceid(String subjectName) {
			if (list.contains(subjectName)) {
				resouceid = DrawableArray.SUBJECT_RES_IDS_new[list
						.indexOf(subjectName)];
			} else {
				// For example, with 10 icons an unknown subject uses index 9.
				resouceid = DrawableArray.SUBJECT_RES_IDS_new[DrawableArray.SUBJECT_RES_IDS_new.length - 1];
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The convertView is reused through Holder when it can be, so every field below is set
			// on each call to clear values left from a recycled row.
			final ChurchWorkBean workView = seatWorkViews.get(position);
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
			getResouceid(workView.getSubject_name());
			holder.churchwork_head.setBackgroundResource(resouceid);
			
			// Appending "000" scales sendtime by 1000 in text form before formatting; for example,
			// 1500 becomes "1500000".
			holder.churchwork_date.setText(CommonUtil.getInstance()
					.getStringTimestamp("MM-dd HH:mm",
							workView.getSendtime() + "000"));
			holder.churchwork_number.setText(workView.getFinish_studentnum()
					+ "");
			holder.churchwork_numbersize.setText(workView.getAll_studentnum()
					+ "");
			holder.churchwork_class.setText(workView.getSendtoclasses() + "班");
			holder.churchwork_grade.setText(CommonUtil.getInstance()
					.gradeChange(workView.getGrade()));

			// An empty title shows the default "练习题" label in either tiku branch; otherwise the
			// title is shown as is.
			if (workView.getTiku() == 0) {
				if (workView.getTitile().equals("")) {
					holder.churchwork_name.setText("练习题");
				} else {
					holder.churchwork_name.setText(workView.getTitile());
				}
			} else {
				if (workView.getTitile().equals("")) {
					holder.churchwork_name.setText("练习题");
				} else {
					holder.churchwork_name.setText(workView.getTitile());
				}
			}

			// Teachers see a checkbox, visible in manage mode and INVISIBLE otherwise; students
			// see a submitted/not-submitted label instead.
			if (MarsControl.getSingleton().LoginRenlelin.getUserinfo()
					.getIsTeacher()) {
				holder.churchwork_state.setVisibility(View.GONE);
				if (administration) {
					holder.churchwork_category.setVisibility(View.VISIBLE);
				} else {
					holder.churchwork_category.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.churchwork_state.setVisibility(View.VISIBLE);
				holder.churchwork_category.setVisibility(View.GONE);
				if (workView.getStatus() == 3
						|| (workView.getStatus() == 2 && workView
								.getLeft_time_sec() <= 0)) {
					holder.churchwork_state.setText("已提交"); // 已提交
					holder.churchwork_state.setTextColor(getResources().getColor(R.color.green_title));
				} else {
					holder.churchwork_state.setText("未提交");
					holder.churchwork_state.setTextColor(getResources().getColor(R.color.red));
					new_task_num++;
				}
			}

			// The checked state is restored from checkBoxList by position, because recycled
			// checkboxes keep their last state.
			if (checkBoxList.contains(position + "")) {
				holder.churchwork_category.setChecked(true);
			} else {
				holder.churchwork_category.setChecked(false);
			}

			// The row position is stored as the checkbox id so the click handler below can read
			// which row was toggled.
			holder.churchwork_category.setId(position);
			holder.churchwork_category.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View checkView) {
					// Toggles the row in both selection lists together, the position in
					// checkBoxList and the work id in checkItemIdList.
					if (checkBoxList.contains(checkView.getId()+"")) {
						checkBoxList.remove(checkView.getId()+"");
						checkItemIdList.remove(workView.getId()+"");
					} else {
						checkBoxList.add(checkView.getId()+"");
						checkItemIdList.add(workView.getId()+"");
					}
				}
			});
			return convertView;

		}

	}

	class Holder { // 我的作业
		private ImageView churchwork_head; // 科目图标
		private TextView churchwork_state; // 完成状态
		private TextView churchwork_number;// 完成人数
		private TextView churchwork_numbersize;// 总人数
		private TextView churchwork_name;// 题目名称
		private TextView churchwork_date;// 时间
		private TextView churchwork_class;// 班级信息
		private TextView churchwork_grade;// 年级信息
		private CheckBox churchwork_category; // 复选框

	}

	/**
	 * 删除数据
	 */
	public void deleteMsg() {
		// Runs after the server confirms a delete: it lowers the total and removes the first bean
		// matching each selected id, then leaves manage mode.
		noticeSize = noticeSize - checkItemIdList.size();
		// For example, with ids "12" and "30" selected and 20 loaded rows, both matching beans are
		// removed, 18 rows stay and noticeSize drops by 2.
		for (int i = 0; i < checkItemIdList.size(); i++) {
			int workId = Integer.parseInt(checkItemIdList.get(i));
			for (int j = 0; j < seatWorkViews.size(); j++) {
				if (workId == seatWorkViews.get(j).getId()) {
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
	
	/**
	 * 隐藏header
	 */
	private void hideHeader() {
		// Only calls hideHeaderView when the list actually has a header view.
		if (work_list.getHeaderViewsCount() != 0) {
			work_list.hideHeaderView();
		}
	}
	
	/**
	 * 隐藏footer
	 */
	private void hideFooter() {
		// Only calls hideFooterView when the list actually has a footer view.
		if (work_list.getFooterViewsCount() != 0) {
			work_list.hideFooterView();
		}
	}

	@Override
	protected void onDestroy() {
		this.main_header = null;
    	this.main_header_back=null;
  	    this.main_header_name=null;
  	    // Unregisters before the views are nulled so that no late reply reaches Event.
  	    EventBus.getDefault().unregister(this);
		work_administration = null;
		work_add_layout = null;
		word_choice_layout = null;
		work_identity = null;
		work_choice = null;
		work_achievement_cumulative = null;
		work_del = null;
		work_list = null;
		work_cancel = null;
		myAdapter = null;
		clickListener = null;
		praser = null;
		gradeArray = null;
		checkBoxList = null;
		checkItemIdList = null;
		stringBuffer = null;
		list = null;
		subject_text = null;
		// Clears the static pointer so the finished activity is not kept alive by it.
		churchWorkActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}

	private void initOptionData() {
		// Index 0 is always the "all" entry with id 0; the id lists are filled after it, each in
		// its own way.
		gradeClassList.add("所有班级");
		arrayListNum.add(0);
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			for (TeachInfo teachInfo : MarsControl
					.getSingleton().teachSchoolInfoResponse.getTeachClassList()) {
				gradeClassList.add(CommonUtil.getInstance()
						.getGradeName(teachInfo.getGrade() + "").getName()
						+ " " + teachInfo.getClassNo() + "班");
				// The class id is stored at the same index as its label, so
				// arrayListNum.get(position) gives the id directly.
				arrayListNum.add((int) teachInfo.getClassid());
			}
			optionAdapter = new TextAdapter(churchWorkActivity,
					gradeClassList);
			option_list.setAdapter(optionAdapter);
			grade_subject.setAdapter(gradeAdapter);
		} else if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
			// A student's subjects are those of the grade of the class he is in, once the school
			// information has come (grade stays 0 until then).
			if (Control.getSingleton().lnet.connData_UserSchoolInfo != null)
				grade = Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.grade;
			for (SchoolSubject schoolSubject : CommonUtil.getInstance().newSubjectList) {
				// The subject is kept when its comma-separated grade list holds grade.
				if (Arrays.asList(schoolSubject.getGrade().split(",")).contains(grade + "")) {
					gradeClassList.add(schoolSubject.getName());
					gradeClassID.add(schoolSubject.getId());
				}
			}
			optionAdapter = new TextAdapter(churchWorkActivity,
					gradeClassList);
			option_list.setAdapter(optionAdapter);
			grade_subject.setAdapter(gradeAdapter);
		}
	}

	/** 删除按钮渐变动画，结束后隐藏 */
	private void hideOrShowDelBtn(int flag) {
		// Only runs while the button is visible; flag 0 fades it out from 1 to 0 and any other
		// value fades it in from 0 to 1, but in both cases the listener sets it GONE when the
		// animation ends.
		if (work_del.getVisibility() == View.VISIBLE) {
			AlphaAnimation animation = new AlphaAnimation(flag == 0 ? 1.0f
					: 0.0f, flag == 0 ? 0.0f : 1.0f);
			animation.setFillAfter(true);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					work_del.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			work_del.startAnimation(animation);
		}
	}

	/**
	 * Grid of filter labels in the drop-down panel, backed by gradeClassList; a tap selects the
	 * filter and reloads.
	 */
	public class GradeAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Has one cell per filter label, the "all" entry included.
			return gradeClassList.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final GradeHolder holder;
			if (view == null) {
				holder = new GradeHolder();
				view = LayoutInflater.from(ChurchWorkActivity.this).inflate(
						R.layout.micro_class_grade, null);
				holder.grade_text = (TextView) view
						.findViewById(R.id.grade_text);
				view.setTag(holder);
			} else {
				holder = (GradeHolder) view.getTag();
			}

			/** 显示班级/科目名称 */
			holder.grade_text.setText(gradeClassList.get(position));
			/** 设置点击状态 */
			if (nameString.equals(gradeClassList.get(position))) {
				holder.grade_text.setSelected(true);
				holder.grade_text.setTextColor(getResources().getColor(
						R.color.font_color_white));
			} else {
				holder.grade_text.setSelected(false);
				holder.grade_text.setTextColor(getResources().getColor(
						R.color.prompt));
			}

			holder.grade_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the highlight of the cell tapped before, if any, so only one cell is
					// selected at a time.
					if (grade_text_view != null) {
						grade_text_view.setSelected(false);
						grade_text_view.setTextColor(getResources().getColor(
								R.color.prompt));
					}
					holder.grade_text.setSelected(true);
					holder.grade_text.setTextColor(getResources().getColor(
							R.color.font_color_white));
					grade_text_view = holder.grade_text;
					// 学生的列表是科目，对应 gradeClassID（首项为全部）
					if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
						// For students, position 0 maps to 0 and position p to gradeClassID.get(p
						// - 1); for example, p = 2 gives gradeClassID.get(1).
						itemid = arrayListNum.get(position);
					} else {
						itemid = position != 0 ? gradeClassID.get(position - 1) : 0;
					}
					hindGread(result_time, result_grade_img);
					isClassName = false;
					result_time.setText(gradeClassList.get(position));
					// Reuses the pull-down path to reset paging, clear the list and fetch with the
					// new itemid.
					onDownPullRefresh();
				}
			});

			return view;
		}

	}

	class GradeHolder {
		private TextView grade_text;
	}

	class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.result_grade_layout:
				// The panel only toggles when the list's scroll state is 0 or 1.
				if (work_list.GetScrollState() == 0
						|| work_list.GetScrollState() == 1) {
					if (isClassName) {
						isClassName = false;
						hindGread(result_time, result_grade_img);
					} else {
						// Captures the current label before redrawing the grid so the active
						// filter is highlighted.
						nameString = result_time.getText().toString();
						gradeAdapter.notifyDataSetChanged();
						isClassName = true;
						showGread(result_time, result_grade_img);
					}
				}
				break;
			case R.id.work_administration:// 管理
				// Manage mode redraws the rows so their checkboxes appear, and swaps the manage
				// button for delete and cancel.
				administration = true;
				myAdapter.notifyDataSetChanged();
				work_del.setVisibility(View.VISIBLE);
				work_cancel.setVisibility(View.VISIBLE);
				work_administration.setVisibility(View.GONE);
				break;
			case R.id.work_cancel:// 取消
				administration = false;
				myAdapter.notifyDataSetChanged();
				work_del.setVisibility(View.GONE);
				work_cancel.setVisibility(View.GONE);
				work_administration.setVisibility(View.VISIBLE);
				break;
			case R.id.work_add_layout:// 添加作业
				Intent intent = new Intent(churchWorkActivity,
						ClassroomTask_3Activity.class);
				ChurchWorkActivity.this.startActivity(intent);
				break;
			case R.id.work_del:// 删除
				// With nothing selected it shows a toast and sends nothing; otherwise all selected
				// ids go in one DeleteSeatWorkRequest.
				if (checkItemIdList.size() > 0) {
					DeleteSeatWorkRequest.Builder builder = DeleteSeatWorkRequest
							.newBuilder();
					builder.setUserid(MarsControl.getSingleton().LoginRenlelin
							.getUserinfo().getUserid());
					// Ids are stored as strings, so each one is parsed to long for the request.
					for (String string : checkItemIdList) {
						builder.addSeatworkId(Long.parseLong(string));
					}
					DeleteSeatWorkRequest deleteSeatWorkRequest = builder
							.build();
					byte[] s = deleteSeatWorkRequest.toByteArray();

					// Sent as command 406; the reply comes back through Event, and deleteMsg runs
					// only when it reports success.
					MarsWrapple.marsSend(2,
							406, s,
							s.length,
							"SearchSeatWorks");
				} else {
					Toast.makeText(churchWorkActivity, "请选择要删除的条目!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.work_choice:
			case R.id.work_choice_im:// 上下旋转板
				// Starts a flip away from the view currently shown; backFlat records which side is
				// showing.
				if (backFlat == 0) {
					backFlat = 1;
					// The pivot is computed only on the flip away from the work list and reused
					// for the other flips.
					mCenterX = framelayout_rotate.getWidth() / 2;
					mCenterY = framelayout_rotate.getHeight() / 2;
					lin_StartAnim = work_list;
					applyRotation(work_list, 0, 90);
				} else {
					backFlat = 0;
					lin_StartAnim = option_list;
					applyRotation(option_list, 0, 90);
				}
				break;
			case R.id.work_achievement_cumulative:// 所有成绩
				Intent achIntent = new Intent(churchWorkActivity,
						InterspaceActivity.class);
				achIntent.putExtra("sign", 10);
				ChurchWorkActivity.this.startActivity(achIntent);
				break;
			default:
				break;
			}
		}
	}

	// 上下旋转效果
	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param v
	 *            the view to rotate
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(View v, float start, float end) {
		// Find the center of the container
		float centerX = mCenterX;
		float centerY = mCenterY;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, mDepthZ, true);
		// The first half turns the view from 0 to 90 degrees with acceleration; the second half is
		// started by the listener.
		rotation.setDuration(mDuration);
		rotation.setRotateY();
		rotation.setFillAfter(false);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		v.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting to the container runs the view swap after this animation callback has
			// returned.
			framelayout_rotate.post(new SwapViews());
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private class SwapViews implements Runnable {
		public void run() {
			// Hides both lists, then shows and animates only the one picked by mIndex's parity.
			work_list.setVisibility(View.GONE);
			option_list.setVisibility(View.GONE);
			// For example, mIndex 0 becomes 1 after the first flip, which is odd, so option_list
			// is shown; the next flip makes it 2 and brings the work list back.
			mIndex++;
			if (mIndex % 2 == 0) {
				lin_StartAnim = work_list;
			} else {
				lin_StartAnim = option_list;
			}
			lin_StartAnim.setVisibility(View.VISIBLE);
			lin_StartAnim.requestFocus();

			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, mCenterX,
					mCenterY, mDepthZ, false);
			rotation.setDuration(mDuration);
			rotation.setRotateY();
			rotation.setFillAfter(false);
			rotation.setInterpolator(new DecelerateInterpolator());

			lin_StartAnim.startAnimation(rotation);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the option row to a filter id the same way GradeAdapter does, with position 0
		// giving 0 for "all".
		int wallpaperId = 0;
		if (MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsTeacher()) {
			if (position != 0) {
				wallpaperId = arrayListNum.get(position);
			}
		} else {
			if (position != 0) {
				wallpaperId = gradeClassID.get(position - 1);
			}
		}
		workOption(gradeClassList.get(position), wallpaperId);
		// After a pick the option list flips away so the filtered work list shows again, and
		// backFlat is reset to match.
		backFlat = 0;
		lin_StartAnim = option_list;
		applyRotation(lin_StartAnim, 0, 90);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only logs the start.
		Log.e("yang", "ChurchWorkActivity onStart");
	}
}
