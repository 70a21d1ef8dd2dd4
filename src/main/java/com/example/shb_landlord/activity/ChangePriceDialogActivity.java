/*
 * Hosts ChangePriceOneFragment in a window without a title bar, for the single day passed as
 * "date". The fragment is created without arguments, and the id, range bounds and weekdays are
 * held as public fields on this activity.
 */
package com.example.shb_landlord.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.example.shb_landlord.R;
import com.example.shb_landlord.fragment.ChangePriceOneFragment;
import com.example.shb_landlord.tools.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 点击日历弹出的弹框
 */
public class ChangePriceDialogActivity extends FragmentActivity {

	public String srpId;
	public String week_start;
	public String time_start;
	public String week_end;
	public String time_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
		setContentView(R.layout.activity_changepricedialog);
		srpId = getIntent().getStringExtra("srpId");
		// Start and end both begin as the tapped day, giving a one-day range.
		time_start = getIntent().getStringExtra("date");
		time_end = getIntent().getStringExtra("date");
		try {
			// The date is parsed as yyyy-MM-dd, and the Date's default toString text, not the
			// original string, goes to Utils.parseDateGetWeek. If parsing fails, both week fields
			// stay null.
			week_start = Utils.parseDateGetWeek(new SimpleDateFormat(
					"yyyy-MM-dd").parse(getIntent().getStringExtra("date"))
					.toString());
			week_end = Utils.parseDateGetWeek(new SimpleDateFormat("yyyy-MM-dd")
					.parse(getIntent().getStringExtra("date")).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = new ChangePriceOneFragment();
		// replace removes any fragment already in ll_container before adding this one.
		transaction.replace(R.id.ll_container, fragment).commit();
	}

}
