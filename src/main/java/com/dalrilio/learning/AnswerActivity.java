/*
 * Runs one timed quiz level: it asks the server to begin a scene for the period and scene passed
 * in the intent, turns the JSON reply into question objects, and shows them one at a time with a
 * radio group. Network replies arrive as Message objects on the handler, which routes begin-scene
 * replies to parseData and submit replies to parseAnswer. The player's picks are stored by
 * question index. On the last question they are joined into an id:pick string and posted, and
 * getResult opens the pass or fail screen. A Timer counts minutes and seconds down and, on
 * reaching zero, opens the fail screen without submitting. The result, timeout, setFinish and
 * onDestroy paths each cancel that timer.
 */
package com.dalrilio.learning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.learning.bean.LevelListPojo;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps a static reference to the live instance in answerActivity and registers itself in
 * OverallSituation.contextList between onCreate and onDestroy.
 */
public class AnswerActivity extends BaseActivity {
    private TextView answer_title, answer_content, answer_num, answer_num_size;
    private RadioGroup msg_category;
    private RadioButton answer_A, answer_B, answer_C, answer_D;
    MyListener listener;
    private Button answer_next;
    private ImageView main_header_back;
    /**
     * Level identifiers read from the launching intent, defaulting to 0; both go into the
     * begin-scene URL, while the submit request sends scene as is and period from readPeriod().
     */
    private int period = 0, scene = 0;
    /**
     * Dispatches the what codes given to the two OkhttpRequest calls: 1 and 2 come from
     * boutiqueRequest in GConnBeginGameScene and both parse question data, 3 is only logged, and 4
     * and 5 come from postInit in GConnSubmitGameScene.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String s = (String) msg.obj;
                    parseData(s);
                    break;
                case 2:
                    String boutique = (String) msg.obj;
                    parseData(boutique);
                    break;
                case 3:
                    DeviceUtil.logMsg("网络请求错误:");
                    break;
                case 4:
                    // Re-enables the button that GConnSubmitGameScene disabled while the submit
                    // request was pending.
                    answer_next.setEnabled(true);
                    String answer = (String) msg.obj;
                    parseAnswer(answer);
                    break;
                case 5:
                    answer_next.setEnabled(true);
                    String answerBoutique = (String) msg.obj;
                    parseAnswer(answerBoutique);
                    break;
            }
        }
    };
    /**
     * recLen is whole minutes left and second the seconds within the current minute; questioni is
     * the 1-based question number and size the 0-based array index, so questioni stays equal to
     * size + 1; answer is the current pick, 1 to 4 for A to D, with 0 meaning nothing chosen.
     */
    private int recLen = 0, questioni = 1, questioni_count, size = 0, answer = 0, my_left_score, second = 0;
    private TextView count_down;
    Timer timer = new Timer();
    /**
     * Fires every second after a one-second delay (see time()); the work is posted back to the
     * activity because it changes count_down and may start another screen.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    // Borrows a minute when the seconds reach zero: with a countdown of 120,
                    // recLen starts at 2 and second at 0, so the first tick gives recLen 1, second
                    // 59 and shows 1:59.
                    if (second == 0) {
                        recLen--;
                        second = 60;
                    }
                    second--;
                    // Pads single-digit seconds, so 1 minute 5 seconds shows as 1:05 rather than
                    // 1:5.
                    if (second > 9) {
                        count_down.setText(recLen + ":" + second);
                    } else {
                        count_down.setText(recLen + ":0" + second);
                    }
                    // Time is up: the level ends as a failure without submitting answers, the home
                    // page gets the left score from the begin-scene reply, and the fail screen
                    // receives type 0, whereas a failed submission sends type 1.
                    if (recLen == 0 && second == 0) {
                        timer.cancel();
                        HomePageActivity.homePageActivity.updateInfo(null, my_left_score);
                        Intent intent = new Intent(AnswerActivity.this, AnswerResultFailActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("title", answer_title == null ? "" : answer_title.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    };
    /**
     * Question data from the begin-scene reply, indexed by size; standard_answer below holds the
     * player's own pick for each index, which is compared with each question's standard_answer
     * field at submit time.
     */
    Game.GConnEventData_QuestionsInfo[] questions;
    int[] standard_answer;
    public static AnswerActivity answerActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a login object the app is reset through Control and none of the level set-up
        // runs.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);
            // requestWindowFeature has to come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);   //隐藏标题栏
            setContentView(R.layout.answer);
            CommonUtil.getInstance().setColor(AnswerActivity.this, getResources().getColor(R.color.game_bule_error));
            Intent intent = getIntent();
            period = intent.getIntExtra("period", 0);
            scene = intent.getIntExtra("scene", 0);
            // The reply to this request reaches parseData through the handler, and parseData
            // writes to views that initView looks up, so those views must be set before that reply
            // is handled.
            GConnBeginGameScene();
            answerActivity = this;
            initView();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 开始游戏关
     */
    private void GConnBeginGameScene() {
        String action = "begin_game_scene";
        String result = ClientConnImp.getSingleton().NetQueryWebApi("sccg", action);
        DeviceUtil.logMsg("开始游戏:" + result);
        // Fills the URL template's [userid], [sessionkey], [period] and [scene] placeholders by
        // plain string replacement.
        String url = result.replace("[userid]", MarsControl.getSingleton().account).replace("[sessionkey]",
                OkhttpRequest.getInstance().sessionKey).replace("[period]", String.valueOf(period)).replace(
                "[scene]", String.valueOf(scene));
        OkhttpRequest.getInstance().boutiqueRequest(url, handler, 1, 2);
    }

