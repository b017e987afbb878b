/*
 * Shows the signed-in user's previously missed questions as swipeable pages, loading them from the
 * web API one server page at a time. Each response passes through the handler into parseData and
 * getData, which append one inflated page per question to pageview and keep viewArrayList,
 * answerArrayList and idArrayList aligned with it by index. In answering mode a tap reveals the
 * standard answer and records the choice in idMap. In review mode the buttons are disabled and the
 * standard answer is checked. On leaving, every recorded choice is posted back, and the server's
 * right_count is handed to HomePageActivity.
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
import android.widget.LinearLayout;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerErrorCampActivity extends BaseActivity {

    /**
     * Set to the running instance in onCreate, and only when a login exists.
     */
    public static AnswerErrorCampActivity answerErrorCampActivity;
    MyListener listener = null;
    private ImageView main_header_back;
    private TextView answer_num_size;
    private ViewPager viewPager;
    /**
     * Pages shown by the pager, in question order across all loaded server pages; currIndex
     * indexes this list and the three lists below.
     */
    private ArrayList<View> pageview = new ArrayList<View>();
    private TextView answer_dati;
    private TextView answer_beiti;
    /**
     * Questions requested per server page; sent as the [pagesize] placeholder.
     */
    private int pageSize = 10;
    private int offset = 0;
    /**
     * Index of the page the pager currently shows, updated in onPageSelected; both tab handlers
     * and setJudgeAnser act on this page.
     */
    private int currIndex = 0;

    /**
     * Request results come back here keyed by msg.what: 1 and 2 (the codes given to
     * boutiqueRequest) both go to parseData, and 4 and 5 (the codes given to postInit) both go to
     * parseAnswer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result1 = (String) msg.obj;
                    parseData(result1);
                    break;
                case 2:
                    String result2 = (String) msg.obj;
                    parseData(result2);
                    break;
                case 3:
                    DeviceUtil.logMsg("网络请求错误:");
                    break;
                case 4:
                    String result4 = (String) msg.obj;
                    parseAnswer(result4);
                    break;
                case 5:
                    String result5 = (String) msg.obj;
                    parseAnswer(result5);
                    break;
            }


        }
    };

    /**
     * The fields from here to the option images are reassigned each time setPageview or
     * setJudgeAnser runs, so they hold the views of whichever page was handled last.
     */
    private LinearLayout judge_lin;
    private RadioGroup msg_category;
    private RadioButton radioButton;
    private View view;
    private RadioGroup group;
    LayoutInflater inflater;
    PagerAdapter mPagerAdapter;
    private TextView answer_content;
    private TextView answer_num;
    private TextView error_o1_text;
    private TextView error_o2_text;
    private TextView error_o3_text;
    private TextView error_o4_text;
    private RadioButton answer_A;
    private RadioButton answer_B;
    private RadioButton answer_C;
    private RadioButton answer_D;
    /**
     * Running question number shown on each page; it is never reset, so the first question of the
     * second 10-question page is labelled 11.
     */
    private int questioni = 1;
    private ImageView error_o1_ima;
    private ImageView error_o2_ima;
    private ImageView error_o3_ima;
    private ImageView error_o4_ima;
    /**
     * These three lists grow together in setPageview, one entry per page, so index i in each
     * refers to the question on pageview index i.
     */
    private ArrayList<View> viewArrayList = new ArrayList<View>();
    private ArrayList<Integer> answerArrayList = new ArrayList<Integer>();
    private ArrayList<Integer> idArrayList = new ArrayList<Integer>();
    /**
     * Question id to chosen option (1 to 4); a later tap on the same question overwrites the
     * earlier choice, and only ids present here are submitted.
     */
    private Map<Integer, Integer> idMap = new HashMap<Integer, Integer>();
    private int page = 1;
    /**
     * Highest server page already added to the pager; 0 until the first response arrives.
     */
    private int loadedPage = 0;
    private int totalpage;
    /**
     * Total number of wrong questions reported by the server; used in the "n/total" counter and as
     * the limit for auto-advance.
     */
    private int totalcount_count;
    /**
     * True while the review tab is selected, false while the answering tab is selected.
     */
    private boolean isAnswer = false;
    /**
     * Questions of the most recently loaded server page only; setPageview indexes it from 0 for
     * each batch.
     */
    Game.GConnEventData_QuestionsInfo[] questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a login the layout is never set and initView is skipped, so no view field is
        // assigned in that case.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Registered here and removed in onDestroy.
            OverallSituation.contextList.add(this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.answer_error_camp);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.game_bule_error));
            answerErrorCampActivity = this;
            initView();
        }
        // super.onCreate runs after either branch.
        super.onCreate(savedInstanceState);
    }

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
        // The adapter must exist before it is attached to the pager on the next line; pages are
        // added later, when data arrives.
        setPager();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Requests page 1; the response reaches parseData through handler.
        GConnGetMyErrorQuestioins();
    }

    /**
     * Fills the API template's [userid], [sessionkey], [pagesize] and [cur_page] placeholders,
     * then sends the request with result codes 1 and 2.
     */
    private void GConnGetMyErrorQuestioins() {
        String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg",
                "get_my_error_questions");
        DeviceUtil.logMsg("获取错题集:" + url);
        url = url.replace("[userid]", MarsControl.getSingleton().account).replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        url = url.replace("[pagesize]", String.valueOf(pageSize));
        // page starts at 1 and is set in onPageSelected to the page after the last loaded one.
        url = url.replace("[cur_page]", String.valueOf(page));

        OkhttpRequest.getInstance().boutiqueRequest(url, handler, 1, 2);

    }

    /**
     * Turns a question-list response into a GConnEventData_MyErrorQuestioins and passes it to
     * getData. Any missing key or non-numeric field throws, and the catch below only logs it, so
     * no pages from that response are shown.
     */
    private void parseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean flag = jsonObject.getBoolean("result");
            // A false result shows the server's errmsg as a toast and adds nothing.
            if (flag) {
                Game game = new Game();
                Game.GConnEventData_MyErrorQuestioins eventData = game.new GConnEventData_MyErrorQuestioins();
                // 分页配置
                eventData.pagesize = Integer.parseInt(jsonObject.getString("pagesize"));
                eventData.cur_page = Integer.parseInt(jsonObject.getString("page"));
                eventData.totalpage = Integer.parseInt(jsonObject.getString("totalpage"));
                eventData.totalcount = Integer.parseInt(jsonObject.getString("totalcount"));
                JSONArray array = new JSONArray(jsonObject.getString("data"));
                eventData.recordcount = array.length();
                // Every question field is read as a string and parsed, so a numeric JSON value
                // that does not parse as an int aborts the whole batch.
                for (int i = 0; i < array.length(); i++) {
                    Game.GConnEventData_QuestionsInfo info = game.new GConnEventData_QuestionsInfo();
                    info.id = Integer.parseInt(array.getJSONObject(i).getString("id"));
                    info.question_type = Integer.parseInt(array.getJSONObject(i).getString("type"));
                    info.option_num = Integer.parseInt(array.getJSONObject(i).getString("option_num"));
                    info.standard_answer = Integer.parseInt(array.getJSONObject(i).getString("answer"));
                    info.title = array.getJSONObject(i).getString("title");
                    info.option1 = array.getJSONObject(i).getString("option1");
                    info.option2 = array.getJSONObject(i).getString("option2");
                    info.option3 = array.getJSONObject(i).getString("option3");
                    info.option4 = array.getJSONObject(i).getString("option4");
                    info.analysis = array.getJSONObject(i).getString("analysis");
                    // Entries are written into the array held by eventData; an index outside it
                    // throws and lands in the catch.
                    eventData.questions[i] = info;
                }

                getData(eventData);
            } else {
                Toast.makeText(AnswerErrorCampActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
        }
    }

    /**
     * The adapter pages over pageview directly, so getCount grows as setView appends pages and
     * notifyDataSetChanged is called.
     */
    private void setPager() {
        mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page View itself as the key, so identity comparison
                // is enough to match a key to its view.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public void destroyItem(View arg0, int arg1, Object arg2) {
                ((ViewPager) arg0).removeView(pageview.get(arg1));
            }

            @Override
            public Object instantiateItem(View arg0, int arg1) {
                ((ViewPager) arg0).addView(pageview.get(arg1));
                return pageview.get(arg1);
            }

        };
    }

    /**
     * Appends one page per question in the current batch and bumps the running number after each,
     * so the numbers continue across batches.
     */
    private void setView(int recordcount) {

        for (int i = 0; i < recordcount; i++) {
            pageview.add(setPageview(i));
            questioni++;
        }
        // Without this notification the pager would not see the new pages that were appended to
        // pageview.
        mPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the page for questions[num] and wires its four option buttons. Each listener captures
     * this page's view and question, so a tap records and judges its own question even though the
     * shared fields later point at other pages.
     */
    private View setPageview(final int num) {
        final View view = inflater.inflate(R.layout.answer_error_camp_item, null);
        viewArrayList.add(view);
        answer_content = ((TextView) view.findViewById(R.id.answer_content));
        answer_num = ((TextView) view.findViewById(R.id.answer_num));
        msg_category = ((RadioGroup) view.findViewById(R.id.msg_category));
        judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
        answer_A = ((RadioButton) view.findViewById(R.id.answer_A));
        answer_B = ((RadioButton) view.findViewById(R.id.answer_B));
        answer_C = ((RadioButton) view.findViewById(R.id.answer_C));
        answer_D = ((RadioButton) view.findViewById(R.id.answer_D));
        // Added in the same order as viewArrayList above, keeping the lists index-aligned with
        // pageview.
        answerArrayList.add(questions[num].standard_answer);
        idArrayList.add(questions[num].id);
        final Game.GConnEventData_QuestionsInfo question = questions[num];
        Log.e("dahui", "*-------------**" + questions[num].id);
        answer_A.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idMap.put(question.id, 1);
                setJudgeAnser(view, 1, question.standard_answer);
            }
        });
        answer_B.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idMap.put(question.id, 2);
                setJudgeAnser(view, 2, question.standard_answer);
            }
        });
        answer_C.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idMap.put(question.id, 3);
                setJudgeAnser(view, 3, question.standard_answer);
            }
        });
        answer_D.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idMap.put(question.id, 4);
                setJudgeAnser(view, 4, question.standard_answer);
            }
        });

        error_o1_text = (TextView) view.findViewById(R.id.error_o1_text);
        error_o2_text = (TextView) view.findViewById(R.id.error_o2_text);
        error_o3_text = (TextView) view.findViewById(R.id.error_o3_text);
        error_o4_text = (TextView) view.findViewById(R.id.error_o4_text);
        error_o1_ima = (ImageView) view.findViewById(R.id.error_o1_ima);
        error_o2_ima = (ImageView) view.findViewById(R.id.error_o2_ima);
        error_o3_ima = (ImageView) view.findViewById(R.id.error_o3_ima);
        error_o4_ima = (ImageView) view.findViewById(R.id.error_o4_ima);

        answer_num.setText(questioni + "：");
        answer_content.setText(questions[num].title);
        // Type 1 is multiple choice with 2 to 4 options chosen by option_num; type 2 is a
        // two-choice right/wrong question. Any other type or option count leaves the layout's
        // default visibility and text.
        switch (questions[num].question_type) {
            case 1:
                switch (questions[num].option_num) {
                    case 4:
                        // The same labels go on the radio buttons and on the reveal panel rows, so
                        // the reveal panel lists the same options as the buttons.
                        answer_A.setText("A：" + questions[num].option1);
                        answer_B.setText("B：" + questions[num].option2);
                        answer_C.setText("C：" + questions[num].option3);
                        answer_D.setText("D：" + questions[num].option4);
                        answer_C.setVisibility(View.VISIBLE);
                        answer_D.setVisibility(View.VISIBLE);
                        error_o1_ima.setVisibility(View.VISIBLE);
                        error_o2_ima.setVisibility(View.VISIBLE);
                        error_o3_ima.setVisibility(View.VISIBLE);
                        error_o4_ima.setVisibility(View.VISIBLE);
                        error_o1_text.setText("A：" + questions[num].option1);
                        error_o2_text.setText("B：" + questions[num].option2);
                        error_o3_text.setText("C：" + questions[num].option3);
                        error_o4_text.setText("D：" + questions[num].option4);
                        break;
                    case 3:
                        answer_A.setText("A：" + questions[num].option1);
                        answer_B.setText("B：" + questions[num].option2);
                        answer_C.setText("C：" + questions[num].option3);
                        answer_C.setVisibility(View.VISIBLE);
                        answer_D.setVisibility(View.GONE);
                        error_o1_ima.setVisibility(View.VISIBLE);
                        error_o2_ima.setVisibility(View.VISIBLE);
                        error_o3_ima.setVisibility(View.VISIBLE);
                        error_o1_text.setText("A：" + questions[num].option1);
                        error_o2_text.setText("B：" + questions[num].option2);
                        error_o3_text.setText("C：" + questions[num].option3);
                        error_o4_text.setVisibility(View.GONE);
                        error_o4_ima.setVisibility(View.GONE);
                        break;
                    case 2:
                        answer_A.setText("A：" + questions[num].option1);
                        answer_B.setText("B：" + questions[num].option2);
                        answer_C.setVisibility(View.GONE);
                        answer_D.setVisibility(View.GONE);
                        error_o3_text.setVisibility(View.GONE);
                        error_o4_text.setVisibility(View.GONE);
                        error_o3_ima.setVisibility(View.GONE);
                        error_o4_ima.setVisibility(View.GONE);
                        error_o1_ima.setVisibility(View.VISIBLE);
                        error_o2_ima.setVisibility(View.VISIBLE);
                        error_o1_text.setText("A：" + questions[num].option1);
                        error_o2_text.setText("B：" + questions[num].option2);
                        break;
                }
                break;
            case 2:
                // Right/wrong questions use fixed labels; the option fields from the server are
                // not shown.
                answer_A.setText("A：正确");
                answer_B.setText("B：错误");
                answer_C.setVisibility(View.GONE);
                answer_D.setVisibility(View.GONE);
                error_o1_ima.setVisibility(View.VISIBLE);
                error_o2_ima.setVisibility(View.VISIBLE);
                error_o3_ima.setVisibility(View.GONE);
                error_o4_ima.setVisibility(View.GONE);
                error_o1_text.setText("A：正确");
                error_o2_text.setText("B：错误");
                error_o3_text.setVisibility(View.GONE);
                error_o4_text.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * Switches a page from the choice buttons to the reveal panel and marks the standard option
     * with one drawable. If the choice matches, the pager moves to the next page; otherwise the
     * chosen option gets a second drawable. Options outside 1 to 4 mark nothing.
     */
    private void setJudgeAnser(View view, int click_option, int standard_option) {
        msg_category = (RadioGroup) view.findViewById(R.id.msg_category);
        msg_category.setVisibility(View.GONE);
        judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
        judge_lin.setVisibility(View.VISIBLE);
        error_o1_text = (TextView) view.findViewById(R.id.error_o1_text);
        error_o2_text = (TextView) view.findViewById(R.id.error_o2_text);
        error_o3_text = (TextView) view.findViewById(R.id.error_o3_text);
        error_o4_text = (TextView) view.findViewById(R.id.error_o4_text);
        error_o1_ima = (ImageView) view.findViewById(R.id.error_o1_ima);
        error_o2_ima = (ImageView) view.findViewById(R.id.error_o2_ima);
        error_o3_ima = (ImageView) view.findViewById(R.id.error_o3_ima);
        error_o4_ima = (ImageView) view.findViewById(R.id.error_o4_ima);

        switch (standard_option) {
            case 1:
                error_o1_ima.setImageDrawable(getResources().getDrawable(R.drawable.btg_icon_priority_1_selected));
                break;
            case 2:
                error_o2_ima.setImageDrawable(getResources().getDrawable(R.drawable.btg_icon_priority_1_selected));
                break;
            case 3:
                error_o3_ima.setImageDrawable(getResources().getDrawable(R.drawable.btg_icon_priority_1_selected));
                break;
            case 4:
                error_o4_ima.setImageDrawable(getResources().getDrawable(R.drawable.btg_icon_priority_1_selected));
                break;
        }
        if (click_option == standard_option) {
            // Auto-advance compares against the server's total count rather than the number of
            // loaded pages. For example, with 25 questions in total and currIndex 24, 25 <= 25
            // still holds.
            if (currIndex + 1 <= totalcount_count) {
                viewPager.setCurrentItem(currIndex + 1);
            }
        } else {
            switch (click_option) {
                case 1:
                    error_o1_ima.setImageDrawable(getResources().getDrawable(R.drawable.tool_num2));
                    break;
                case 2:
                    error_o2_ima.setImageDrawable(getResources().getDrawable(R.drawable.tool_num2));
                    break;
                case 3:
                    error_o3_ima.setImageDrawable(getResources().getDrawable(R.drawable.tool_num2));
                    break;
                case 4:
                    error_o4_ima.setImageDrawable(getResources().getDrawable(R.drawable.tool_num2));
                    break;
            }
        }
    }

    /**
     * Handles the back icon and the two mode tabs; each tab updates isAnswer, then restyles the
     * page at currIndex to match that mode.
     */
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_header_back:
                    setFinish();
                    break;

                case R.id.answer_dati:
                    answer_dati.setSelected(true);
                    answer_beiti.setSelected(false);
                    isAnswer = false;
                    // Both tabs act on the page at currIndex. This reads viewArrayList and
                    // idArrayList, so nothing is done until at least one page is loaded.
                    if (currIndex >= viewArrayList.size()) {
                        break;
                    }
                    // view is stored in the field because setAnserBeiTi reads it, so it must be
                    // assigned first.
                    view = viewArrayList.get(currIndex);
                    group = (RadioGroup) view.findViewById(R.id.msg_category);
                    judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);

                    // An already answered question keeps showing its reveal panel; an unanswered
                    // one gets its buttons re-enabled and unchecked. This undoes the checked and
                    // disabled state left by review mode.
                    if (idMap.containsKey(idArrayList.get(currIndex))) {
                        judge_lin.setVisibility(View.VISIBLE);
                        group.setVisibility(View.GONE);
                    } else {
                        judge_lin.setVisibility(View.GONE);
                        group.setVisibility(View.VISIBLE);
                        for (int i = 0; i < group.getChildCount(); i++) {
                            group.getChildAt(i).setEnabled(true);
                        }
                        group.clearCheck();
                    }
                    break;
                case R.id.answer_beiti:
                    answer_dati.setSelected(false);
                    answer_beiti.setSelected(true);
                    isAnswer = true;
                    if (currIndex >= viewArrayList.size()) {
                        break;
                    }
                    view = viewArrayList.get(currIndex);
                    group = (RadioGroup) view.findViewById(R.id.msg_category);
                    judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
                    judge_lin.setVisibility(View.GONE);
                    group.setVisibility(View.VISIBLE);
                    // Buttons are disabled so review mode cannot record an answer, and the
                    // standard answer is then shown checked.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        group.getChildAt(i).setEnabled(false);
                    }
                    setAnserBeiTi(answerArrayList.get(currIndex));
                    break;
            }

        }
    }

    /**
     * Applies a parsed page unless its cur_page is not above loadedPage. For example, if page 2 is
     * already loaded, a second response for page 2 is dropped instead of duplicating ten pages. It
     * then updates the totals and appends the new pages.
     */
    public void getData(Game.GConnEventData_MyErrorQuestioins eventData) {
        if (eventData.cur_page <= loadedPage) {
            return;
        }
        loadedPage = eventData.cur_page;
        // Overwrites the previous batch; earlier pages are unaffected because their views and
        // listeners were already built.
        questions = eventData.questions;
        totalpage = eventData.totalpage;
        totalcount_count = eventData.totalcount;
        setView(eventData.recordcount);
        // The counter is one-based: currIndex 0 with 25 questions shows "1/25".
        answer_num_size.setText((currIndex + 1) + "/" + totalcount_count);
    }

    @Override
    protected void onStart() {
        super.onStart(AnswerErrorCampActivity.this, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through setFinish so the recorded answers are submitted, and the key is
        // consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setFinish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serialises idMap as "id:choice;" pairs, e.g. {101=2, 205=4} becomes "101:2;205:4;" in
     * HashMap iteration order. It starts the submission and then finishes the activity; the
     * response is handled later by parseAnswer through handler.
     */
    public void setFinish() {
        StringBuffer s = new StringBuffer();
        Iterator iterator = idMap.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = (Integer) iterator.next();
            s.append(key + ":" + String.valueOf(idMap.get(key)) + ";");
        }
        Log.e("dahui", "*++++++*+++++++*" + s.toString());
        GConnSubmitAnswerForMyErrorQuestioins(s.toString());
        finish();
    }

    /**
     * Posts the serialised answers as the "answers" form field, using result codes 4 and 5 so the
     * reply goes to parseAnswer.
     */
    private void GConnSubmitAnswerForMyErrorQuestioins(String idString) {
        String url = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "submit_err_ques_answer");
        idString = idString.replace("&", "&amp;");
        DeviceUtil.logMsg("SubmitAnswerForMyErrorQuestioins:" + url);
        url = url.replace("[userid]", MarsControl.getSingleton().account).replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        Map<String, String> params = new HashMap<String, String>();
        params.put("answers", idString);
        OkhttpRequest.getInstance().postInit(url, handler, params, 4, 5);

    }

    /**
     * Checks the button for standard answer i on the page in the view field; values outside 1 to 4
     * check nothing.
     */
    private void setAnserBeiTi(int i) {
        switch (i) {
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

    @Override
    protected void onDestroy() {
        listener = null;
        main_header_back = null;
        // Balances the add made in onCreate; when onCreate took the no-login branch there is
        // nothing to remove.
        OverallSituation.contextList.remove(AnswerErrorCampActivity.this);
        Control.getSingleton().gc();
        super.onDestroy();
    }

    /**
     * Reads the submission result and passes right_count to the home page through its static
     * instance. A false result shows errmsg as a toast. A missing or non-numeric count throws and
     * is only logged, so the home page is not updated.
     */
    private void parseAnswer(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean flag = jsonObject.getBoolean("result");
            if (flag) {
                JSONObject object = new JSONObject(jsonObject.getString("data"));
                // submit_count must still parse, because a failure here skips the update below.
                Integer.parseInt(object.getString("submit_count"));
                int right_count = Integer.parseInt(object.getString("right_count"));
                HomePageActivity.homePageActivity.updateErrorCount(right_count);
            } else {
                Toast.makeText(AnswerErrorCampActivity.this, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
        }
    }

    /**
     * Keeps the counter, the prefetching of the next server page and the per-page mode state in
     * step with the page the user swipes to.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        // 当滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        // 当前页面被滑动时调用
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // 当新的页面被选中时调用
        @Override
        public void onPageSelected(int arg0) {
            currIndex = arg0;
            answer_num_size.setText((currIndex + 1) + "/" + totalcount_count);
            Log.e("dahui", currIndex + "****** ***" + (pageview.size() - 1));
            // Reaching the last loaded page requests the next server page. page is set to the
            // page after the last loaded one, so once every page is loaded no further request
            // is made.
            if (currIndex == pageview.size() - 1) {
                // For example, with 10 per page, loadedPage 1 and totalpage 3, selecting index 9
                // requests page 2. On the last server page, page exceeds totalpage and nothing is
                // sent.
                page = loadedPage + 1;
                if (page <= totalpage) {
                    Log.e("dahui", "GConnGetMyErrorQuestioins ***");
                    GConnGetMyErrorQuestioins();
                }
            }
            Log.e("dahui", "错题列表 11***" + currIndex);
            // currIndex always comes from the pager, so it is within viewArrayList and the
            // parallel lists.
            view = viewArrayList.get(currIndex);
            group = (RadioGroup) view.findViewById(R.id.msg_category);
            judge_lin = (LinearLayout) view.findViewById(R.id.judge_lin);
            // Restores the newly shown page to the current mode, because each page keeps the
            // button and panel state it was last left in.
            if (isAnswer) {
                judge_lin.setVisibility(View.GONE);
                group.setVisibility(View.VISIBLE);
                for (int i = 0; i < group.getChildCount(); i++) {
                    group.getChildAt(i).setEnabled(false);
                }
                setAnserBeiTi(answerArrayList.get(currIndex));
            } else {
                if (idMap.containsKey(idArrayList.get(currIndex))) {
                    group.setVisibility(View.GONE);
                    judge_lin.setVisibility(View.VISIBLE);
                } else {
                    group.setVisibility(View.VISIBLE);
                    judge_lin.setVisibility(View.GONE);
                    for (int i = 0; i < group.getChildCount(); i++) {
                        group.getChildAt(i).setEnabled(true);
                    }
                    group.clearCheck();
                }
            }

        }
    }


}
