package com.example.shb_landlord.thirdPackage.swipeMenuListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row reveals when it is swiped left, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

	private final Context context;
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
