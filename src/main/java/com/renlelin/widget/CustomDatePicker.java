/*
 * Builds a bottom dialog in code with five DatePickerView wheels for year, month, day, hour and
 * minute, limited to the range parsed from the start and end strings. One selectedCalendar holds
 * the current choice. Each wheel writes its field into it and calls fill, which clamps the choice
 * into range and rebuilds every wheel's list so the outer fields at the range edges narrow the
 * inner ones. The done button formats the choice back to "yyyy-MM-dd HH:mm" for the ResultHandler.
 * If either bound fails to parse, no dialog is built and every public method does nothing.
 */
package com.renlelin.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 从屏幕底部弹出的日期时间选择（年、月、日，可带时、分），范围为 startDate 到 endDate
 * （"yyyy-MM-dd HH:mm"），选好后以同样格式交给 ResultHandler。
 */
public class CustomDatePicker {

	public interface ResultHandler {
		void handle(String time);
	}

	/**
	 * The same pattern parses both bounds and formats the result, so the output always matches the
	 * input format.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	private final Context context;
	private final ResultHandler handler;
	private final Calendar startCalendar = Calendar.getInstance();
	private final Calendar endCalendar = Calendar.getInstance();
	private final Calendar selectedCalendar = Calendar.getInstance();
	private Dialog datePickerDialog;
	private DatePickerView year_pv, month_pv, day_pv, hour_pv, minute_pv;
	private final ArrayList<String> year = new ArrayList<String>(), month = new ArrayList<String>(),
			day = new ArrayList<String>(), hour = new ArrayList<String>(), minute = new ArrayList<String>();
	/**
	 * True only when both bounds parsed. The dialog and wheels exist only then, so every public
	 * method checks this first.
	 */
	private boolean canAccess = false;

	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.context = context;
		this.handler = resultHandler;
		try {
			startCalendar.setTime(FORMAT.parse(startDate));
			endCalendar.setTime(FORMAT.parse(endDate));
			canAccess = true;
		} catch (Exception e) {
			canAccess = false;
		}
		if (canAccess) {
			initDialog();
		}
	}

	private DatePickerView wheel() {
		DatePickerView pv = new DatePickerView(context);
		// Zero width with weight 1 shares the row equally among the visible wheels, so hiding hour
		// and minute widens the other three.
		pv.setLayoutParams(new LinearLayout.LayoutParams(0, dp(180), 1));
		return pv;
	}

	private int dp(int v) {
		return (int) (v * context.getResources().getDisplayMetrics().density);
	}

	private void initDialog() {
		datePickerDialog = new Dialog(context, R.style.time_dialog);
		// The dialog cannot be cancelled, so only the cancel and done texts close it.
		datePickerDialog.setCancelable(false);
		datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		bar.setPadding(dp(15), dp(10), dp(15), dp(10));
		TextView tv_cancle = new TextView(context);
		tv_cancle.setText("取消");
		TextView tv_select = new TextView(context);
		tv_select.setText("完成");
		tv_select.setGravity(Gravity.END);
		bar.addView(tv_cancle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(tv_select, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);
		LinearLayout wheels = new LinearLayout(context);
		year_pv = wheel();
		month_pv = wheel();
		day_pv = wheel();
		hour_pv = wheel();
		minute_pv = wheel();
		wheels.addView(year_pv);
		wheels.addView(month_pv);
		wheels.addView(day_pv);
		wheels.addView(hour_pv);
		wheels.addView(minute_pv);
		root.addView(wheels);
		datePickerDialog.setContentView(root);

		Window window = datePickerDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window is set to the full screen width so the sheet spans the bottom edge.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(lp);

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				datePickerDialog.dismiss();
			}
		});
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The result is whatever fill last left in selectedCalendar, which is always
				// clamped into the range.
				handler.handle(FORMAT.format(selectedCalendar.getTime()));
				datePickerDialog.dismiss();
			}
		});
		year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selectedCalendar.set(Calendar.YEAR, Integer.parseInt(text));
				fill();
			}
		});
		month_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The day is set to 1 before the month so the lenient Calendar cannot roll over.
				// Without this, Jan 31 moved to February would become early March. After fill, the
				// day wheel shows 01 and the user picks the day again.
				selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
				selectedCalendar.set(Calendar.MONTH, Integer.parseInt(text) - 1);
				fill();
			}
		});
		day_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selectedCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
				fill();
			}
		});
		hour_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selectedCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
				fill();
			}
		});
		minute_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				selectedCalendar.set(Calendar.MINUTE, Integer.parseInt(text));
				fill();
			}
		});
	}

	private static String two(int v) {
		// Pads single digits with a leading zero, e.g. 7 gives "07" and 12 stays "12".
		return v < 10 ? "0" + v : "" + v;
	}

	/** 按选中的日期把范围内的年、月、日、时、分填进各列 */
	private void fill() {
		// Clamping first keeps the edge flags below correct after a wheel moves past a bound, e.g.
		// start 2020-03-15 08:30 turns a choice of 2020-01-10 into 2020-03-15 08:30.
		if (selectedCalendar.before(startCalendar)) {
			selectedCalendar.setTime(startCalendar.getTime());
		}
		if (selectedCalendar.after(endCalendar)) {
			selectedCalendar.setTime(endCalendar.getTime());
		}
		int y = selectedCalendar.get(Calendar.YEAR);
		int m = selectedCalendar.get(Calendar.MONTH) + 1;
		int d = selectedCalendar.get(Calendar.DAY_OF_MONTH);
		int h = selectedCalendar.get(Calendar.HOUR_OF_DAY);
		int mi = selectedCalendar.get(Calendar.MINUTE);
		// Each start or end flag is true only when every larger field equals that bound, so a
		// column is narrowed only at the edge. Example: with start 2020-03-15, months begin at 03
		// in 2020 but at 01 in 2021.
		boolean startY = y == startCalendar.get(Calendar.YEAR), endY = y == endCalendar.get(Calendar.YEAR);
		boolean startM = startY && m == startCalendar.get(Calendar.MONTH) + 1;
		boolean endM = endY && m == endCalendar.get(Calendar.MONTH) + 1;
		boolean startD = startM && d == startCalendar.get(Calendar.DAY_OF_MONTH);
		boolean endD = endM && d == endCalendar.get(Calendar.DAY_OF_MONTH);
		boolean startH = startD && h == startCalendar.get(Calendar.HOUR_OF_DAY);
		boolean endH = endD && h == endCalendar.get(Calendar.HOUR_OF_DAY);

		// Years are listed without padding. Every other column is zero-padded so its entries match
		// the two() strings passed to setSelected.
		range(year, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR), false);
		range(month, startY ? startCalendar.get(Calendar.MONTH) + 1 : 1, endY ? endCalendar.get(Calendar.MONTH) + 1 : 12, true);
		range(day, startM ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
				endM ? endCalendar.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), true);
		range(hour, startD ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0, endD ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23, true);
		range(minute, startH ? startCalendar.get(Calendar.MINUTE) : 0, endH ? endCalendar.get(Calendar.MINUTE) : 59, true);

		show(year_pv, year, "" + y);
		show(month_pv, month, two(m));
		show(day_pv, day, two(d));
		show(hour_pv, hour, two(h));
		show(minute_pv, minute, two(mi));
	}

	private void range(ArrayList<String> list, int from, int to, boolean pad) {
		list.clear();
		for (int i = from; i <= to; i++) {
			list.add(pad ? two(i) : "" + i);
		}
	}

	private void show(DatePickerView pv, ArrayList<String> list, String value) {
		pv.setData(list);
		pv.setSelected(value);
		// A column with a single value is locked, e.g. the year when start and end fall in the
		// same year.
		pv.setCanScroll(list.size() > 1);
	}

	/** 弹出，time 为初始选中的日期（"yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"） */
	public void show(String time) {
		if (!canAccess) {
			return;
		}
		try {
			// More than 10 characters means a time part is present, since "yyyy-MM-dd" alone is
			// exactly 10 characters. A date-only value starts at 00:00.
			selectedCalendar.setTime(time.length() > 10 ? FORMAT.parse(time)
					: new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
		} catch (Exception e) {
			// A null or unparsable time lands here and falls back to the current moment, which
			// fill then clamps into range.
			selectedCalendar.setTime(new Date());
		}
		// fill must run before the dialog opens so that every wheel has its list and selection.
		fill();
		datePickerDialog.show();
	}

	/** 是否显示时、分 */
	public void showSpecificTime(boolean show) {
		// This only changes visibility. The hour and minute in selectedCalendar still go into the
		// result.
		if (canAccess) {
			hour_pv.setVisibility(show ? View.VISIBLE : View.GONE);
			minute_pv.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setIsLoop(boolean isLoop) {
		if (canAccess) {
			year_pv.setIsLoop(isLoop);
			month_pv.setIsLoop(isLoop);
			day_pv.setIsLoop(isLoop);
			hour_pv.setIsLoop(isLoop);
			minute_pv.setIsLoop(isLoop);
		}
	}
}
