/*
 * Drives the poetry game's home screen. onCreate builds the three game entries and the sign-in
 * rows, then asks the server, through OverallSituation.game with Control's handle, for the
 * player's game info and sign-in info. Game info comes back through baseInfo; sign-in results
 * arrive on EventBus as LeaderboardPojo, and each reply rebuilds the affected adapters from
 * scratch. The static homePageActivity lets the level and answer screens read myScore and
 * hadPassNumber and push updates; it is set in onCreate and cleared in onDestroy. A period change
 * arrives as an Integer event, is stored, and triggers a fresh game-info request.
 */
package com.dalrilio.learning;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PoetryDialog;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.learning.adapter.ReclerViewAdapter;
import com.dalrilio.learning.adapter.SignInAdapter;
import com.dalrilio.learning.adapter.SignInOpenAdapter;
import com.dalrilio.learning.bean.GameTypeModel;
import com.dalrilio.learning.bean.LeaderboardPojo;
import com.fenvavio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page of the poetry game: the player's card (face, name, school, rank title from
 * getLevel, experience, score), the three games (levels, wrong-question camp, leaderboard), the
 * period (primary / junior, chosen on AnswerDialog type 3), the music switch, the rules, the
 * week's sign-in with the days in a row, and at seven the month's gift, six cards of which one is
 * picked (GConnDoSignInPresent). The player's info arrives from Control through baseInfo; the answer screens
 * update it through updateInfo and updateErrorCount.
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
	/**
	 * Null when no home page exists; readers such as LevelListActivity check for null before using
	 * it.
	 */
	public static HomePageActivity homePageActivity;
	/** Levels passed in the current period; the level list marks the next one as playable. */
	public int hadPassNumber;
	public TextView txt_music;
	/** The player's score, which a level costs to enter. */
	public int myScore;

	private ImageView iv_face;
	private TextView txt_name, txt_school, txt_level, txt_experience, txt_score, txt_motto, txt_period, txt_sign_state;
	private RecyclerView rcy_game_type, rcy_sign_in, rcy_sign_continue, rcy_sign_open;
	/**
	 * The order is fixed: 0 levels, 1 error camp, 2 leaderboard. onItemClick switches on this
	 * position, so the addGameType calls in onCreate must keep that order.
	 */
	private List<GameTypeModel> gameTypes = new ArrayList<GameTypeModel>();
	/**
	 * Reused for every sign-in reply; it is cleared and refilled each time.
	 */
	private List<GameTypeModel> signDays = new ArrayList<GameTypeModel>();
	/**
	 * Keeps the last game info so updateErrorCount can redraw with the same player count.
	 */
	private Game.GConnEventData_UserGameInfo userGameInfo;
	private int errorCount;
	/**
	 * False until the first sign-in reply arrives, so a tap before that sends a sign-in request.
	 */
	private boolean todaySigned;

	/** The answer of the "join the ranking?" question (PoetryDialog). */
	public interface JoinRankCallback {
		void setJoin(boolean join);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_home_page);
		homePageActivity = this;
		OverallSituation.contextList.add(this);
		EventBus.getDefault().register(this);

		findViewById(R.id.main_header_back).setOnClickListener(this);
		iv_face = (ImageView) findViewById(R.id.iv_face);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_school = (TextView) findViewById(R.id.txt_school);
		txt_level = (TextView) findViewById(R.id.txt_level);
		txt_experience = (TextView) findViewById(R.id.txt_experience);
		txt_score = (TextView) findViewById(R.id.txt_score);
		txt_motto = (TextView) findViewById(R.id.txt_motto);
		txt_period = (TextView) findViewById(R.id.txt_period);
		txt_music = (TextView) findViewById(R.id.txt_music);
		txt_sign_state = (TextView) findViewById(R.id.txt_sign_state);
		txt_period.setOnClickListener(this);
		txt_music.setOnClickListener(this);
		findViewById(R.id.txt_rule).setOnClickListener(this);
		findViewById(R.id.txt_sign_in).setOnClickListener(this);
		// A stored period of 0 means primary and any other value means junior. periodEvent stores
		// period - 1, so event 1 becomes 0 (primary) and event 2 becomes 1 (junior).
		txt_period.setText(readPeriod() == 0 ? "小学" : "初中");

		rcy_game_type = (RecyclerView) findViewById(R.id.rcy_game_type);
		rcy_game_type.setLayoutManager(new LinearLayoutManager(this));
		rcy_sign_in = (RecyclerView) findViewById(R.id.rcy_sign_in);
		rcy_sign_in.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		rcy_sign_continue = (RecyclerView) findViewById(R.id.rcy_sign_continue);
		// Seven columns lay the week's days out in one row.
		rcy_sign_continue.setLayoutManager(new GridLayoutManager(this, 7));
		rcy_sign_open = (RecyclerView) findViewById(R.id.rcy_sign_open);
		// Six columns put the six gift cards in one row.
		rcy_sign_open.setLayoutManager(new GridLayoutManager(this, 6));
		addGameType("闯关答题", "一关一关挑战古诗词");
		addGameType("错题营", "重做答错过的题目");
		addGameType("排行榜", "看看谁是状元");
		// Shows the entries at once with zero counts; baseInfo redraws them with the real player
		// and error counts.
		showGameTypes(0, 0);

		// Both requests are asynchronous. The game info returns through baseInfo and the sign-in
		// info returns as a sign_one event.
		OverallSituation.game.GConnGetMyGameInfo(Control.getSingleton().m_handle);
		OverallSituation.game.GConnGetMySignInInfo(Control.getSingleton().m_handle);
	}

	private void addGameType(String title, String describe) {
		GameTypeModel model = new GameTypeModel();
		model.setTitle(title);
		model.setDescibe(describe);
		model.setJoinCount("");
		gameTypes.add(model);
	}

	private void showGameTypes(int playerCount, int errCount) {
		// A new adapter is built each time because the counts are constructor arguments.
		rcy_game_type.setAdapter(new ReclerViewAdapter(gameTypes, this, playerCount, errCount, this));
	}

	@Override
	protected void onStart() {
		super.onStart(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume(this, false);
	}

	/** The player's game info (Control, after GConnGetMyGameInfo). */
	public void baseInfo(Game.GConnEventData_UserGameInfo info) {
		// A null reply leaves the whole card unchanged.
		if (info == null) {
			return;
		}
		userGameInfo = info;
		errorCount = info.err_question_count;
		// The passed count is taken for the stored period, so after a period change the refreshed
		// info gives that period's progress.
		hadPassNumber = readPeriod() == 0 ? info.passed_scene_primary : info.passed_scene_middle;
		txt_name.setText(info.username);
		txt_school.setText(info.schoolname);
		txt_motto.setText(info.motto);
		// From getLevel, index 0 is the rank title, 1 the experience text, and 3 a level type that
		// must be a number, or parseInt throws.
		String[] level = getLevel(info.experience);
		txt_level.setText(level[0]);
		levelEvent(Integer.parseInt(level[3]), txt_level);
		txt_experience.setText(level[1]);
		myScore = info.score;
		txt_score.setText("积分 " + info.score);
		// cbx_default_girl is passed as the default image for the face.
		CommonUtil.getInstance().showFace(this, iv_face, info.userface, R.drawable.cbx_default_girl);
		showGameTypes(info.player_count, errorCount);
	}

	/** After a level: the new info, or only the score left when info is null. */
	public void updateInfo(Game.GConnEventData_UserGameInfo info, int my_left_score) {
		if (info != null) {
			baseInfo(info);
		} else {
			// Only the score changes here; the pass and error counts wait for the next full info.
			myScore = my_left_score;
			txt_score.setText("积分 " + my_left_score);
		}
	}

	/** right_count wrong questions were answered right, so they leave the camp. */
	public void updateErrorCount(int right_count) {
		// Clamped at zero: with 2 wrong questions left and 3 answered right, the count becomes 0,
		// not -1.
		errorCount = Math.max(0, errorCount - right_count);
		showGameTypes(userGameInfo == null ? 0 : userGameInfo.player_count, errorCount);
	}

	@Override
	public void onItemClick(View view, int position, int type) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, LevelListActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, AnswerErrorCampActivity.class));
			break;
		case 2:
			// The join question is asked only once. The "asked" flag is saved whatever the answer,
			// so later taps go straight to the leaderboard even after the player declined.
			if (getSharedPreferences("game_rank", MODE_PRIVATE).getBoolean("asked", false)) {
				startActivity(new Intent(this, LeaderboardActivity.class));
			} else {
				new PoetryDialog(this, R.style.dialog, new JoinRankCallback() {
					@Override
					public void setJoin(boolean join) {
						getSharedPreferences("game_rank", MODE_PRIVATE).edit().putBoolean("asked", true).commit();
						if (join) {
							startActivity(new Intent(HomePageActivity.this, LeaderboardActivity.class));
						}
					}
				}).show();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_back:
			finish();
			break;
		case R.id.txt_period:
			// Type 3 is the period chooser; the player's choice comes back through periodEvent.
			new AnswerDialog(this, R.style.dialog, 3).show();
			break;
		case R.id.txt_music:
			closeMusic();
			break;
		case R.id.txt_rule:
			startActivity(new Intent(this, AnswerRuleActivity.class));
			break;
		case R.id.txt_sign_in:
			// A request is sent only while today is not yet signed; success arrives as sign_four.
			if (todaySigned) {
				Toast.makeText(this, "今天已经签到", Toast.LENGTH_SHORT).show();
			} else {
				OverallSituation.game.GConnDoSignIn(Control.getSingleton().m_handle, 1);
			}
			break;
		}
	}

	/** The period picked on AnswerDialog: 1 primary, 2 junior. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void periodEvent(Integer period) {
		writePeriod(period - 1);
		txt_period.setText(period == 1 ? "小学" : "初中");
		// Re-requested so hadPassNumber and the counts follow the new period.
		OverallSituation.game.GConnGetMyGameInfo(Control.getSingleton().m_handle);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void signEvent(LeaderboardPojo pojo) {
		// Only sign-in types are handled here; every other LeaderboardPojo type falls to default
		// and is ignored.
		switch (pojo.mType) {
		case sign_one:
			Game.GConnEventData_MySignInInfo info = (Game.GConnEventData_MySignInInfo) pojo.obj;
			todaySigned = info.today_signed == 1;
			signDays.clear();
			// Null days are skipped, so fewer than seven days may be shown.
			for (Game.GConnEventData_MySignInDate date : info.last_seven_days) {
				if (date == null) {
					continue;
				}
				GameTypeModel day = new GameTypeModel();
				day.setThedate("" + date.thedate);
				day.setHas_sign(date.has_sign);
				signDays.add(day);
			}
			// The same day list drives both rows; the third argument (0 or 1) selects the row's
			// display mode.
			rcy_sign_in.setAdapter(new SignInAdapter(signDays, this, 0, info.continuous_days));
			rcy_sign_continue.setAdapter(new SignInAdapter(signDays, this, 1, info.continuous_days));
			// The gift row is shown only with at least seven days in a row and no gift taken yet.
			// This method only ever sets it visible, so its hidden state comes from the layout.
			if (info.continuous_days >= 7 && info.has_get_present == 0) {
				List<GameTypeModel> cards = new ArrayList<GameTypeModel>();
				for (int i = 1; i <= 6; i++) {
					GameTypeModel card = new GameTypeModel();
					card.setTitle("" + i);
					cards.add(card);
				}
				rcy_sign_open.setAdapter(new SignInOpenAdapter(cards, this, new OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position, int type) {
						// Every card sends the same request; the position of the tapped card is
						// not passed.
						OverallSituation.game.GConnDoSignInPresent(Control.getSingleton().m_handle, 1);
						rcy_sign_open.getAdapter().notifyDataSetChanged();
					}
				}));
				rcy_sign_open.setVisibility(View.VISIBLE);
			}
			txt_sign_state.setText("已连续签到" + info.continuous_days + "天");
			break;
		case sign_four:
			Toast.makeText(this, "签到成功", Toast.LENGTH_SHORT).show();
			// Both infos are re-requested so the sign-in row and the score refresh after a
			// successful sign-in.
			OverallSituation.game.GConnGetMySignInInfo(Control.getSingleton().m_handle);
			OverallSituation.game.GConnGetMyGameInfo(Control.getSingleton().m_handle);
			break;
		case sign_two:
		case sign_six:
			Toast.makeText(this, "签到失败，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		OverallSituation.contextList.remove(this);
		// The static is cleared only if it still points here, so a newer home page keeps its
		// reference.
		if (homePageActivity == this) {
			homePageActivity = null;
		}
		super.onDestroy();
	}
}
