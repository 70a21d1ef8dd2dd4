/*
 * Builds the member tab, which shows the stored username and opens the suggestion, about and help
 * screens from one click handler. Logging out vibrates briefly, blanks the stored username, starts
 * the login screen and finishes the hosting activity.
 */
package com.example.shb_landlord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.activity.AboutUsActivity;
import com.example.shb_landlord.activity.LoginActivity;
import com.example.shb_landlord.activity.SuggestionBackActivity;
import com.example.shb_landlord.activity.UserHelpActivity;
import com.example.shb_landlord.tools.Utils;

/**
 * The fragment itself is the click listener for the three navigation rows, and onClick dispatches
 * on the view id.
 */
public class MemberFragment extends Fragment implements OnClickListener{
	private TextView tv_username,tv_suggestion,tv_aboutour,tv_userhelp;
	private TextView tv_outlogin;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_member, container,false);
		tv_username=(TextView) view.findViewById(R.id.tv_username);
		
		String username=Utils.getResultFromShared(getActivity(), "username");
		
		// The name is read once, when the view is created, so a change saved later shows only
		// after the view is rebuilt.
		tv_username.setText(username);
		
		tv_suggestion=(TextView) view.findViewById(R.id.tv_suggestion);
		tv_aboutour=(TextView) view.findViewById(R.id.tv_aboutour);
		tv_userhelp=(TextView) view.findViewById(R.id.tv_userhelp);
		
		tv_suggestion.setOnClickListener(this);
		tv_aboutour.setOnClickListener(this);
		tv_userhelp.setOnClickListener(this);
		
		tv_outlogin=(TextView) view.findViewById(R.id.tv_outlogin);
		tv_outlogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//退出登录
				//震动反馈
				Vibrator vibrator=(Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
				// The pattern waits 0 ms and then vibrates for 100 ms.
				long[] pattern={0,100};//停止，开启
				vibrator.vibrate(pattern, -1);//-1是不重复，非-1为从pattern 的指定下标开始重复
				//清除共享数据中保存的username
				Utils.saveIntoShared(getActivity(), "username","");
				// The login screen starts before finish() ends the current activity, so going back
				// from login does not return here.
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				
				startActivity(intent);
				getActivity().finish();
			}
		});
		return view;
	}
	
	
	@Override
	public void onClick(View arg0) {
		// One Intent is reused for each branch and only its target class changes; an unknown id
		// starts nothing.
		Intent intent=new Intent();
		switch (arg0.getId()) {
		case R.id.tv_suggestion:
			intent.setClass(getActivity(), SuggestionBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_aboutour:
			intent.setClass(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_userhelp:
			intent.setClass(getActivity(), UserHelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
}
