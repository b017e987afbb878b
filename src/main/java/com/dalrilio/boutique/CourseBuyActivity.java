/*
 * Lets the user pick videos of one course to buy, with the course id taken from the Intent. A
 * background thread fetches the course's video list and coin balance, and mHandler brings the
 * reply back to the main thread. parseData fills the list and preselects free videos. updateData
 * then recomputes the selected count and price from every selected video that is not yet bought.
 * The select-all toggle and item clicks both feed updateData, and the buy button copies the chosen
 * videos into the shared OverallSituation.curriculumBean. An EventBus event from
 * RechargeResultsActivity with command 9000 reloads the data.
 */
package com.dalrilio.boutique;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.boutique.adapter.CourseBuyRecyAdapter;
import com.dalrilio.boutique.adapter.SimpleDividerDecoration;
import com.dalrilio.boutique.bean.VideoModel;
import com.dalrilio.boutique.bean.VideoModelBean;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourseBuyActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

	private RecyclerView recyclerview;
	private SwipeRefreshLayout swipeRefresh;
	private ArrayList<VideoModel.Video> list;
	private TextView txt_prompt;
	private CourseBuyRecyAdapter adapter;
	private TextView txt_choose;
	private ImageView iv_buy;
	private TextView txt_count;
	private TextView txt_need_coins;
	private TextView txt_lave_coins;
	private TextView btn_buy, btn_buy_shade;
	private int courseid;
	/**
	 * True while a request is in flight. Pull-to-refresh starts no new request while it is set,
	 * and mHandler clears it.
	 */
	private boolean isloading;

	/**
	 * Chooses which parser mHandler uses for a success reply: parseDataBuy when set, parseData
	 * otherwise. It is reset after every message.
	 */
	private boolean isBuyNow;
	/**
	 * Server-reported coin balance, kept as a string so parseDataBuy can subtract the order total
	 * from it.
	 */
	private String balance;
	private boolean isLackBalance;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boutique_course_buy);
		EventBus.getDefault().register(this);
		OverallSituation.contextList.add(this);
		CommonUtil.getInstance().setColor(CourseBuyActivity.this,
				getResources().getColor(R.color.font_color_white));
		initView();
		initdata();
	}

	private void initView() {

		RelativeLayout header = (RelativeLayout) findViewById(R.id.main_header);
		ImageView main_header_back = header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		TextView main_header_name = (TextView) header.findViewById(R.id.main_header_name);
		main_header_name.setText("选购课程");
		main_header_back.setOnClickListener(this);

		recyclerview = findViewById(R.id.recyclerview);
		swipeRefresh = findViewById(R.id.layout_swipe_refresh);
		swipeRefresh.setProgressBackgroundColorSchemeColor(getResources() .getColor(R.color.work));
		swipeRefresh.setColorSchemeColors(getResources() .getColor(R.color.font_color_white));
		txt_choose = findViewById(R.id.txt_choose);
		txt_prompt = findViewById(R.id.txt_prompt);
		btn_buy_shade = findViewById(R.id.btn_buy_shade);
		btn_buy = findViewById(R.id.btn_buy);
		iv_buy = findViewById(R.id.iv_buy);
		txt_count = findViewById(R.id.txt_count);
		txt_need_coins = findViewById(R.id.txt_need_coins);
		txt_lave_coins = findViewById(R.id.txt_lave_coins);
		// The initial balance comes from local values until parseData replaces it with the
		// server's userCoin.
		txt_lave_coins.setText("余额：" + (OverallSituation.meInformationActivity.caibi+OverallSituation.CAIBAOXUBI)+"元");
		// The buy button stays disabled until updateData finds at least one selected, unbought
		// video.
		btn_buy.setEnabled(false);
		txt_choose.setOnClickListener(this);
		iv_buy.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		txt_prompt.setVisibility(View.INVISIBLE);

		// The spinner shows at once because initdata starts the first load right after initView.
		swipeRefresh.setRefreshing(true);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isloading) {
					initBalance();
				}
			}
		});
	}

	private void initdata() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// Falls back to 0 when the Intent carries no courseid extra.
		courseid = getIntent().getIntExtra("courseid", 0);
		list = new ArrayList<>();
		adapter = new CourseBuyRecyAdapter(list, this, this);
		recyclerview.setLayoutManager(mLayoutManager);
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		recyclerview.addItemDecoration(new SimpleDividerDecoration(this, true));
		recyclerview.setAdapter(adapter);
		initBalance();
	}

	private void initBalance() {
		isloading = true;
		final String url = ClientConnImp.getSingleton().NetQueryWebApi("shop_api", "getBuyCourseDetail");
		// The request starts only when an OkHttp session value exists. It runs on a new thread so
		// the network call stays off the main thread, and the reply arrives through mHandler.
		if (!TextUtils.isEmpty(OkhttpRequest.getInstance().sessionValue)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					OkhttpRequest.getInstance().boutiqueBuyList(url + "?course=" + courseid, mHandler);
				}
			}).start();
		}
	}

	/**
	 * The handler is created during activity construction on the main thread, so handleMessage
	 * runs there and may touch views. Message 1 carries the response body in obj; messages 2 and 3
	 * only show error toasts.
	 */
	public Handler mHandler = new Handler() {
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String data = (String) msg.obj;
					if (isBuyNow) {
						parseDataBuy(data);
					} else {
						parseData(data);
					}
					break;
				case 2:
					Toast.makeText(CourseBuyActivity.this, "请求失败，请尝试重新登陆或稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(CourseBuyActivity.this, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
			}
			// Whatever the message, loading ends, the buy flag resets and the spinner stops, so a
			// failed request still allows another refresh.
			isloading = false;
			isBuyNow = false;
			swipeRefresh.setRefreshing(false);
		}
	};

	protected void parseData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			// "keys" marks success. Its "data" field is itself a JSON string and gets parsed a
			// second time.
			if (object.getBoolean("keys")) {
				list.clear();
				object = new JSONObject(object.getString("data"));
				balance = object.getString("userCoin");
				VideoModel model = new VideoModel();
				JSONArray jsonArray = object.getJSONArray("video");
				int selected = 0;
				int notselected = 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					VideoModel.Video video = model.new Video();
					video.setId("" + jsonArray.getJSONObject(i).getInt("vid"));
					video.setTitle(jsonArray.getJSONObject(i).getString("title"));
					video.setHasbuy(jsonArray.getJSONObject(i).getInt("hasBuy"));
					int price = jsonArray.getJSONObject(i).getInt("price");
					video.setPrice(price);
					// Free videos start selected; for example, prices 0, 5 and 0 give selected 2
					// and notselected 1.
					if (price == 0) {
						video.setSelect(true);
						selected++;
					} else {
						notselected++;
					}
					list.add(video);
				}
				adapter.notifyDataSetChanged();
				// The balance is truncated toward zero for display, so "12.8" shows as 12.
				txt_lave_coins.setText("余额：" + ((int) Double.parseDouble(balance)) + "元");
				txt_choose.setVisibility(View.VISIBLE);
				// Every video is counted as either selected or notselected, so the first test
				// holds for any array. The header therefore switches to 取消 exactly when at least
				// one free video exists.
				if (jsonArray.length() - notselected == selected && selected > 0) {
					txt_choose.setText("取消");
					iv_buy.setImageResource(R.drawable.icon_right2_on);
				}
				updateData();
			} else {
				String errstr = object.getString("errstr");
				txt_prompt.setText(errstr);
				txt_prompt.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_choose:
			case R.id.iv_buy:
				// The label doubles as the toggle state. 全选 selects every video, including bought
				// ones, and updateData leaves the bought ones out of the count and total.
				if ("全选".equals(txt_choose.getText().toString())) {
					txt_choose.setText("取消");
					iv_buy.setImageResource(R.drawable.icon_right2_on);
					for (VideoModel.Video video : list) {
						video.setSelect(true);
					}
				} else {
					txt_choose.setText("全选");
					iv_buy.setImageResource(R.drawable.icon_right2_nor);
					for (VideoModel.Video video : list) {
						video.setSelect(false);
					}
				}
				adapter.notifyDataSetChanged();
				updateData();
				break;
			case R.id.btn_buy:
				OverallSituation.curriculumBean.clearList();
				StringBuilder stringBuilder = new StringBuilder();
				int money = 0;
				// Only selected, unbought videos go into the order, and their ids are joined with
				// '-'. For example, ids 12 and 15 give "12-15-" before the trailing dash is
				// removed.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isSelect() && list.get(i).getHasbuy() == 0) {
						stringBuilder.append(list.get(i).getId()+"-");
						VideoModelBean videoModelBean = new VideoModelBean();
						videoModelBean.setVtitle(list.get(i).getTitle());
						videoModelBean.setPrice(""+list.get(i).getPrice());
						money = money + list.get(i).getPrice();
						OverallSituation.curriculumBean.addOrderModelList(videoModelBean);
					}
				}
				// deleteCharAt needs at least one id here. btn_buy is enabled only by updateData,
				// and only when it finds a selected, unbought video.
				stringBuilder.deleteCharAt(stringBuilder.length()-1);
				Log.e("yang","builder:"+stringBuilder);
				OverallSituation.curriculumBean.setVideo_ids(stringBuilder.toString());
				OverallSituation.curriculumBean.setMoney(money);
				OverallSituation.curriculumBean.setCourse_id(courseid);
				break;
			case R.id.main_header_back:
				finish();
				break;
		}
	}

	protected void parseDataBuy(String data) {
		try {
			JSONObject object = new JSONObject(data);
			if (object.getBoolean("keys")) {
				if (OverallSituation.meInformationActivity != null) {//修改账户余额
					// These values are updated only when meInformationActivity is set. sum still
					// holds the total from the last updateData, so a balance of "100.5" with sum
					// 30 stores 70 after truncation.
					OverallSituation.meInformationActivity.balance = (int) (Double.parseDouble(balance) - sum);
					OverallSituation.CAIBAOXUBI = (int) (Double.parseDouble(balance) - sum);
					OverallSituation.meInformationActivity.updateBalance();//修改余额 TextView;
				}
				//下单成功
				BoutiquePromptDialog boutiquePromptDialog = new BoutiquePromptDialog(this, R.style.dialog,
						6, "","",this);
				// This prompt reports the successful order and can be dismissed by touching
				// outside it.
				boutiquePromptDialog.setCanceledOnTouchOutside(true);
				boutiquePromptDialog.show();
			} else {
				Toast.makeText(CourseBuyActivity.this,object.getString("errstr"),Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("yang", "JSONException error :" + e.getLocalizedMessage());
		}
	}

	@Override
	public void onItemClick(View view, int position, int flag) {
		// Flag 2 reports RESULT_OK to the caller without finishing. Any other flag recomputes the
		// totals from the list's current selection.
		if (flag == 2) {
			setResult(Activity.RESULT_OK, null);
		} else {
			updateData();
		}
	}

	private int sum;

	/**
	 * Counts and sums only videos that are selected and not yet bought (hasbuy 0). For example,
	 * selected prices 0, 5 and 8, with the 8 already bought, give 已选 2 and 价格 5.
	 */
	protected void updateData() {
		sum = 0;
		int selected = 0;
		boolean hasSelect = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelect() && list.get(i).getHasbuy() == 0) {
				hasSelect = true;
				sum = sum + list.get(i).getPrice();
				selected++;
			}
		}
		btn_buy.setEnabled(hasSelect);
		// The shade view covers the button while nothing is selected.
		btn_buy_shade.setVisibility(hasSelect ? View.GONE : View.VISIBLE);
		txt_need_coins.setText("价格：" + sum + "元");
		txt_count.setText("已选：" + selected + "节");

		try {
			btn_buy.setText("立即购买");
		} catch (Exception e) {
			Log.e("yang", "balance can not change to integer type");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the EventBus registration and the contextList entry added in onCreate.
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event still goes on to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Any Integer posted on the bus resets the buy button label, whatever its value.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Integer i) {
		btn_buy.setText("立即购买");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void busEvent(EventBusPojo eventBusPojo) {
		// Only events from RechargeResultsActivity with command 9000 reload the list and the
		// balance.
		if (eventBusPojo.cls.equals(RechargeResultsActivity.class)) {
			Log.e("yang", "2 RechargeResultsActivity i dont know ");
			if (eventBusPojo.cmd == 9000) {
				initBalance();
			}
		}
	}
}
