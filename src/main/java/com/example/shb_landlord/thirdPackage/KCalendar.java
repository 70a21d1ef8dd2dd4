/*
 * Draws a fixed grid: a weekday header, then 6×7 TextViews built once in the constructor. Every
 * setter stores its value and calls draw(), which rewrites every cell from
 * calendarYear/calendarMonth, data, mode and marks. draw() also records each cell's yyyy-MM-dd
 * string in dates, which is what a cell click passes to the click listener. Only
 * lastMonth/nextMonth notify the date-changed listener, and only after the new month is drawn.
 */
package com.example.shb_landlord.thirdPackage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shb_landlord.tools.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A month view of 6 weeks x 7 days (Sunday first), the neighbouring months' days filling the grid.
 * Under each day of the shown month stands its entry of the data (entry day-1), as a price or as a
 * count of free rooms.
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int ROWS = 6, COLS = 7;

	/**
	 * Cells are reused across every redraw. Each redraw resets text, colour and background.
	 */
	private final TextView[][] cells = new TextView[ROWS][COLS];
	/**
	 * Parallel to cells: the zero-padded yyyy-MM-dd date each cell currently shows, including days
	 * of neighbouring months.
	 */
	private final String[][] dates = new String[ROWS][COLS];
	/**
	 * Background resources keyed by the same yyyy-MM-dd strings that dates holds. An entry stays
	 * until removeAllBgColor, and it applies whichever month is shown.
	 */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	/**
	 * Entry i belongs to day i+1 of the shown month. The list is not tied to a month, so it must
	 * be replaced when the month changes.
	 */
	private List<String> data = new ArrayList<String>();
	private String mode = "price";
	private int calendarYear, calendarMonth;
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout header = new LinearLayout(context);
		for (String day : WEEK) {
			header.addView(cell(day, Utils.dp2px(context, 30)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(header);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				// The listener reads dates[r][c] at click time, so it always gets the date the
				// cell shows now, not the date it showed when the listener was created.
				final int r = row, c = col;
				cells[row][col] = cell("", Utils.dp2px(context, 48));
				cells[row][col].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, dates[r][c]);
						}
					}
				});
				line.addView(cells[row][col], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line);
		}
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based. The +1 converts it to the 1–12 range the rest of the class
		// uses.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	private TextView cell(String text, int height) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setHeight(height);
		view.setText(text);
		return view;
	}

	/** Shows that month (1-12) and calls no listener. */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		draw();
	}

	public void lastMonth() {
		step(-1);
	}

	public void nextMonth() {
		step(1);
	}

	private void step(int months) {
		// Counts months from year 0 so that year boundaries need no special case. For year Y,
		// month 1, step −1 gives Y*12 − 1, which decodes to year Y−1, month 12.
		int index = calendarYear * 12 + calendarMonth - 1 + months;
		// The month is redrawn before the listener runs, so getCalendarYear/getCalendarMonth
		// already report the new month inside the callback.
		showCalendar(index / 12, index % 12 + 1);
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void setData(List<String> list) {
		// The list is copied, so the caller's later changes are not seen until setData is called
		// again. A null list throws here.
		data = new ArrayList<String>(list);
		draw();
	}

	/** "price" shows the entries as prices, "status" as counts of free rooms. */
	public void price_or_status(String mode) {
		this.mode = mode;
		draw();
	}

	public void setCalendarDayBgColor(String date, int drawableRes) {
		marks.put(date, drawableRes);
		draw();
	}

	public void removeAllBgColor() {
		marks.clear();
		draw();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		onCalendarDateChangedListener = listener;
	}

	private void draw() {
		Calendar day = Calendar.getInstance();
		// clear() drops the current time of day, so the date arithmetic below works on whole days
		// only.
		day.clear();
		day.set(calendarYear, calendarMonth - 1, 1);
		// Rewinds to the Sunday on or before the 1st. SUNDAY is 1, so a 1st falling on Wednesday
		// (4) goes back 3 days. This holds whatever first weekday the locale uses.
		day.add(Calendar.DATE, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				int number = day.get(Calendar.DATE);
				boolean shown = day.get(Calendar.MONTH) == calendarMonth - 1;
				String date = String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, number);
				// A day past the end of the list shows only its number. For example, a 28-entry
				// list leaves days 29–31 bare.
				String entry = shown && number <= data.size() ? data.get(number - 1) : null;
				TextView cell = cells[row][col];
				dates[row][col] = date;
				// An empty entry is treated as a missing one.
				cell.setText(entry == null || entry.length() == 0 ? String.valueOf(number) : number + "\n" + label(entry));
				cell.setTextColor(shown ? Color.BLACK : Color.LTGRAY);
				Integer mark = marks.get(date);
				// A mark on a neighbouring month's day that appears in the grid is not drawn. It
				// shows once that month is displayed.
				if (mark != null && shown) {
					cell.setBackgroundResource(mark);
				} else {
					cell.setBackgroundColor(Color.TRANSPARENT);
				}
				day.add(Calendar.DATE, 1);
			}
		}
	}

	private String label(String entry) {
		if ("status".equals(mode)) {
			// In status mode "0" gets its own label, and any other value is prefixed. Any mode
			// other than "status" falls through to the price form.
			return "0".equals(entry) ? "无房" : "余" + entry;
		}
		return "￥" + entry;
	}
}
