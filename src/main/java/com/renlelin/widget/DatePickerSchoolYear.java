/*
 * Shows a full-width dialog at the bottom of the screen with two wheels for picking a school year
 * and a term, and reports the pick through ResultHandler. The constructor builds the dialog and
 * views, fills the term list, posts the school-year request on a new thread with mHandler as its
 * target, and adds the wheel listeners. When mHandler gets message 1, the JSON reply fills
 * yearList and yearNumberList in parallel, and loadComponent hands the lists to the wheels. The
 * listeners keep currentYear, currentTerm and their names current, and the select button passes
 * them on.
 */
package com.renlelin.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.dalrilio.official.http.OkhttpRequest;
import com.fenvavio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatePickerSchoolYear {

    private Context context;

    /**
     * Wheel labels; index i lines up with index i of yearNumberList.
     */
    private ArrayList<String> yearList;

    private ArrayList<String> termList;

    // 当前选中的学年和学期
    private int currentYear = 0;
    /**
     * Term code 0, 1 or 2, which is also the term wheel's index for that entry, so show can select
     * by it directly.
     */
    private int currentTerm = 0;

    /**
     * Name parts joined on confirm; the defaults give the bare "学年" text.
     */
    private String currentYearName = "学年";
    private String currentTermName = "";

    private DatePickerView year_pv, term_pv;

    private TextView tv_cancle, tv_select;

    private Dialog datePickerDialog;

    private ResultHandler handler;

    private ArrayList<String> yearNumberList;

    private int[] yearIntList;

    public interface ResultHandler {
        void handle(int year, int term, String yearName);
    }

    /**
     * The call order matters: initView needs the dialog's content view, and addListener needs the
     * wheels found by initView.
     */
    public DatePickerSchoolYear(Context context, ResultHandler resultHandler) {
        this.context = context;
        this.handler = resultHandler;
        initDialog();
        initView();
        initTimer();
        addListener();
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(context, R.style.time_dialog);
            datePickerDialog.setCancelable(false);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.date_picker_school_year);

            Window window = datePickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            // The width is set to the full display width in pixels, measured once at construction.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = dm.widthPixels; // 设置dialog宽度为屏幕的宽度
            window.setAttributes(lp);
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        year_pv = (DatePickerView) datePickerDialog.findViewById(R.id.year_pv);
        term_pv = (DatePickerView) datePickerDialog.findViewById(R.id.term_pv);

        tv_cancle = (TextView) datePickerDialog.findViewById(R.id.tv_cancle);
        tv_select = (TextView) datePickerDialog.findViewById(R.id.tv_select);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                datePickerDialog.dismiss();
            }
        });

        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: picking year name N and term 上 gives N + "学年上学期"; if neither wheel is
                // touched the result is "学年".
                handler.handle(currentYear, currentTerm, currentYearName + currentTermName);
                datePickerDialog.dismiss();
            }
        });

    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds this picker; the request thread is given this handler.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Any what value other than 1 is ignored.
                    String jsonObject = (String) msg.obj;
                    getSchoolYearData(jsonObject);
            }
        }
    };

    private void getSchoolYearData(String jsonObject) {
        // The all entry goes first so it is index 0 in both lists. If Result is false or parsing
        // fails only this entry remains, loadComponent still runs, and the year wheel is left
        // unscrollable.
        yearList.add("所有");
        yearNumberList.add("0");
        try {
            JSONObject jsonObject1 = new JSONObject(jsonObject);
            if (jsonObject1.getBoolean("Result")) {
                JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                // Example: Data with two items A and B gives labels [all, A name, B name] and
                // numbers ["0", A Year, B Year].
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    yearList.add(object.getString("Name"));
                    yearNumberList.add(object.getString("Year") + "");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadComponent();
    }

    /**
     * 初始化时间控件数据
     */
    private void initTimer() {
        initArrayList();
        // The request carries the logged-in user id, the session key and OS "2", and runs on a new
        // thread so the caller is not blocked.
        String url = ClientConnImp.getSingleton().NetQueryWebApi("seatwork", "getSchoolYearList");
        Map map = new HashMap();
        map.put("UserId", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "");
        map.put("SessionKey", MarsControl.getSingleton().sessionKey);
        map.put("OS", "2");

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpRequest.getInstance().postInit(url, mHandler, map, 1, 1);
            }
        }).start();

        // The term labels are fixed; their indexes 0, 1 and 2 match the codes set by the term
        // listener.
        termList.add("所有");
        termList.add("上");
        termList.add("下");
    }

    /**
     * 初始化ArrayList
     */
    private void initArrayList() {
        if (yearList == null) {
            yearList = new ArrayList<String>();
        }
        if (termList == null) {
            termList = new ArrayList<String>();
        }
        if (yearNumberList == null) {
            yearNumberList = new ArrayList<String>();
        }
        // Clearing makes repeated initialisation start from empty lists instead of adding a second
        // copy.
        yearList.clear();
        termList.clear();
        yearNumberList.clear();
    }

    private void loadComponent() {
        year_pv.setData(yearList);
        term_pv.setData(termList);

        // Both wheels start on the all entry, which matches the default codes 0.
        year_pv.setSelected(0);
        term_pv.setSelected(0);
        executeScroll();
    }

    private void addListener() {
        year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                for (int i = 0; i < yearList.size(); i++) {
                    // Finds the picked label's index and reads the year number at the same index
                    // in yearNumberList; index 0 keeps the name to the bare suffix.
                    if (yearList.get(i) == text) {
                        currentYear = Integer.parseInt(yearNumberList.get(i));
                        if (i == 0) {
                            currentYearName = "学年";
                        } else {
                            currentYearName = text + "学年";
                        }

                        break;
                    }
                }
                // Any year pick moves the term wheel back to its first entry and animates it.
                yearChange();
            }
        });

        term_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // A label other than these three leaves the term unchanged.
                if (text == "所有") {
                    currentTerm = 0;
                    currentTermName = "";
                } else if (text == "上") {
                    currentTerm = 1;
                    currentTermName = "上学期";
                } else if (text == "下") {
                    currentTerm = 2;
                    currentTermName = "下学期";
                }
            }
        });
    }

    private void yearChange() {
        term_pv.setSelected(0);
        executeAnimator(term_pv);
    }

    private void executeAnimator(View view) {
        // A 200 ms pulse in which alpha goes from 1 to 0 and back to 1 while the view scales to
        // 1.3 and back.
        ObjectAnimator wheelAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1, 0, 1),
                PropertyValuesHolder.ofFloat("scaleX", 1, 1.3f, 1),
                PropertyValuesHolder.ofFloat("scaleY", 1, 1.3f, 1));
        wheelAnim.setDuration(200);
        wheelAnim.start();
    }

    /**
     * 设置是否可以滑动 如果true则可以滑动
     */
    private void executeScroll() {
        // A wheel with one entry or none is locked.
        year_pv.setCanScroll(yearList.size() > 1);
        term_pv.setCanScroll(termList.size() > 1);
    }


    /**
     * 显示选择器
     */
    public void show(int year, int term) {
        setSelectedTime(year, term);
        datePickerDialog.show();
    }

    /**
     * 设置是否循环滚动
     */
    public void setIsLoop(boolean loop) {
        year_pv.setIsLoop(loop);
        term_pv.setIsLoop(loop);
    }

    /**
     * 根据学年和学期设置选中项
     */
    public void setSelectedTime(int year, int term) {
        // The year is matched by its string form. If no entry matches, for example before the
        // reply has filled yearNumberList, the year wheel keeps its current selection; if several
        // match, the last one is selected.
        for (int i = 0; i < yearNumberList.size(); i++) {
            if (("" + year).equals(yearNumberList.get(i))) {
                year_pv.setSelected(i);
            }
        }
        // term is used directly as the wheel index.
        term_pv.setSelected(term);
        executeAnimator(year_pv);
        executeScroll();
    }
}
