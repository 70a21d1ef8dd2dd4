/*
 * Adds a header TextView whose height follows the finger and a tap-or-pull footer. onTouchEvent
 * measures each move with lastY. At the top it resizes the header; at the end it accumulates
 * footerPull. On release it decides whether to refresh or load. refreshing and loading stay true
 * until the caller calls stopRefresh or stopLoadMore, which blocks repeat requests in the
 * meantime. Every event still goes to ListView, so normal scrolling keeps working.
 */
package com.example.shb_landlord.thirdPackage.ZListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shb_landlord.tools.Utils;

/**
 * A ListView with a refresh header as its first row and a load-more footer as its last: pulling
 * down at the top refreshes, pulling up at the end (or tapping the footer) loads more.
 */
public class ZListView extends ListView {

	/** A pull moves the header, or the footer's pull, by the finger's travel divided by this. */
	private static final float PULL_RATIO = 1.8f;

	private final TextView headerText;
	private final TextView footerText;
	/**
	 * Two jobs: the header height that triggers a refresh and is held while refreshing, and the
	 * footer's fixed height.
	 */
	private final int readyHeight;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean refreshing, loading;
	/**
	 * −1 means no gesture is being tracked.
	 */
	private float lastY = -1;
	/**
	 * The footer never moves. This only tallies how far the user has pulled up while at the end.
	 */
	private float footerPull;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readyHeight = Utils.dp2px(context, 60);

		FrameLayout header = new FrameLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// The header starts at height 0 and is hidden until pulled.
		header.addView(headerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		FrameLayout footer = new FrameLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText("查看更多");
		footerText.setVisibility(GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, readyHeight));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture that reaches here without a DOWN seeds lastY from its first event, so its
		// first delta is zero.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				footerPull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header grows only at the top and never during a refresh. Once partly open it
				// follows the finger both ways. A 90 px move changes it by 50 px.
				if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
					setHeaderHeight((int) (headerHeight() + deltaY / PULL_RATIO));
				} else if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || deltaY < 0)) {
					footerPull = Math.max(0, footerPull - deltaY / PULL_RATIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// The header takes priority over the footer on release.
				if (!refreshing && headerHeight() > 0) {
					if (headerHeight() >= readyHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				} else if (footerPull >= readyHeight / 2f) {
					startLoadMore();
				}
				footerPull = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}

	private int headerHeight() {
		// The header's layout-params height serves as the pull state itself.
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// The height is clamped at 0, but the label below is chosen from the unclamped value.
		headerText.getLayoutParams().height = Math.max(0, height);
		// During a refresh the in-progress text is kept.
		if (!refreshing) {
			headerText.setText(height >= readyHeight ? "松开刷新" : "下拉刷新");
		}
		headerText.requestLayout();
	}

	/**
	 * Holds the header at readyHeight and sets refreshing before calling back. A callback that
	 * calls stopRefresh at once therefore still collapses the header.
	 */
	private void startRefresh() {
		refreshing = true;
		headerText.getLayoutParams().height = readyHeight;
		headerText.setText("正在刷新...");
		headerText.requestLayout();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// The footer tap and the pull both land here, so this guard lets a load start only once
		// until stopLoadMore clears loading.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
