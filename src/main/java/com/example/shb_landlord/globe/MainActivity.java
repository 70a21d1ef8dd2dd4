/*
 * Hosts HourseResourseFragment, MemberFragment and OrderFragment in the main_fragment container.
 * It switches between them in one transaction that hides every created tab and then shows the
 * chosen one, or adds it on first use, so tabs stay in the manager while hidden. Before the tabs
 * are set up, checkUpdate compares two version codes kept in shared preferences. If the server
 * code is higher, it offers a dialog whose download button starts and binds DownloadService, and
 * the connection callback starts the download. Pressing back twice within two seconds finishes and
 * ends the process.
 */
package com.example.shb_landlord.globe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.shb_landlord.R;
import com.example.shb_landlord.fragment.HourseResourseFragment;
import com.example.shb_landlord.fragment.MemberFragment;
import com.example.shb_landlord.fragment.OrderFragment;
import com.example.shb_landlord.tools.DownloadService;
import com.example.shb_landlord.tools.Utils;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

	private RadioButton rl_hourse_resourse;
	private RadioButton rl_member;
	private RadioButton rl_order;
	private FragmentManager fragmentManager;
	private HourseResourseFragment hourseResourseFragment;
	private MemberFragment memberFragment;
	private OrderFragment orderFragment;
	/**
	 * Time of the last back press that showed the exit hint; starting at zero, the first press
	 * always shows it.
	 */
	private long exitTime;
	/**
	 * Set only once DownloadService connects, so a non-null value marks a live binding for
	 * onDestroy to release.
	 */
	private DownloadService.DownloadBinder binder;
	
	/** 回调方法
	 */	
	public interface ICallbackResult
	{
		public void  OnBackResult(Object result);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Utils.setTopBar(this);
		
		//检查更新
		checkUpdate();
		
		
		fragmentManager = getSupportFragmentManager();
		rl_hourse_resourse = (RadioButton) findViewById(R.id.rl_hourse_resourse);
		rl_member = (RadioButton) findViewById(R.id.rl_member);
		rl_order = (RadioButton) findViewById(R.id.rl_order);
		
		rl_hourse_resourse.setOnClickListener(this);
		rl_member.setOnClickListener(this);
		rl_order.setOnClickListener(this);
		
		// After a recreation the framework has restored the tabs, each hidden or shown as it was,
		// so they are only picked up again. The order tab is shown first on launch.
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment instanceof HourseResourseFragment) {
				hourseResourseFragment = (HourseResourseFragment) fragment;
			} else if (fragment instanceof MemberFragment) {
				memberFragment = (MemberFragment) fragment;
			} else if (fragment instanceof OrderFragment) {
				orderFragment = (OrderFragment) fragment;
			}
		}
		if (savedInstanceState == null) {
			showFragment(R.id.rl_order);
		}

	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		
		// An update is offered only when the stored server code is greater than the local one;
		// equal codes show nothing.
		int sercode = Utils.getResultFromShared2(this, "sercode");
		int localcode = Utils.getResultFromShared2(this, "localcode");
		
		if(sercode>localcode){
			View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_update, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			// The dialog is shown before its window is dimmed and its content set, which replaces
			// AlertDialog's own layout with dialog_update.
			dialog.show();
			Window window= dialog.getWindow();
			WindowManager.LayoutParams lp= window.getAttributes();
			lp.dimAmount=0.8f;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setContentView(dialogView);
			
			TextView tv_newVersion = (TextView) dialogView.findViewById(R.id.tv_newVersion);
			TextView updatelogs = (TextView) dialogView.findViewById(R.id.updatelogs);
			Button bt_download = (Button) dialogView.findViewById(R.id.bt_download);
			ImageView bt_undownload = (ImageView) dialogView.findViewById(R.id.iv_undownload);
			
			tv_newVersion.setText("V"+" "+Utils.getResultFromShared(this, "serversion"));
			
			if(!TextUtils.isEmpty(Utils.getResultFromShared(this, "updatelog"))){
				// The stored log uses the letter A as its line separator, so every capital A
				// becomes a line break.
				String appearString = Utils.getResultFromShared(this, "updatelog").replaceAll("A","\n");
				updatelogs.setText(appearString);
			}else{
				updatelogs.setText("");
			}
			
			/**
			 * 取消更新dialog点击事件
			 */
			bt_undownload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			/**
			 * 确认更新点击事件
			 */
			bt_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Utils.showToast(MainActivity.this, "开始下载");
					Intent it = new Intent(MainActivity.this,DownloadService.class);
					startService(it);
					// Starting the service keeps it running on its own, while binding with
					// BIND_AUTO_CREATE delivers the binder to conn, whose onServiceConnected
					// begins the download.
					bindService(it, conn, BIND_AUTO_CREATE);
					dialog.dismiss();
				}
			});
		}
	}
	
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		FragmentTransaction transation = fragmentManager.beginTransaction();
		// Hiding every existing tab first means only the chosen one is visible after commit; a tab
		// picked the first time is added to main_fragment, and later picks only show it.
		hideFragments(transation);
		switch(id){
			case R.id.rl_hourse_resourse: //房源管理
				
				if(hourseResourseFragment == null){
					hourseResourseFragment = new HourseResourseFragment();
					transation.add(R.id.main_fragment, hourseResourseFragment);
				}else{
					transation.show(hourseResourseFragment);
				}
				
				break;
			case R.id.rl_member: //房东信息
				
				if(memberFragment == null){
					memberFragment = new MemberFragment();
					transation.add(R.id.main_fragment, memberFragment);
				}else{
					transation.show(memberFragment);
				}
				
				break;
			case R.id.rl_order: //订单管理
				if(orderFragment == null){
					orderFragment = new OrderFragment();
					transation.add(R.id.main_fragment, orderFragment);
				}else{
					transation.show(orderFragment);
				}
				
				break;
		}
		
		transation.commit();
	}
	
	/**
	 * Same switching as onClick for a given id, used at launch to open the order tab; an id
	 * matching no tab leaves all of them hidden.
	 */
	public void showFragment(int index){
		FragmentTransaction transation = fragmentManager.beginTransaction();
		hideFragments(transation);
		switch(index){
			case R.id.rl_hourse_resourse:
				
				if(hourseResourseFragment != null){
					transation.show(hourseResourseFragment);
				}else{
					hourseResourseFragment = new HourseResourseFragment();
					transation.add(R.id.main_fragment, hourseResourseFragment);
				}
				
				break;
			case R.id.rl_member:
				
				if(memberFragment != null){
					transation.show(memberFragment);
				}else{
					memberFragment = new MemberFragment();
					transation.add(R.id.main_fragment, memberFragment);
				}
				
				break;
			case R.id.rl_order:
				if(orderFragment != null){
					transation.show(orderFragment);
				}else{
					orderFragment = new OrderFragment();
					transation.add(R.id.main_fragment, orderFragment);
				}
				break;
		}
		
		transation.commit();
	}
	
	/**
	 * Each field is null until its tab is first chosen or restored, so only created fragments are
	 * hidden.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if(orderFragment != null){
			ft.hide(orderFragment);
		}
		if(hourseResourseFragment != null){
			ft.hide(hourseResourseFragment);
		}
		if(memberFragment != null){
			ft.hide(memberFragment);
		}
	}
	
	ServiceConnection conn = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast expects DownloadService to return a DownloadBinder from onBind; start is
			// called as soon as the connection is made.
			binder = (DownloadService.DownloadBinder) service;
			binder.start();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the connection is let go; the started service goes on with its download.
		if (binder != null) {
			unbindService(conn);
		}
	}

	/**
	 * 退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only a back key press is handled here and returns true, so the default back behaviour
		// never finishes the activity on the first press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With a first press at time t, a second at t + 1500 ms is within 2000 ms and exits,
            // while one at t + 2500 ms shows the hint again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Utils.showToast(this,"再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit stops the whole process right after finish.
                System.exit(0);
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
