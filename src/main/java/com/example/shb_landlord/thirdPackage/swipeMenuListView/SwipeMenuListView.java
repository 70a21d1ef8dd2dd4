/*
 * setAdapter wraps the caller's adapter so that every row is a MenuRow: the adapter's view plus a
 * menu of buttons built from a SwipeMenu. Touch handling tracks the row under the finger
 * (touchRow). It intercepts once a sideways swipe starts, sets that row's offset and snaps it open
 * or shut. At most one row is open at a time (openRow). Touching another row closes it, and so
 * does tapping one of its buttons.
 */
package com.example.shb_landlord.thirdPackage.swipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows, swiped left, reveal the menu that the SwipeMenuCreator makes for them.
 * Tapping a menu item tells the OnMenuItemClickListener and closes the row.
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * The unwrapped adapter, kept so swipeEnabled can check it.
	 */
	private ListAdapter rowAdapter;
	private final int touchSlop;
	private float downX, downY;
	private int startOffset;
	private boolean swiping;
	private MenuRow touchRow, openRow;

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		rowAdapter = adapter;
		// Every row will be rebuilt for the new adapter, so no old row can stay open.
		openRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private boolean swipeEnabled(int position) {
		// A swipe is allowed unless the adapter is a BaseSwipListAdapter that returns false for
		// the position.
		return !(rowAdapter instanceof BaseSwipListAdapter)
				|| ((BaseSwipListAdapter) rowAdapter).getSwipEnableByPosition(position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			beginTouch(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		// The super call still runs, so the list keeps its own scrolling and click detection until
		// a swipe claims the gesture.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (swiping || startSwipe(ev)) {
					// A finger moving left increases the offset. Starting closed, moving 60 px
					// left opens the menu by 60 px, up to its width.
					touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// With a 120 px menu, an offset of 61 opens fully and becomes openRow, while
					// 60 or less closes.
					if (touchRow.offset > touchRow.menuWidth() / 2) {
						touchRow.setOffset(touchRow.menuWidth());
						openRow = touchRow;
					} else {
						touchRow.setOffset(0);
						openRow = null;
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void beginTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		// Off any row, pointToPosition returns −1. The negative index makes getChildAt return
		// null, so touchRow is null and no swipe can start.
		View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
		touchRow = child instanceof MenuRow ? (MenuRow) child : null;
		// Touching anywhere but the open row closes it.
		if (openRow != null && openRow != touchRow) {
			openRow.setOffset(0);
			openRow = null;
		}
		startOffset = touchRow == null ? 0 : touchRow.offset;
	}

	/** A move mostly sideways, past the slop, on a row that may swipe, starts a swipe. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
		// There is no swipe without a row under the finger, on a mostly vertical move, or within
		// the touch slop.
		if (touchRow == null || dx <= touchSlop || dx <= dy || !swipeEnabled(touchRow.position)) {
			return false;
		}
		swiping = true;
		// A copy of the event turned into CANCEL is sent through ListView's own handling, so the
		// press it began on the row is dropped and no item click fires on lift.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	/** Wraps each row of the given adapter in a MenuRow. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			// The wrapped row's inner view is offered as the convertView, so the caller's adapter
			// can reuse it.
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// If the adapter returned a different view, it needs a new MenuRow of its own.
			if (row == null || row.content != content) {
				row = new MenuRow(getContext(), content);
			}
			// A recycled open row now showing another position is no longer open.
			if (row == openRow && row.position != position) {
				openRow = null;
			}
			row.position = position;
			// Only the open row at its own position is drawn open; every other row comes back
			// closed.
			row.setOffset(row == openRow ? row.menuWidth() : 0);
			return row;
		}

		@Override public int getCount() { return adapter.getCount(); }
		@Override public Object getItem(int position) { return adapter.getItem(position); }
		@Override public long getItemId(int position) { return adapter.getItemId(position); }
		@Override public boolean hasStableIds() { return adapter.hasStableIds(); }
		/**
		 * Every wrapped row is a MenuRow, so a single view type is reported.
		 */
		@Override public int getItemViewType(int position) { return 0; }
		@Override public int getViewTypeCount() { return 1; }
		@Override public boolean isEmpty() { return adapter.isEmpty(); }
		@Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
		@Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
		@Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
		@Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
	}

	/** A row: the adapter's view, and the menu on its right that the swipe pulls in. */
	private class MenuRow extends ViewGroup {
		final View content;
		final LinearLayout menuView;
		int position;
		int offset;

		MenuRow(Context context, View content) {
			super(context);
			this.content = content;
			final SwipeMenu menu = new SwipeMenu();
			if (menuCreator != null) {
				// The creator runs once for every MenuRow built, not once per position. With no
				// creator, the menu is empty and has width 0.
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				if (item.getBackground() != 0) {
					button.setBackgroundResource(item.getBackground());
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onMenuItemClickListener != null) {
							// position is read at click time, so it is the row's current position
							// after recycling.
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						setOffset(0);
						openRow = null;
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(menuView);
		}

		/**
		 * Sums the widths the buttons were given in their layout params, not their measured
		 * widths, so it is correct even before measuring.
		 */
		int menuWidth() {
			int width = 0;
			for (int i = 0; i < menuView.getChildCount(); i++) {
				width += menuView.getChildAt(i).getLayoutParams().width;
			}
			return width;
		}

		void setOffset(int offset) {
			// The offset is clamped from 0 to the menu width. An empty menu always stays closed.
			this.offset = Math.max(0, Math.min(offset, menuWidth()));
			// A closed menu is out of sight and takes no taps.
			menuView.setVisibility(this.offset == 0 ? INVISIBLE : VISIBLE);
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
			// The row takes the full width it is offered and the content's height. The menu is
			// measured to exactly that height.
			int width = MeasureSpec.getSize(widthMeasureSpec), height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l, height = b - t;
			// With width 400, menu 120 and offset 120, the content spans −120..280 and the menu
			// 280..400.
			content.layout(-offset, 0, width - offset, height);
			menuView.layout(width - offset, 0, width - offset + menuWidth(), height);
		}
	}
}
