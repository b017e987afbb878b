/*
 * Shows the user's wrongly answered questions as swipeable pages, loaded in batches of ten, and
 * lets the user either pick answers (answer tab) or see the correct answers with the options
 * locked (recite tab). initView asks the game connection for page 1. Each batch arrives through
 * getData, which appends one inflated page per question. onPageSelected asks for the next batch on
 * reaching the last loaded page and re-applies the current mode to the new page. The picks
 * gathered in idMap are posted as text by setFinish on back. The handler passes the server reply
 * to parseAnswer, which updates the error count on the home page.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 错题
 *
 */
public class AnswerErrorCamp3Activity extends BaseActivity {

	/**
	 * Shared by the back button and both mode tabs; cleared in onDestroy.
	 */
	MyListener listener = null;

	/**
	 * 返回
	 */
	private ImageView main_header_back;

	/**
	 * 答题--模块
	 */
	private TextView answer_dati;

	/**
	 * 背题--模块
	 */
	private TextView answer_beiti;

	/**
	 * 题数
	 */
	private TextView answer_num_size;
	// 翻页
	/**
	 * ViewPage控件
	 */
	private ViewPager viewPager;

	/**
	 * Page集合
	 */
	private ArrayList<View> pageview = new ArrayList<View>();

	/**
	 * page适配
	 */
	PagerAdapter mPagerAdapter;
	/**
	 * 内容
	 */

	private TextView answer_content;
	/**
	 * 题号
	 */

	private TextView answer_num;

	/**
	 * Points at the RadioGroup of the current page; it is looked up again on every tab click and
	 * page change.
	 */
	private RadioGroup group;

	/**
	 * 每次加载题数
	 */
	private int pageSize = 10;
	private int offset = 0;
	/**
	 * 当前页索引
	 */
	private int currIndex = 0;
	/**
	 * 题号
	 */
	private int questioni = 1;
	LayoutInflater inflater;
	/**
	 * Holds only the latest batch, so setPageview indexes it by position within that batch, not by
	 * global page index.
	 */
	Game.GConnEventData_QuestionsInfo[] questions;
	/**
	 * radiogroup 中的RadioButton控件
	 */
	private RadioButton answer_A, answer_B, answer_C, answer_D, radioButton;
	/**
	 * 存储每页中的View
	 */
	private ArrayList<View> viewArrayList = new ArrayList<View>();

	/**
	 * 存储每条题的正确答案
	 */
	private ArrayList<Integer> answerArrayList = new ArrayList<Integer>();
	/**
	 * 存储每条记录的Id
	 */
	private ArrayList<Integer> idArrayList = new ArrayList<Integer>();
	/**
	 * 存储每条回答的答案
	 */
	private Map<Integer, Integer> idMap = new HashMap<Integer, Integer>();
	/**
	 * One-based batch number, compared against totalpage before another batch is requested.
	 */
	private int page = 1;

	/**
	 * True while the recite tab is selected: options are disabled and the correct answer is
	 * checked instead of the user's pick.
	 */
	private boolean isAnswer = false;
	/**
	 * Current page view; setAnserBeiTi searches it, so it must be assigned before that method is
	 * called.
	 */
	private View view;
	private int totalpage;
	
