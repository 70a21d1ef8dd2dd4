/*
 * getView creates a row only when the list offers none to reuse, and calls fillValues for every
 * row. A reused row's ZSwipeItem is closed first, so a row that was swiped open never carries its
 * open state to another position.
 */
package com.example.shb_landlord.thirdPackage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.shb_landlord.thirdPackage.ZListView.ZSwipeItem;

/**
 * An adapter whose rows hold a ZSwipeItem: a row is made once by generateView and filled by
 * fillValues each time it is shown; a reused row comes back closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
		} else {
			// The id is looked up with the new position. A view that is missing or is not a
			// ZSwipeItem is left as it is.
			View swipeItem = view.findViewById(getSwipeLayoutResourceId(position));
			if (swipeItem instanceof ZSwipeItem) {
				((ZSwipeItem) swipeItem).close();
			}
		}
		fillValues(position, view);
		return view;
	}
}
