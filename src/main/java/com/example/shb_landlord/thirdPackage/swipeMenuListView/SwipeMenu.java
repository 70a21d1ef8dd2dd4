/*
 * A plain ordered holder that SwipeMenuListView fills once per row through its creator, then reads
 * to build that row's buttons.
 */
package com.example.shb_landlord.thirdPackage.swipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row reveals when it is swiped left, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// The backing list itself is returned, in insertion order, so the caller sees and can
		// change it in place.
		return menuItems;
	}
}
