/*
 * Lets the user pick one day from a month grid that shows either per-day prices or per-day room
 * counts, and returns that day to the caller. The "choose" extra picks the mode, "time" gives the
 * month to open, and "srpId" or "sriId" is the id sent to the server. Each month change fetches
 * that month's values into the shared list and hands them to the KCalendar before the grid is
 * redrawn. A change can come from opening the screen, from the calendar's date-changed callback or
 * from the previous/next buttons. Tapping a day of the shown month sends it back as the "date"
 * extra with result code 12 and closes.
 */
package com.example.shb_landlord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.bean.NumsCalendarResp;
import com.example.shb_landlord.bean.PriceCalendarResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.thirdPackage.KCalendar;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 选择日期用的Activity
 */
public class CalendarActivity extends Activity {

	/**
	 * Per-day values of the month being fetched, in server order. All handlers and both network
	 * callbacks share it, and it is what calendar.setData receives.
	 */
	final ArrayList<String> list = new ArrayList<String>();
	/**
	 * Last picked day; it is set only just before being returned.
	 */
	String date = null;
	private KCalendar calendar;
	/**
	 * Either "price" or "status". Any other value, including a missing extra, skips every fetch
	 * branch, so the grid never gets data.
	 */
	private String choose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alendar);
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_popup);
		final TextView popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);

		calendar = (KCalendar) this.findViewById(R.id.popupwindow_calendar);
		choose = getIntent().getStringExtra("choose");
		String time = getIntent().getStringExtra("time");
		// Year and month fields of the "time" extra. Integer.valueOf throws NumberFormatException
		// if either is not numeric, which ends onCreate.
		int time_year = Integer.valueOf(Utils.parseDateForYear(time));
		int time_month = Integer.valueOf(Utils.parseDateForMonth(time));
		// show = 1 makes the success callback draw exactly this year and month.
		if ("price".equals(choose)) {
			searchCalendar(1, getIntent().getStringExtra("srpId"), time_year,
					time_month);
		} else if ("status".equals(choose)) {
			searchCalendar2(1, getIntent().getStringExtra("sriId"), time_year,
					time_month);
		}
		// The label is the only record of the shown month that the buttons below use. They parse
		// it back through Utils.getLastMonth and Utils.getNextMonth, so it must keep this
		// year-年-month-月 form.
		popupwindow_calendar_month.setText(time_year + "年" + time_month + "月");
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			public void onCalendarClick(int row, int col, String dateFormat) {
				// Month field between the first and last '-' of the clicked date; a middle field
				// of 03 parses to 3.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

				// A cell from the previous month at the edge of the grid. Showing month 5 and
				// clicking month 4 gives 1; showing 1 and clicking 12 gives 1 - 12 = -11 across
				// the year boundary. Neither case fetches values here.
				if (calendar.getCalendarMonth() - month == 1
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1
						|| month - calendar.getCalendarMonth() == -11) {
					// Mirror case for a next-month cell: showing 12 and clicking 1 gives 1 - 12 =
					// -11.
					calendar.nextMonth();

				} else {
					// Only a day of the shown month reaches here; clearing first leaves this day
					// as the only marked one.
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);
					date = dateFormat;

					Intent intent = new Intent();
					intent.putExtra("date", date);
					// The caller reads the day from the "date" extra under result code 12.
					setResult(12, intent);
					finish();
				}
			}
		});

		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

			public void onCalendarDateChanged(int year, int month) {
				// Fetches values for the month the calendar now reports and sets the label to
				// match.
				list.clear();
				if ("price".equals(choose)) {
					searchCalendar(1, getIntent().getStringExtra("srpId"),
							year, month);
				} else if ("status".equals(choose)) {
					searchCalendar2(1, getIntent().getStringExtra("sriId"),
							year, month);
				}
				popupwindow_calendar_month.setText(year + "年" + month
						+ "月");
			}
		});

		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// show = 2: the success callback moves the grid back only after the
						// previous month's values have been set. Year and month come from
						// Utils.getLastMonth on the label, split on '-' into year then month.
						list.clear();
						if ("price".equals(choose)) {
							searchCalendar(
									2,
									getIntent().getStringExtra("srpId"),
									Integer.valueOf(Utils
									.getLastMonth(
											popupwindow_calendar_month.getText()
											.toString().trim()).split(
													"-")[0]),
													Integer.valueOf(Utils
															.getLastMonth(
																	popupwindow_calendar_month
																	.getText()
																	.toString()
																	.trim())
																	.split("-")[1]));
						} else if ("status".equals(choose)) {
							searchCalendar2(
									2,
									getIntent().getStringExtra("sriId"),
									Integer.valueOf(Utils
											.getLastMonth(
													popupwindow_calendar_month.getText()
													.toString().trim())
													.split("-")[0]),
													Integer.valueOf(Utils
															.getLastMonth(
																	popupwindow_calendar_month
																	.getText()
																	.toString()
																	.trim())
																	.split("-")[1]));
						}
					}
				});

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// show = 3, the same scheme forward through Utils.getNextMonth. Neither
						// button sets the label itself; only onCreate and the date-changed
						// callback do.
						list.clear();
						if ("price".equals(choose)) {
							searchCalendar(
									3,
									getIntent().getStringExtra("srpId"),
									Integer.valueOf(Utils
											.getNextMonth(
													popupwindow_calendar_month.getText()
													.toString().trim())
													.split("-")[0]),
													Integer.valueOf(Utils
															.getNextMonth(
																	popupwindow_calendar_month
																	.getText()
																	.toString()
																	.trim())
																	.split("-")[1]));
						} else if ("status".equals(choose)) {
							searchCalendar2(
									3,
									getIntent().getStringExtra("sriId"),
									Integer.valueOf(Utils
											.getNextMonth(
													popupwindow_calendar_month.getText()
													.toString().trim())
													.split("-")[0]),
													Integer.valueOf(Utils
															.getNextMonth(
																	popupwindow_calendar_month
																	.getText()
																	.toString()
																	.trim())
																	.split("-")[1]));
						}
					}
				});
	}

	/**
	 * 查询房间包每天的价格
	 */
	public void searchCalendar(final int show, String srpId, final int year,
			final int month) {
		// The month is not zero-padded, so year Y and month 3 give pagDate=Y-3.
		String url = Urls.searchCalendarUrl + "srpId=" + srpId + "&pagDate="
				+ year + "-" + month;
		Methods.searchCalendarMethod(url,
				new BaseCallback<PriceCalendarResp>(PriceCalendarResp.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							PriceCalendarResp priceCalendarResp) {
						// Only a 200 with a body updates the calendar. A failed fetch leaves the
						// view on its old month.
						if (statusCode == 200) {
							if (priceCalendarResp != null) {
								// Each answer replaces the list, so two fetches in flight never mix.
								list.clear();
								// One pagPrice per returned entry, appended in the order the
								// server sends them.
								for (int i = 0; i < priceCalendarResp.roomPackagePrices
										.size(); i++) {
									list.add(priceCalendarResp.roomPackagePrices
											.get(i).pagPrice);
								}
								calendar.setData(list);
								// Tells the calendar to render the list as prices; searchCalendar2
								// passes "status" instead.
								calendar.price_or_status("price");
								// show picks the redraw: 1 draws the requested year and month,
								// while 2 and 3 page back or forward from the month shown. Any
								// other value sets the data without a redraw.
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
						// A failure only shows a toast; the grid keeps whatever it last drew.
						Utils.showToast(CalendarActivity.this, "链接失败");
					}

				});
	}

	/**
	 * 查询房间包每天的库存
	 */
	public void searchCalendar2(final int show, String sriRid, final int year,
			final int month) {
		// The room id comes from the "sriId" extra and is sent under the name sriRid; the month
		// again goes unpadded in surDate.
		String url = Urls.searchCalendar2Url + "sriRid=" + sriRid
				+ "&surDate=" + year + "-" + month;
		Methods.searchCalendar2Method(url,
				new BaseCallback<NumsCalendarResp>(NumsCalendarResp.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							NumsCalendarResp numsCalendarResp) {
						if (statusCode == 200) {
							if (numsCalendarResp != null) {
								// Each answer replaces the list, so two fetches in flight never mix.
								list.clear();
								// surNums of each entry becomes the per-day value in place of a
								// price.
								for (int i = 0; i < numsCalendarResp.roomNumsDtos
										.size(); i++) {
									list.add(numsCalendarResp.roomNumsDtos
											.get(i).surNums);
								}
								calendar.setData(list);
								calendar.price_or_status("status");
								// Same show codes as in searchCalendar.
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
						Utils.showToast(CalendarActivity.this, "链接失败");
					}

				});
	}
}
