/*
 * Shows a month calendar of per-day status values for the item whose sriId and title come from the
 * hosting ChangeHourseMsgActivity. Every month change goes through searchCalendar, whether it
 * comes from first display, the previous and next buttons, the calendar's date-changed callback or
 * a returned save. searchCalendar fetches that month, loads it into the calendar and then moves or
 * redraws the calendar according to its show code. Tapping a day of the shown month opens
 * ChangeStatusActivity for that date.
 */
package com.example.shb_landlord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.ChangeHourseMsgActivity;
import com.example.shb_landlord.activity.ChangeStatusActivity;
import com.example.shb_landlord.bean.NumsCalendarResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.example.shb_landlord.thirdPackage.KCalendar;
import com.example.shb_landlord.tools.Methods;
import com.example.shb_landlord.tools.Urls;
import com.example.shb_landlord.tools.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

public class PackageStatusManageFragment extends Fragment{

	private KCalendar calendar;
    private TextView calendar_month,tv_statustitle; 
    String date=null;
    /**
     * Per-day values from the latest response, filled in searchCalendar and handed to the calendar
     * with setData; every path that refetches clears it first.
     */
    ArrayList<String> list = new ArrayList<String>(); 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),R.layout.fragment_packagestatusmanage,null);
		tv_statustitle = (TextView) view.findViewById(R.id.tv_statustitle);
		// The cast ties this fragment to ChangeHourseMsgActivity: the title here and the sriId
		// used by every fetch are read from it.
		tv_statustitle.setText(((ChangeHourseMsgActivity)getActivity()).title);
		calendar_month = (TextView) view.findViewById(R.id.calendar_month);
        calendar = (KCalendar) view.findViewById(R.id.calendar);
        
        int Currentyear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January becomes 1 here.
        int Currentmonth = Calendar.getInstance().get(Calendar.MONTH)+1;
        
        searchCalendar(1,((ChangeHourseMsgActivity)getActivity()).sriId,Currentyear,Currentmonth);
        
		// Last, next and reload paths parse this header text back into a year and month, so the
		// year年month月 format must match here and in the date-changed listener.
		calendar_month.setText(calendar.getCalendarYear() + "年"
                + calendar.getCalendarMonth() + "月");
        //监听所选中的日期
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The month is the text between the first and last hyphen of dateFormat.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));

				// With January shown and a December day tapped, 1 - 12 = -11 picks lastMonth
				// across the year; with December shown and January tapped, the same -11 in the
				// next test picks nextMonth.
				if (calendar.getCalendarMonth() - month == 1//跨年跳转
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {//当前月
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
	                         R.drawable.calendar_date_focused);
					 // Only a day of the shown month is chosen and opens the status screen; a
					 // neighbouring month's day only pages the calendar.
					 date=dateFormat;
					Intent intent=new Intent(getActivity(),ChangeStatusActivity.class);
					intent.putExtra("date", date);
					intent.putExtra("sriId", ((ChangeHourseMsgActivity)getActivity()).sriId);
					startActivityForResult(intent, 1);
				}
			}
		});
		
		//监听当前月
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
				calendar_month.setText(year + "年" + month + "月");
				
				list.clear();
				searchCalendar(1, ((ChangeHourseMsgActivity)getActivity()).sriId, year, month);
			}
		});
		
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
                .findViewById(R.id.calendar_last_month);
        popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				list.clear();
				// The target month is the header text run through Utils.getLastMonth and split on
				// a hyphen into year and month; show code 2 calls lastMonth only after that
				// month's data has loaded.
				searchCalendar(2, ((ChangeHourseMsgActivity)getActivity()).sriId,
						Integer.valueOf(Utils.getLastMonth(calendar_month.getText().toString().trim()).split("-")[0]),
						Integer.valueOf(Utils.getLastMonth(calendar_month.getText().toString().trim()).split("-")[1]));
			}
		});
        
     // 下一月
        RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
                .findViewById(R.id.calendar_next_month);
        popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				list.clear();
				searchCalendar(3, ((ChangeHourseMsgActivity)getActivity()).sriId,
						Integer.valueOf(Utils.getNextMonth(calendar_month.getText().toString().trim()).split("-")[0]),
						Integer.valueOf(Utils.getNextMonth(calendar_month.getText().toString().trim()).split("-")[1]));
			}
		});
		return view;
	}
	
	/**
	 * Fetches the values for the given year and month of sriRid and loads them into the calendar
	 * only on a 200 status with a body. show then picks the follow-up: 1 calls showCalendar(year,
	 * month), 2 lastMonth, 3 nextMonth, and any other value nothing. The month goes into surDate
	 * without padding, so March is sent as year-3. On failure nothing is loaded.
	 */
	public void searchCalendar(final int show,String sriRid,final int year,final int month){
		String url = Urls.searchCalendar2Url + "sriRid="  + sriRid+"&surDate="+year+"-"+month;
		
		Methods.searchCalendar2Method(url, new BaseCallback<NumsCalendarResp>(NumsCalendarResp.class) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, NumsCalendarResp response) {
				if(statusCode == 200 && response !=null){
					// Each answer replaces the list, so two fetches in flight never mix.
					list.clear();
					for(int i=0; i<response.roomNumsDtos.size();i++){
						list.add(response.roomNumsDtos.get(i).surNums);
					}
					calendar.setData(list);
					calendar.price_or_status("status");
					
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
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse) {
				
			}
		});
		
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload needs request code 1, result code 1 and a "save" extra of 1; a missing extra
		// reads as -1, so nothing is refetched. The header is parsed through Utils.getYearMonth,
		// and show code 1 redraws that same month.
		if(requestCode == 1 &&  resultCode == 1){
			if(data != null){
				int ret = data.getIntExtra("save", -1);
				if(ret ==1){
					list.clear();
					searchCalendar(1, ((ChangeHourseMsgActivity)getActivity()).sriId,
							Integer.valueOf(Utils.getYearMonth(calendar_month.getText().toString().trim()).split("-")[0]),
							Integer.valueOf(Utils.getYearMonth(calendar_month.getText().toString().trim()).split("-")[1]));
				}
			}
		}
	}

}
