/*
 * Base activity whose onCreate colors the status bar with the top_actionBar color resource through
 * Utils.setStatusBar.
 */
package com.example.shb_landlord.globe;

import android.app.Activity;
import android.os.Bundle;

import com.example.shb_landlord.R;
import com.example.shb_landlord.tools.Utils;

public class BaseActivity extends Activity{
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setStatusBar(this, getResources().getColor(R.color.top_actionBar));
	}

}
