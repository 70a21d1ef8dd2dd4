/*
 * The first child is the bottom (action) view and the second is the surface. offset, clamped from
 * 0 to the bottom's measured width, is the only open/closed state, and onLayout positions both
 * children from it. Touch handling lets DOWN pass to children, intercepts once a sideways drag
 * starts, and keeps the list from scrolling during it. On release settle() snaps open or closed. A
 * tap on a closed item is forwarded to the enclosing AdapterView as an item click.
 */
package com.example.shb_landlord.thirdPackage.ZListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A row of two children: the bottom view (the actions) first, then the surface. Dragging the
 * surface away from the drag edge reveals the bottom; PullOut pulls the bottom in beside the
 * surface, LayDown leaves it underneath. A tap on a closed item is the list's item click.
 */
public class ZSwipeItem extends FrameLayout {

	private DragEdge dragEdge = DragEdge.Right;
	private ShowMode showMode = ShowMode.PullOut;
	private final int touchSlop;
	private float downX, downY;
	private int startOffset;
	private boolean dragging;
	/** How far the bottom view is revealed, 0 (closed) to its width (open). */
	private int offset;

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragEdge(DragEdge dragEdge) {
		this.dragEdge = dragEdge;
		requestLayout();
	}

	public void setShowMode(ShowMode showMode) {
		this.showMode = showMode;
		requestLayout();
	}

	public void close() {
		setOffset(0);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		return getChildAt(1);
	}

	private void setOffset(int offset) {
		// Before the first measure the bottom's width is 0, so any offset clamps to 0. That makes
		// close() valid at any time.
		this.offset = Math.max(0, Math.min(offset, getBottomView().getMeasuredWidth()));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// FrameLayout places the children first. The surface and bottom are then moved, but only
		// when both exist.
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() < 2) {
			return;
		}
		int width = right - left, height = bottom - top, bottomWidth = getBottomView().getMeasuredWidth();
		boolean fromRight = dragEdge != DragEdge.Left;
		// With the Right edge the surface slides left, and with Left it slides right.
		int surfaceLeft = fromRight ? -offset : offset;
		getSurfaceView().layout(surfaceLeft, 0, surfaceLeft + width, height);
		int bottomLeft;
		if (showMode == ShowMode.PullOut) {
			// At width 300, bottom 100, offset 40 from the Right edge, the surface spans −40..260.
			// PullOut puts the bottom at 260..360, beside the surface; LayDown keeps it at
			// 200..300, under it.
			bottomLeft = fromRight ? width - offset : offset - bottomWidth;
		} else {
			bottomLeft = fromRight ? width - bottomWidth : 0;
		}
		getBottomView().layout(bottomLeft, 0, bottomLeft + bottomWidth, height);
		// A closed bottom view must not take the taps meant for the surface above it.
		getBottomView().setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			beginTouch(ev);
			// DOWN is only recorded, so buttons on either child still receive their taps.
			return false;
		}
		// Once a drag starts, the children's touch stream is taken over and further moves come to
		// onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				beginTouch(ev);
				// Claiming DOWN makes the rest of the gesture come here when no child took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging || startDrag(ev)) {
					float moved = ev.getRawX() - downX;
					// The offset grows as the finger moves toward the drag edge. For the Right
					// edge, a finger moving left by 30 px from startOffset 0 gives offset 30.
					setOffset(startOffset + (int) (dragEdge == DragEdge.Left ? moved : -moved));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					settle();
				} else if (offset > 0) {
					close();
				} else {
					performItemClick();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					settle();
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void beginTouch(MotionEvent ev) {
		downX = ev.getRawX();
		downY = ev.getRawY();
		startOffset = offset;
		dragging = false;
	}

	/** A move mostly sideways, past the slop, starts a drag that the list may not take over. */
	private boolean startDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getRawX() - downX), dy = Math.abs(ev.getRawY() - downY);
		if (dx > touchSlop && dx > dy) {
			dragging = true;
			// Keeps the parent list from intercepting, and so from scrolling, for the rest of this
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	/** Opens past half the bottom's width, closes short of it. */
	private void settle() {
		dragging = false;
		// With a 100 px bottom, an offset of 51 snaps to 100 and an offset of 50 snaps to 0.
		setOffset(offset > getBottomView().getMeasuredWidth() / 2 ? getBottomView().getMeasuredWidth() : 0);
	}

	private void performItemClick() {
		ViewParent parent = getParent();
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(this);
			// INVALID_POSITION means this view is no longer one of the list's rows, so no click is
			// sent.
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
