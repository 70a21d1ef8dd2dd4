/*
 * Shows a room package's per-day prices on a month calendar, fetched for the "srpId" extra and
 * starting at the current month. Tapping a day of the shown month opens ChangePriceDialogActivity
 * for that date. When it returns result 1 with "save" = 1, the shown month is fetched again so
 * edited prices appear. Paging works by fetching the target month first and then moving the grid
 * in the success callback. The month label is both what the user sees and the source from which
 * paging and the refresh derive year and month.
 */
package com.example.shb_landlord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.bean.PriceCalendarResp;
import com.example.shb_landlord.globe.BaseActivity;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.thirdPackage.KCalendar;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 房屋价格管理模块
 */
public class ChangePriceActivity extends BaseActivity implements
		View.OnClickListener {

	private KCalendar calendar;
	private TextView calendar_month;
	/**
	 * Device-clock year and month, used only for the first fetch.
	 */
	private int currentyear, currentmonth;
	/**
	 * Prices of the last fetched month, in server order, handed to calendar.setData.
	 */
	ArrayList<String> list = new ArrayList<String>();
	String date = null;
	private TextView tv_title, tv_title2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeprice);
		list = new ArrayList<String>();
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_title2 = (TextView) findViewById(R.id.tv_title2);
		tv_title2.setText(getIntent().getStringExtra("title2"));
		calendar_month = (TextView) findViewById(R.id.calendar_month);
		calendar = (KCalendar) this.findViewById(R.id.calendar);
		currentyear = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the form the server request
		// uses.
		currentmonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		searchCalendar(1, getIntent().getStringExtra("srpId"), currentyear,
				currentmonth);
		// The label takes the calendar's own year and month, and is set before the fetch returns,
		// rather than using currentyear and currentmonth.
		calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			public void onCalendarClick(int row, int col, String dateFormat) {
				// Middle field of the clicked date. The branches below page the grid for cells of
				// the neighboring months, and -11 covers the year boundary (1 - 12).
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

				if (calendar.getCalendarMonth() - month == 1
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {
					// A day of the shown month: it is highlighted and the editor is opened for it.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);

					date = dateFormat;

					Intent intent = new Intent(ChangePriceActivity.this,
							ChangePriceDialogActivity.class);
					intent.putExtra("date", date);
					intent.putExtra("srpId", getIntent().getStringExtra("srpId"));
					// Request code 1 is what onActivityResult checks for.
					startActivityForResult(intent, 1);
				}
			}
		});

		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

			// Unlike the button handlers, this sets the label first and then refetches with show =
			// 1 for the month the calendar reports.
			public void onCalendarDateChanged(int year, int month) {
				calendar_month.setText(year + "年" + month + "月");
				list.clear();
				searchCalendar(1, getIntent().getStringExtra("srpId"), year,
						month);
			}
		});

		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.calendar_last_month);
		popupwindow_calendar_last_month
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// show = 2: the grid moves back only after the previous month's prices
						// arrive. Year and month come from Utils.getLastMonth on the label, split
						// on '-'.
						list.clear();
						searchCalendar(
								2,
								getIntent().getStringExtra("srpId"),
								Integer.valueOf(Utils
										.getLastMonth(
												calendar_month.getText()
														.toString().trim())
										.split("-")[0]),
								Integer.valueOf(Utils
										.getLastMonth(
												calendar_month.getText()
														.toString().trim())
										.split("-")[1]));
					}
				});

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.calendar_next_month);
		popupwindow_calendar_next_month
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// show = 3, the same scheme forward through Utils.getNextMonth.
						list.clear();
						searchCalendar(
								3,
								getIntent().getStringExtra("srpId"),
								Integer.valueOf(Utils
										.getNextMonth(
												calendar_month.getText()
														.toString().trim())
										.split("-")[0]),
								Integer.valueOf(Utils
										.getNextMonth(
												calendar_month.getText()
														.toString().trim())
										.split("-")[1]));
					}
				});

	}

	/**
	 * 查询房间包每天的价格
	 */
	public void searchCalendar(final int show, String srpId, final int year,
			final int month) {
		// The month is unpadded, so month 3 ends the query in -3.
		String url = Urls.searchCalendarUrl + "srpId=" + srpId + "&pagDate="
				+ year + "-" + month;
		Methods.searchCalendarMethod(url,
				new BaseCallback<PriceCalendarResp>(PriceCalendarResp.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							PriceCalendarResp priceCalendarResp) {
						if (statusCode == 200) {
							if (priceCalendarResp != null) {
								// Each answer replaces the list, so two fetches in flight never mix.
								list.clear();
								for (int i = 0; i < priceCalendarResp.roomPackagePrices
										.size(); i++) {
									list.add(priceCalendarResp.roomPackagePrices
											.get(i).pagPrice);
								}
								// Logs the parsed prices at error level under the tag "list".
								Log.e("list", list.toString());
								calendar.setData(list);
								calendar.price_or_status("price");
								// 1 redraws the requested month, while 2 and 3 page from the month
								// shown.
								switch (show) {
								case 1:
									calendar.showCalendar(year, month);
									break;
								case 2:
									calendar.lastMonth();
									break;
								case 3:
									calendar.nextMonth();
									break;

								default:
									break;
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String msg) {
						// A failure only shows a toast; the grid is left as it was.
						Utils.showToast(ChangePriceActivity.this, "链接失败");
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Needs request code 1 and result code 1. Any other result, a null intent or a "save"
		// extra other than 1 leaves the calendar as it is; a missing extra reads as -1.
		if (requestCode == 1 && resultCode == 1) {
			if (data != null) {
				if (data.getIntExtra("save", -1) == 1) {
					list.clear();
					// Refetches the month named by the label, through Utils.getYearMonth, with
					// show = 1 so that same month is redrawn with the saved prices.
					searchCalendar(
							1,
							getIntent().getStringExtra("srpId"),
							Integer.valueOf(Utils
									.getYearMonth(
											calendar_month.getText()
													.toString().trim())
									.split("-")[0]),
							Integer.valueOf(Utils
									.getYearMonth(
											calendar_month.getText()
													.toString().trim())
									.split("-")[1]));
				}
			}
		}

	}
}