    /**
     * Reads the begin-scene reply: numeric fields arrive as JSON strings and go through
     * Integer.parseInt, so a missing key or a non-numeric value throws and is only logged, leaving
     * the level without questions; a false result shows the server's errmsg as a toast.
     */
    private void parseData(String data) {
        try {
            JSONObject root = new JSONObject(data);
            if (root.getBoolean("result")) {
                Game game = new Game();
                Game.GConnEventData_BeginGameScene begin_game_scene = game.new GConnEventData_BeginGameScene();
                JSONObject data2 = new JSONObject(root.getString("data"));
                begin_game_scene.period = Integer.parseInt(data2.getString("period"));
                begin_game_scene.scene = Integer.parseInt(data2.getString("scene"));
                begin_game_scene.my_left_score = Integer.parseInt(data2.getString("left_score"));
                begin_game_scene.countdown_second = Integer.parseInt(data2.getString("countdown"));
                JSONArray ques = new JSONArray(data2.getString("ques"));
                // The question count is the length of the ques array; each entry is stored at the
                // same index in begin_game_scene.questions, which setQuestion and the submit loop
                // later read by index.
                begin_game_scene.questioni_count = ques.length();
                for (int i = 0; i < ques.length(); i++) {
                    Game.GConnEventData_QuestionsInfo questions = game.new GConnEventData_QuestionsInfo();
                    questions.id = Integer.parseInt(ques.getJSONObject(i).getString("id"));
                    questions.question_type = Integer.parseInt(ques.getJSONObject(i).getString("type"));
                    questions.option_num = Integer.parseInt(ques.getJSONObject(i).getString("option_num"));
                    questions.standard_answer = Integer.parseInt(ques.getJSONObject(i).getString("answer"));
                    questions.title = ques.getJSONObject(i).getString("title");
                    questions.option1 = ques.getJSONObject(i).getString("option1");
                    questions.option2 = ques.getJSONObject(i).getString("option2");
                    questions.option3 = ques.getJSONObject(i).getString("option3");
                    questions.option4 = ques.getJSONObject(i).getString("option4");
                    questions.analysis = ques.getJSONObject(i).getString("analysis");
                    begin_game_scene.questions[i] = questions;
                }
                getData(begin_game_scene);
            } else {
                Toast.makeText(this, root.getString("errmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
        }
    }

    /**
     * Looks up the views and wires both click targets to one MyListener; the radio listener turns
     * the checked button into answer 1 to 4.
     */
    private void initView() {
        main_header_back = (ImageView) findViewById(R.id.main_header_back);
        answer_title = (TextView) findViewById(R.id.answer_title);
        answer_content = (TextView) findViewById(R.id.answer_content);
        answer_num = (TextView) findViewById(R.id.answer_num);
        answer_num_size = (TextView) findViewById(R.id.answer_num_size);
        msg_category = (RadioGroup) findViewById(R.id.msg_category);
        answer_A = (RadioButton) findViewById(R.id.answer_A);
        answer_B = (RadioButton) findViewById(R.id.answer_B);
        answer_C = (RadioButton) findViewById(R.id.answer_C);
        answer_D = (RadioButton) findViewById(R.id.answer_D);
        answer_next = (Button) findViewById(R.id.answer_next);
        listener = new MyListener();
        main_header_back.setOnClickListener(listener);
        answer_next.setOnClickListener(listener);
        msg_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, such as the -1 sent when clearCheck empties the group, matches no
                // case and leaves answer unchanged; onClick resets it to 0 itself.
                switch (checkedId) {
                    case R.id.answer_A:
                        answer = 1;
                        break;
                    case R.id.answer_B:
                        answer = 2;
                        break;
                    case R.id.answer_C:
                        answer = 3;
                        break;
                    case R.id.answer_D:
                        answer = 4;
                        break;
                }
            }
        });
    }

