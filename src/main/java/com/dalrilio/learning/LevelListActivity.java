/*
 * Lists the levels of the stored period in ten groups and starts a level from a dialog. onCreate
 * builds the ten group headers and requests the level tree. baseInfo stores the tree, copies the
 * passed count into the home page, and redraws the current group. onItemClick tells a group tap
 * (type 1) from a level tap, allows a level only if it is at most one past the passed count, finds
 * its scene, and opens AnswerDialog with the scene's figures and the player's score from the home
 * page.
 */
package com.dalrilio.learning;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.renlelin.Game;
import com.renlelin.control.Control;
import com.renlelin.util.OverallSituation;
import com.dalrilio.learning.adapter.LevelRcyVAdapter;
import com.dalrilio.learning.adapter.LevelRcyvAllAdapter;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.bean.GameTypeModel;
import com.dalrilio.learning.bean.LevelListPojo;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of the current period: ten groups of ten on top (LevelRcyvAllAdapter, click type 1),
 * the levels of the picked group below (LevelRcyVAdapter, click type 2). The level tree comes from
 * Control through baseInfo after GConnGetGameScenesInfo; it is asked again when a level ends
 * (LevelListPojo one / two from AnswerActivity). Tapping the next playable level opens
 * AnswerDialog: type 1 when the score covers the level's cost, 2 when it does not.
 */
public class LevelListActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance.
	 */
	public static LevelListActivity levelListActivity;
	/**
	 * Used both as the number of groups and as the number of levels per group, which gives 100
	 * levels in all.
	 */
	private static final int GROUP_SIZE = 10;
	private RecyclerView rcy_level_all, rcy_level_now;
	private List<GameTypeModel> groups = new ArrayList<GameTypeModel>();
	private List<GameTypeModel> levels = new ArrayList<GameTypeModel>();
	private Game.GConnEventData_GameScenesInfo scenesInfo;
	private int group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_level_list);
		levelListActivity = this;
		OverallSituation.contextList.add(this);
		EventBus.getDefault().register(this);
		findViewById(R.id.main_header_back).setOnClickListener(this);
		rcy_level_all = (RecyclerView) findViewById(R.id.rcy_level_all);
		rcy_level_all.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		rcy_level_now = (RecyclerView) findViewById(R.id.rcy_level_now);
		rcy_level_now.setLayoutManager(new GridLayoutManager(this, 3));
		for (int i = 0; i < GROUP_SIZE; i++) {
			GameTypeModel model = new GameTypeModel();
			// For example, i = 2 gives "21-30关".
			model.setTitle((i * GROUP_SIZE + 1) + "-" + (i * GROUP_SIZE + GROUP_SIZE) + "关");
			groups.add(model);
		}
		rcy_level_all.setAdapter(new LevelRcyvAllAdapter(groups, this, this));
		requestScenes();
	}

	private void requestScenes() {
		OverallSituation.game.GConnGetGameScenesInfo(Control.getSingleton().m_handle, readPeriod());
	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	/** The level tree (Control, after GConnGetGameScenesInfo). */
	public void baseInfo(Game.GConnEventData_GameScenesInfo info) {
		// info must not be null, because passed_scene is read from it below.
		scenesInfo = info;
		if (HomePageActivity.homePageActivity != null) {
			// Keeps the home page's pass count in step with the level tree.
			HomePageActivity.homePageActivity.hadPassNumber = info.passed_scene;
		}
		// Redraws the group shown last, so a refresh after a level keeps the user's place.
		showGroup(group);
	}

	private void showGroup(int index) {
		group = index;
		levels.clear();
		// Group 3 gives levels 31 to 40; the numbers are 1-based.
		for (int i = index * GROUP_SIZE; i < index * GROUP_SIZE + GROUP_SIZE; i++) {
			GameTypeModel model = new GameTypeModel();
			model.setNumber(i + 1);
			levels.add(model);
		}
		rcy_level_now.setAdapter(new LevelRcyVAdapter(levels, this, this));
	}

	@Override
	public void onItemClick(View view, int position, int type) {
		if (type == 1) {
			showGroup(position);
			return;
		}
		int number = levels.get(position).getNumber();
		// Levels up to one past the passed count are open. With 12 passed, level 13 opens and
		// level 14 is refused. Every tap is refused until the tree arrives.
		if (scenesInfo == null || number > scenesInfo.passed_scene + 1) {
			Toast.makeText(this, "请先通过前面的关卡", Toast.LENGTH_SHORT).show();
			return;
		}
		Game.GConnEventData_SceneItemInfo scene = null;
		// The loop does not stop at a match, so if several items share the number, the last one
		// wins.
		for (Game.GConnEventData_SceneItemInfo item : scenesInfo.scenes) {
			if (item != null && item.number == number) {
				scene = item;
			}
		}
		if (scene == null) {
			Toast.makeText(this, "该关卡暂未开放", Toast.LENGTH_SHORT).show();
			return;
		}
		// The score counts as 0 when no home page exists, so the dialog gets type 2 unless the
		// cost is 0 or less.
		int score = HomePageActivity.homePageActivity == null ? 0 : HomePageActivity.homePageActivity.myScore;
		new AnswerDialog(this, R.style.dialog, scene.time_limit, scene.cost_score, number, scene.has_pass_count,
				scene.gain_score, scene.gain_experience, readPeriod(), score >= scene.cost_score ? 1 : 2).show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void levelEvent(LevelListPojo pojo) {
		// Both end-of-level types fetch the tree again so the passed count and unlocked levels
		// update.
		if (pojo.mType == LevelListPojo.type.one || pojo.mType == LevelListPojo.type.two) {
			requestScenes();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_header_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		if (levelListActivity == this) {
			levelListActivity = null;
		}
		super.onDestroy();
	}
}