	private int totalcount_count;
	/**
	 * Static handle to the running instance, set in onCreate once login is confirmed.
	 */
	public static AnswerErrorCamp3Activity answerErrorCampActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a logged-in session the screen is never built and only programClear runs;
		// super.onCreate is still called after either branch.
		if (MarsControl.getSingleton().LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.answer_error_camp);
			/**
			 * 设置顶部栏颜色
			 */
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.font_color_white));
			answerErrorCampActivity =this;
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// Delegates to the inherited two-argument onStart overload with this activity and true.
		this.onStart(this, true);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		
		inflater = getLayoutInflater();
		
		listener = new MyListener();

		main_header_back = (ImageView) findViewById(R.id.main_header_back);
		main_header_back.setOnClickListener(listener);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		answer_dati = (TextView) findViewById(R.id.answer_dati);
		answer_beiti = (TextView) findViewById(R.id.answer_beiti);
		answer_dati.setSelected(true);
		answer_dati.setOnClickListener(listener);
		answer_beiti.setOnClickListener(listener);
		answer_num_size = (TextView) findViewById(R.id.answer_num_size);
		// The pager starts empty; pages appear only once getData receives this first batch.
		OverallSituation.game.GConnGetMyErrorQuestioins(
				Control.getSingleton().m_handle, pageSize, page);
		// Must run before setAdapter, because mPagerAdapter is null until setPager creates it.
		setPager();

		viewPager.setAdapter(mPagerAdapter);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * 给ViewPage设置适配器
	 */
	private void setPager() {
		/**
		 * ViewPage适配器
		 */
		mPagerAdapter = new PagerAdapter() {

			/*
			 * 销毁view
			 */
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(pageview.get(arg1));
			}

			/*
			 * 总页数
			 */
			@Override
			public int getCount() {
				// Counts every page loaded so far across batches, so the pager grows as each batch
				// is appended.
				return pageview.size();
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager) arg0).addView(pageview.get(arg1));
				// The page view itself serves as the key object, so the identity check in
				// isViewFromObject matches it.
				return pageview.get(arg1);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		};
	}

	/**
	 * 设置view数据
	 * 
	 * @param count
	 */
	private void setView(int count) {
		// questioni keeps running across batches: after a first batch of 10 it is 11, so the next
		// batch's first page is numbered "11：".
		for (int i = 0; i < count; i++) {
			pageview.add(setPageview(i));
			questioni++;
		}
		mPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 给page设置数据
	 * 
	 * @param num
	 * @return
	 */

	private View setPageview(final int num) {
		// Views are appended to viewArrayList and pageview in the same order as answerArrayList
		// and idArrayList, so one page index addresses all four lists.
		View view = inflater.inflate(R.layout.answer_error_camp_item, null);
		viewArrayList.add(view);
		answer_content = (TextView) view.findViewById(R.id.answer_content);
		answer_num = (TextView) view.findViewById(R.id.answer_num);

		answer_A = (RadioButton) view.findViewById(R.id.answer_A);
		answer_B = (RadioButton) view.findViewById(R.id.answer_B);
		answer_C = (RadioButton) view.findViewById(R.id.answer_C);
		answer_D = (RadioButton) view.findViewById(R.id.answer_D);
		//设置对应题目的正确答案
		answerArrayList.add(questions[num].standard_answer);
		idArrayList.add(questions[num].id);
		// Picks are keyed by question id, so choosing again overwrites; values 1 to 4 stand for A
		// to D.
		final int questionId = questions[num].id;
		 
		Log.e("dahui", "*-------------**"+questions[num].id);
		answer_A.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				idMap.put(questionId, 1);
			}
		});
		answer_B.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				idMap.put(questionId, 2);

			}
		});
		answer_C.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				idMap.put(questionId, 3);

			}
		});
		answer_D.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				idMap.put(questionId, 4);

			}
		});

		// Read before setView increments questioni, so this page gets the current number.
		answer_num.setText(questioni + "：");
		answer_content.setText(questions[num].title);
		// 正确-错误
		switch (questions[num].question_type) {
		// 选择题
		case 1:
			// 选择题
			switch (questions[num].option_num) {
			// 2个选项
			case 2:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setVisibility(View.GONE);
				answer_D.setVisibility(View.GONE);
				break;
			// 3个选项
			case 3:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setText("C：" + questions[num].option3);
				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.GONE);
				break;
			// 4个选项
			case 4:
				answer_A.setText("A：" + questions[num].option1);
				answer_B.setText("B：" + questions[num].option2);
				answer_C.setText("C：" + questions[num].option3);
				answer_D.setText("D：" + questions[num].option4);
				answer_C.setVisibility(View.VISIBLE);
				answer_D.setVisibility(View.VISIBLE);
				break;
			}
			break;
		// 是非题
		case 2:
			answer_A.setText("A：正确");
			answer_B.setText("B：错误");
			answer_C.setVisibility(View.GONE);
			answer_D.setVisibility(View.GONE);
			break;

		}
		return view;
	}

	/**
	 * 获得错题数据
	 * 
	 * @param game
	 */
	public void getData(Game.GConnEventData_MyErrorQuestioins game) {
		this.questions = game.questions;
		totalpage = game.totalpage;
		totalcount_count = game.totalcount;

		// Builds recordcount pages by indexing questions, so recordcount must not exceed the batch
		// length.
		setView(game.recordcount);
		// The label shows the current page against the server total, e.g. "1/23".
		answer_num_size.setText((currIndex + 1) + "/" + totalcount_count);
	}

	/**
	 * 设置监听：返回、答题模式、背题模式
	 */
	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:// 返回
				setFinish();
				break;
			// 答题模式
			case R.id.answer_dati:
				answer_dati.setSelected(true);
				answer_beiti.setSelected(false);
				isAnswer = false;
				// Guards the clicks that can come before the first batch has built any page.
				if (viewArrayList.isEmpty()) break;
				view = viewArrayList.get(currIndex);
				group = (RadioGroup) view.findViewById(R.id.msg_category);
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(true);
				}

				// Restores the user's earlier pick for this question, or clears the group if none
				// exists.
				if (idMap.containsKey(idArrayList.get(currIndex))) {// 如果记录有回答的记录，就选择题中刚才回答的那个选项。

					setAnserBeiTi(idMap.get(idArrayList.get(currIndex)));

				} else {
					group.clearCheck();
				}
				break;
			// 背题模式
			case R.id.answer_beiti:
				answer_dati.setSelected(false);
				answer_beiti.setSelected(true);
				isAnswer = true;
				if (viewArrayList.isEmpty()) break;
				view = viewArrayList.get(currIndex);
				group = (RadioGroup) view.findViewById(R.id.msg_category);
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(false);
				}
				// Checks the stored correct answer for the current page.
				setAnserBeiTi(answerArrayList.get(currIndex));
				break;
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back routes through setFinish so the picks are submitted before the screen closes;
		// returning true consumes the key.
		case KeyEvent.KEYCODE_BACK:
			setFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setFinish() {
		// Serialises the picks as "id:option;", e.g. {12→3, 40→1} gives "12:3;40:1;" in HashMap
		// iteration order; with no picks an empty string is posted.
		StringBuffer buffer = new StringBuffer();
		for (Integer id : idMap.keySet()) {
			buffer.append(id + ":" + String.valueOf(idMap.get(id)) + ";");
		}
		Log.e("dahui", "*++++++*+++++++*" + buffer.toString());
		GConnSubmitAnswerForMyErrorQuestioins(buffer.toString());
		// Finishes right after starting the post, without waiting for the reply.
		finish();
	}

	/**
	 * 向服务器提交我的错题预科模块答案
	 * 
	 * @param answers
	 * 
	 */
	private void GConnSubmitAnswerForMyErrorQuestioins(String answers) {
		// URL template for the named API, whose [userid] and [sessionkey] placeholders are filled
		// in below.
		String web = ClientConnImp.getSingleton().NetQueryWebApi("sccg",
				"submit_err_ques_answer");
		// 转义答案中的 &
		answers = answers.replace("&", "&amp;");
		DeviceUtil.logMsg("SubmitAnswerForMyErrorQuestioins:" + web);
		web = web.replace("[userid]", MarsControl.getSingleton().account);
		web = web.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("answers", answers);
		// 提交答案

		OkhttpRequest.getInstance().postInit(web, handler, params, 4, 5);

	}
	/**
	 * Built without a Looper, so it runs on the thread that creates the activity.
	 */
	private Handler handler = new Handler() {
   
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					DeviceUtil.logMsg("网络请求错误:");
					break;
				case 4:
					String result = (String) msg.obj;
					parseAnswer(result);
					break;
				case 5:
					result = (String) msg.obj;
					parseAnswer(result);
					break;
			}

		};
	};
	
	/**
	 * Expects a boolean "result". When it is true, "data" is itself a JSON string whose
	 * "right_count" is a numeric string. Otherwise "errmsg" is shown as a toast. Any exception,
	 * including missing keys, is only logged.
	 */
	private  void parseAnswer(String data) {
		try {
			JSONObject jsonObject0 = new JSONObject(data);
	
			boolean result = jsonObject0.getBoolean("result");
			if (result) {
				JSONObject jsonObject1 = new JSONObject(jsonObject0.getString("data"));
				int right_count = Integer.parseInt(jsonObject1.getString("right_count"));
				HomePageActivity.homePageActivity.updateErrorCount(right_count);
			}else {
				Toast.makeText(this,jsonObject0.getString("errmsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			DeviceUtil.logMsg("parseData error "+e.getLocalizedMessage());
		}
	}

	/**
	 * Maps 1 to 4 onto buttons A to D in view; checking one in a RadioGroup unchecks the rest, and
	 * other values change nothing.
	 */
	private void setAnserBeiTi(int option) {
		switch (option) {
			case 1:
				radioButton = (RadioButton) view.findViewById(R.id.answer_A);
				radioButton.setChecked(true);
				break;
			case 2:
				radioButton = (RadioButton) view.findViewById(R.id.answer_B);
				radioButton.setChecked(true);
				break;
			case 3:
				radioButton = (RadioButton) view.findViewById(R.id.answer_C);
				radioButton.setChecked(true);
				break;
			case 4:
				radioButton = (RadioButton) view.findViewById(R.id.answer_D);
				radioButton.setChecked(true);
				break;
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			currIndex = arg0;
			answer_num_size.setText((currIndex + 1) + "/" + totalcount_count);
			Log.e("dahui", currIndex + "****** ***" + (pageview.size() - 1));
			// With totalpage 3, reaching page 10 asks for batch 2 and reaching page 20 asks for
			// batch 3. Reaching page 30 raises page to 4, so no request is sent.
			if (currIndex == pageview.size() - 1) {
				page++;
				if (page <= totalpage) {
					Log.e("dahui", "GConnGetMyErrorQuestioins ***");
					OverallSituation.game.GConnGetMyErrorQuestioins(
							Control.getSingleton().m_handle, pageSize, page);
				}
			}
			Log.e("dahui", "错题列表 11***" + currIndex);

			// Enabled and checked states belong to each page view, so the current mode is
			// re-applied to each newly selected page.
			view = viewArrayList.get(currIndex);
			group = (RadioGroup) view.findViewById(R.id.msg_category);
			if (isAnswer) {

				for (int i = 0; i < group.getChildCount(); i++) {

					group.getChildAt(i).setEnabled(false);
				}
				setAnserBeiTi(answerArrayList.get(currIndex));
			} else {
				for (int i = 0; i < group.getChildCount(); i++) {
					group.getChildAt(i).setEnabled(true);
				}
				if (idMap.containsKey(idArrayList.get(currIndex))) {// 如果记录有回答的记录，就选择题中刚才回答的那个选项。
					setAnserBeiTi(idMap.get(idArrayList.get(currIndex)));
				} else {
					group.clearCheck();
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Drops references and removes this activity from the shared context list before the
		// global cleanup.
		listener = null;
		main_header_back = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
