/*
 * Shows the ranking lists for the stored period in three tabs. A single GConnGetRankingList
 * request in onCreate fetches the school, city and country lists together. The reply arrives on
 * EventBus and is kept in rankingList, so switching tabs redraws from the kept data without a new
 * request. showTab rebuilds rows and a new BoardRecyAdapter on every call.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.dalrilio.learning.adapter.BoardRecyAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.bean.GameTypeModel;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's ranking lists of the current period, for the school, the city and the country
 * (tabs). GConnGetRankingList is answered by Control as LeaderboardPojo one (the lists), two or
 * three (failure). When the player is below third place the list starts with the player's own
 * row, which BoardRecyAdapter draws as "我".
 */
public class LeaderboardActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
	private RecyclerView rcy_board;
	private TextView tab_school, tab_city, tab_country, txt_my_rank;
	/**
	 * Null until the first reply; before then showTab only recolours the tabs.
	 */
	private Game.GConnEventData_RankingList rankingList;
	private List<GameTypeModel> rows = new ArrayList<GameTypeModel>();
	/**
	 * Remembers the chosen tab, starting at 0 (school), so a late reply draws the tab the user
	 * picked while waiting.
	 */
	private int tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_leaderboard);
		OverallSituation.contextList.add(this);
		EventBus.getDefault().register(this);
		findViewById(R.id.main_header_back).setOnClickListener(this);
		tab_school = (TextView) findViewById(R.id.tab_school);
		tab_city = (TextView) findViewById(R.id.tab_city);
		tab_country = (TextView) findViewById(R.id.tab_country);
		txt_my_rank = (TextView) findViewById(R.id.txt_my_rank);
		tab_school.setOnClickListener(this);
		tab_city.setOnClickListener(this);
		tab_country.setOnClickListener(this);
		rcy_board = (RecyclerView) findViewById(R.id.rcy_board);
		rcy_board.setLayoutManager(new LinearLayoutManager(this));
		OverallSituation.game.GConnGetRankingList(Control.getSingleton().m_handle, readPeriod(), 0);
	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void boardEvent(LeaderboardPojo pojo) {
		switch (pojo.mType) {
		case one:
			rankingList = (Game.GConnEventData_RankingList) pojo.obj;
			showTab(tab);
			break;
		case two:
		case three:
			Toast.makeText(this, "获取排行榜失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void showTab(int index) {
		tab = index;
		TextView[] tabs = { tab_school, tab_city, tab_country };
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab is drawn in blue and the others in dark grey.
			tabs[i].setTextColor(i == index ? 0xFF2DB7F5 : 0xFF333333);
		}
		if (rankingList == null) {
			return;
		}
		Game.GConnEventData_UserRankingInfo[] list;
		int myOrder, count;
		if (index == 0) {
			list = rankingList.ranking_school;
			myOrder = rankingList.my_order_school;
			count = rankingList.item_count_school;
		} else if (index == 1) {
			list = rankingList.ranking_city;
			myOrder = rankingList.my_order_city;
			count = rankingList.item_count_city;
		} else {
			list = rankingList.ranking_country;
			myOrder = rankingList.my_order_country;
			count = rankingList.item_count_country;
		}
		// Rows are matched to the logged-in player by comparing user ids.
		long myId = MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
		rows.clear();
		// Bounded by both count and the array length, so a count larger than the array cannot
		// overrun it.
		for (int i = 0; i < count && i < list.length; i++) {
			if (list[i] == null) {
				continue;
			}
			// A row's rank is its index plus one.
			GameTypeModel row = toRow(list[i], i + 1);
			row.setSelf(list[i].userid == myId);
			// A player below third place also gets a copy at the top carrying myOrder. For
			// example, with the player at index 7 and myOrder 8, the rows become: player as 8,
			// ranks 1 to 7, player as 8 again, then 9 onward.
			if (row.isSelf() && myOrder > 3) {
				rows.add(0, toRow(list[i], myOrder));
				rows.get(0).setSelf(true);
			}
			rows.add(row);
		}
		// An order of 0 or below is shown as not on the list.
		txt_my_rank.setText(myOrder > 0 ? "我的排名：第" + myOrder + "名" : "暂未上榜");
		rcy_board.setAdapter(new BoardRecyAdapter(rows, this, this));
	}

	private GameTypeModel toRow(Game.GConnEventData_UserRankingInfo info, int rank) {
		GameTypeModel row = new GameTypeModel();
		String[] level = getLevel(info.experience);
		row.setUsername(info.username);
		row.setUserface(info.userface);
		row.setSchoolname(info.schoolname);
		row.setSex(info.sex);
		row.setPassed_scene(info.passed_scene);
		row.setRank(level[0]);
		// Level type comes from getLevel index 3 and must be numeric, or parseInt throws.
		row.setLevelType(Integer.parseInt(level[3]));
		row.setCurrent_rank(rank);
		return row;
	}

	@Override
	public void onItemClick(View view, int position, int type) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.tab_school:
			showTab(0);
			break;
		case R.id.tab_city:
			showTab(1);
			break;
		case R.id.tab_country:
			showTab(2);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		super.onDestroy();
	}
}
