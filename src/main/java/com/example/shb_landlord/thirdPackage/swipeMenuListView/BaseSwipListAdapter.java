/*
 * Adapter base where every row may swipe unless a subclass returns false for its position.
 */
package com.example.shb_landlord.thirdPackage.swipeMenuListView;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position){
		return true;
	}

}