    /**
     * Handles the header back button, which asks to confirm leaving, and the next button, which
     * records the current pick and either advances or submits.
     */
    class MyListener implements View.OnClickListener {

        public MyListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_header_back:
                    OverallSituation.dialogSure = new DialogSure(AnswerActivity.this, R.style.dialog, "是否要退出闯关？", 100);
                    OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
                    OverallSituation.dialogSure.show();
                    break;
                case R.id.answer_next:
                    Log.e("dahui", "answer1111***" + answer);
                    // A pick is required before moving on, because 0 is the no-answer marker.
                    if (answer == 0) {
                        Toast.makeText(AnswerActivity.this, "请先选择答案", Toast.LENGTH_SHORT).show();
                    } else {
                        standard_answer[size] = answer;
                        // On the last question the picks are joined as id:pick pairs, for example
                        // ids 11 and 12 answered 2 and 1 give 11:2;12:1;, and each question whose
                        // correct answer differs from the pick is copied with that pick into the
                        // shared OverallSituation lists, which are cleared first so they describe
                        // only this attempt.
                        if (questioni == questioni_count) {
                            StringBuffer sb = new StringBuffer();
                            standard_answer[size] = answer;
                            OverallSituation.questionsInfoArrayList.clear();
                            OverallSituation.answerList.clear();
                            for (int i = 0; i < questioni_count; i++) {
                                sb.append(questions[i].id + ":" + standard_answer[i] + ";");
                                if (questions[i].standard_answer != standard_answer[i]) {
                                    OverallSituation.questionsInfoArrayList.add(questions[i]);
                                    OverallSituation.answerList.add(standard_answer[i]);
                                }
                            }
                            Log.e("dahui", "提交答案***" + sb.toString());
                            GConnSubmitGameScene(sb.toString());
                        } else {
                            // Moving on clears the radio group, advances both counters together
                            // and resets answer to 0 before showing the next question.
                            msg_category.clearCheck();
                            questioni++;
                            size++;
                            answer = 0;
                            Log.e("dahui", "answer22222***" + answer);
                            setQuestion();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows the question at index size; the counter reads like 3/5, and the button label changes
     * on the last question.
     */
    private void setQuestion() {
        answer_num.setText(questioni + "：");
        answer_num_size.setText(questioni + "/" + questioni_count);
        if (questioni == questioni_count) {
            answer_next.setText("提交");
        }
        answer_content.setText(questions[size].title);
        // Type 1 is multiple choice with 2 to 4 options, hiding C and D as needed and showing them
        // again since an earlier question may have hidden them; type 2 uses fixed A and B labels.
        switch (questions[size].question_type) {
            case 1:
                switch (questions[size].option_num) {
                    case 2:
                        answer_A.setText("A：" + questions[size].option1);
                        answer_B.setText("B：" + questions[size].option2);
                        answer_C.setVisibility(View.GONE);
                        answer_D.setVisibility(View.GONE);
                        break;
                    case 3:
                        answer_A.setText("A：" + questions[size].option1);
                        answer_B.setText("B：" + questions[size].option2);
                        answer_C.setText("C：" + questions[size].option3);
                        answer_C.setVisibility(View.VISIBLE);
                        answer_D.setVisibility(View.GONE);
                        break;
                    case 4:
                        answer_A.setText("A：" + questions[size].option1);
                        answer_B.setText("B：" + questions[size].option2);
                        answer_C.setText("C：" + questions[size].option3);
                        answer_D.setText("D：" + questions[size].option4);
                        answer_C.setVisibility(View.VISIBLE);
                        answer_D.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 2:
                answer_A.setText("A：正确");
                answer_B.setText("B：错误");
                answer_C.setVisibility(View.GONE);
                answer_D.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the title from the scene number via CommonUtil.toChinese, cutting the text at the first
     * 零 character if there is one, then copies count and score, sizes the pick array to the
     * question count, starts the countdown and shows the first question.
     */
    public void getData(Game.GConnEventData_BeginGameScene begin_game_scene) {
        String chinese = CommonUtil.getInstance().toChinese(scene + "");
        int position_start = chinese.indexOf("零");
        if (position_start != -1) {
            chinese = chinese.substring(0, position_start);
        }
        answer_title.setText("第" + chinese + "关");
        questioni_count = begin_game_scene.questioni_count;
        my_left_score = begin_game_scene.my_left_score;
        standard_answer = new int[begin_game_scene.questioni_count];
        // The countdown is kept in whole minutes by integer division, so 90 seconds gives recLen 1
        // and the clock starts at 1:00.
        recLen = begin_game_scene.countdown_second / 60;
        time();
        questions = begin_game_scene.questions;
        setQuestion();
    }

    /**
     * Disables the next button until a reply reaches handler codes 4 or 5; unlike the begin
     * request, only [userid] and [sessionkey] are filled in the URL, while period, scene and the
     * answer string go in the POST form map.
     */
    private void GConnSubmitGameScene(String my_answers) {
        answer_next.setEnabled(false);
        String action = "submit_game_scene";
        String result = ClientConnImp.getSingleton().NetQueryWebApi("sccg", action);
        DeviceUtil.logMsg(scene + "开始游戏:" + result);
        String url = result.replace("[userid]", MarsControl.getSingleton().account).replace("[sessionkey]",
                OkhttpRequest.getInstance().sessionKey);
        Map<String, String> map = new HashMap<String, String>();
        map.put("period", String.valueOf(readPeriod()));
        map.put("scene", String.valueOf(scene));
        map.put("my_answers", my_answers);
        OkhttpRequest.getInstance().postInit(url, handler, map, 4, 5);
    }

    /**
     * Reads the submit reply into a SubmitGameScene with a nested user info object, parsing each
     * number from its string form; as in parseData, a parse failure is only logged and a false
     * result shows errmsg.
     */
    private void parseAnswer(String data) {
        try {
            JSONObject root = new JSONObject(data);
            if (root.getBoolean("result")) {
                Game game = new Game();
                Game.GConnEventData_SubmitGameScene submit_game_scene = game.new GConnEventData_SubmitGameScene();
                submit_game_scene.my_newinfo = game.new GConnEventData_UserGameInfo();
                JSONObject data2 = new JSONObject(root.getString("data"));
                submit_game_scene.period = Integer.parseInt(data2.getString("period"));
                submit_game_scene.scene = Integer.parseInt(data2.getString("scene"));
                submit_game_scene.be_success = Integer.parseInt(data2.getString("be_success"));
                submit_game_scene.cost_score = Integer.parseInt(data2.getString("cost_score"));
                submit_game_scene.gain_score = Integer.parseInt(data2.getString("gain_score"));
                submit_game_scene.gain_experience = Integer.parseInt(data2.getString("gain_experience"));
                JSONObject my_newinfo = new JSONObject(data2.getString("my_newinfo"));
                submit_game_scene.my_newinfo.userid = Long.parseLong(my_newinfo.getString("userid"));
                submit_game_scene.my_newinfo.schoolid = Long.parseLong(my_newinfo.getString("schoolid"));
                submit_game_scene.my_newinfo.username = my_newinfo.getString("username");
                submit_game_scene.my_newinfo.userface = my_newinfo.getString("userface");
                submit_game_scene.my_newinfo.period = Integer.parseInt(my_newinfo.getString("period"));
                submit_game_scene.my_newinfo.score = Integer.parseInt(my_newinfo.getString("score"));
                submit_game_scene.my_newinfo.err_question_count = Integer.parseInt(my_newinfo.getString("err_quest_count"));
                submit_game_scene.my_newinfo.experience = Integer.parseInt(my_newinfo.getString("experience"));
                submit_game_scene.my_newinfo.player_count = Integer.parseInt(my_newinfo.getString("player_count"));
                submit_game_scene.my_newinfo.passed_scene_primary = Integer.parseInt(my_newinfo.getString("scene_primary"));
                submit_game_scene.my_newinfo.passed_scene_middle = Integer.parseInt(my_newinfo.getString("scene_middle"));
                submit_game_scene.my_newinfo.motto = my_newinfo.getString("motto");
                submit_game_scene.my_newinfo.schoolname = my_newinfo.getString("schoolname");
                getResult(submit_game_scene);
            } else {
                Toast.makeText(this, root.getString("errmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
        }
    }

    /**
     * Shows the starting minutes as recLen:00 and schedules task with a one-second delay and
     * period; a TimerTask can be scheduled only once, so time() must run once per activity.
     */
    private void time() {
        count_down = (TextView) findViewById(R.id.count_down);
        count_down.setText(recLen + ":00");
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Ends the level after a successful submit reply: stops the clock, pushes the new user info to
     * the home page, posts a LevelListPojo event with type one on success or two otherwise, and
     * opens the matching result screen with the level title.
     */
    public void getResult(Game.GConnEventData_SubmitGameScene submit_game_scene) {
        timer.cancel();
        HomePageActivity.homePageActivity.updateInfo(submit_game_scene.my_newinfo, 0);
        releaseMusic();
        if (submit_game_scene.be_success == 1) {
            EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.one, 0));
            Intent intent = new Intent(this, AnswerResultActivity.class);
            intent.putExtra("title", answer_title.getText().toString());
            intent.putExtra("gain_score", submit_game_scene.gain_score);
            intent.putExtra("gain_experience", submit_game_scene.gain_experience);
            startActivity(intent);
            finish();
        } else {
            EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.two, 0));
            Intent intent = new Intent(this, AnswerResultFailActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("title", answer_title.getText().toString());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Leaves the level without a result screen, reporting the left score from the begin-scene
     * reply to the home page just as the timeout does.
     */
    public void setFinish() {
        HomePageActivity.homePageActivity.updateInfo(null, my_left_score);
        timer.cancel();
        releaseMusic();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart(AnswerActivity.this, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                OverallSituation.dialogSure = new DialogSure(AnswerActivity.this, R.style.dialog, "是否要退出闯关？", 100);
                OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
                OverallSituation.dialogSure.show();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the timer task from touching views or starting screens once the
        // activity is gone; the view fields are then dropped and the activity leaves contextList,
        // matching the add in onCreate.
        timer.cancel();
        listener = null;
        answer_title = null;
        answer_content = null;
        answer_num = null;
        answer_num_size = null;
        msg_category = null;
        answer_A = null;
        answer_B = null;
        answer_C = null;
        answer_D = null;
        answer_next = null;
        main_header_back = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
