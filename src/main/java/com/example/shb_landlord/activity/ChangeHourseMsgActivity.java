/*
 * Hosts two tabs, room-package management and room-status management, each a fragment added lazily
 * into R.id.fl and afterwards only hidden or shown. Every switch runs in one transaction that
 * first hides both fragments through hideFragments and then shows or adds the chosen one, so one
 * is visible at a time. The "sriId" and "title" extras are kept in public fields. The package tab
 * is shown first.
 */
package com.example.shb_landlord.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.fragment.PackageManageFragment;
import com.example.shb_landlord.fragment.PackageStatusManageFragment;
import com.example.shb_landlord.tools.Utils;

/**
 * 房屋管理模块
 */
public class ChangeHourseMsgActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Obtained from getSupportFragmentManager; every transaction here is started from it.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Null until first shown or until found among restored fragments in onCreate; null tells the
	 * next switch to add it rather than show it.
	 */
	private PackageStatusManageFragment packageStatusManageFragment;
	private PackageManageFragment packageManageFragment;
	private RelativeLayout rl_package, rl_status, rl_back;
	private TextView tv_status, tv_package;
	private View view_package, view_status;
	/**
	 * Taken from the "sriId" extra; it is public, and the code here does not read it again.
	 */
	public String sriId;
	public String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changehoursemsg);
		sriId = getIntent().getStringExtra("sriId");
		title = getIntent().getStringExtra("title");
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		// Tints the status bar with the same color as the top bar.
		Utils.setStatusBar(ChangeHourseMsgActivity.this,
				getResources().getColor(R.color.top_actionBar));
		rl_package = (RelativeLayout) findViewById(R.id.rl_package);
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_package = (TextView) findViewById(R.id.tv_package);
		view_package = findViewById(R.id.view_package);
		view_status = findViewById(R.id.view_status);
		rl_package.setOnClickListener(this);
		rl_status.setOnClickListener(this);

		fragmentManager = this.getSupportFragmentManager();
		// After a recreation the restored fragments are picked up again rather than added twice.
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment instanceof PackageManageFragment) {
				packageManageFragment = (PackageManageFragment) fragment;
			} else if (fragment instanceof PackageStatusManageFragment) {
				packageStatusManageFragment = (PackageStatusManageFragment) fragment;
			}
		}
		// 设置默认首页
		showFragment(R.id.rl_hourse_resourse);
	}

	@Override
	public void onClick(View v) {
		// Hiding both before the branch picks a tab puts the old tab's hide and the new tab's show
		// in the same commit.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		switch (v.getId()) {
		// 点击房间包管理
		case R.id.rl_package:
			// The selected tab gets top_actionBar for text and underline, and the other tab goes
			// back to black text and a white underline.
			tv_package.setTextColor(getResources()
					.getColor(R.color.top_actionBar));
			tv_status.setTextColor(getResources().getColor(R.color.black));
			view_package.setBackgroundColor(getResources().getColor(
					R.color.top_actionBar));
			view_status.setBackgroundColor(getResources().getColor(
					R.color.white));
			if (null == packageManageFragment) {
				packageManageFragment = new PackageManageFragment();
				ft.add(R.id.fl, packageManageFragment);
			} else {
				ft.show(packageManageFragment);
			}
			break;
		// 点击房态管理
		case R.id.rl_status:
			tv_package.setTextColor(getResources().getColor(R.color.black));
			tv_status
					.setTextColor(getResources().getColor(R.color.top_actionBar));
			view_package.setBackgroundColor(getResources().getColor(
					R.color.white));
			view_status.setBackgroundColor(getResources().getColor(
					R.color.top_actionBar));
			if (null == packageStatusManageFragment) {
				packageStatusManageFragment = new PackageStatusManageFragment();
				ft.add(R.id.fl, packageStatusManageFragment);
			} else {
				ft.show(packageStatusManageFragment);
			}
			break;
		// Back still reaches the commit below, so the hide transaction built above is committed as
		// the activity finishes.
		case R.id.rl_back:
			finish();
			break;
		}
		ft.commit();
	}

	/**
	 * 显示指定的Fragment,其余的先隐藏
	 * 
	 * @param id
	 */
	public void showFragment(int id) {
		// Same hide-then-show scheme as onClick, but the tab colors are left untouched.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		switch (id) {
		// R.id.rl_hourse_resourse selects the package fragment and R.id.rl_member the status
		// fragment; any other id commits with both hidden.
		case R.id.rl_hourse_resourse:
			if (null != packageManageFragment) {
				ft.show(packageManageFragment);
			} else {
				packageManageFragment = new PackageManageFragment();
				ft.add(R.id.fl, packageManageFragment);
			}
			break;
		case R.id.rl_member:
			if (null != packageStatusManageFragment) {
				ft.show(packageStatusManageFragment);
			} else {
				packageStatusManageFragment = new PackageStatusManageFragment();
				ft.add(R.id.fl, packageStatusManageFragment);
			}
			break;
		default:
			break;
		}
		ft.commit();
	}

	/**
	 * 隐藏所有Fragment,避免fragment混乱
	 * 
	 * @param ft
	 */
	public void hideFragments(FragmentTransaction ft) {
		// 先隐藏所有的fragment,防止有多个fragment显示在界面上的情况
		if (packageManageFragment != null) {
			ft.hide(packageManageFragment);
		}
		if (packageStatusManageFragment != null) {
			ft.hide(packageStatusManageFragment);
		}
	}
}
