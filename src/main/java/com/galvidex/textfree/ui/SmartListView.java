/*
 * ListView that tracks the last row reached while scrolling and keeps the list pinned to its end.
 * It registers itself as its own scroll listener, and onScroll records the last visible index only
 * while a scroll is in progress. When the view is resized while that index is the final row, or
 * when updateEndPosition finds a new last row, a task posted 300 ms later selects that row.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class SmartListView extends ListView implements AbsListView.OnScrollListener {
	private int scrollState;
	private int lastVisiblePosition;

	public SmartListView(Context context) {
		super(context);

		setOnScrollListener(this);
	}

	public SmartListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnScrollListener(this);
	}

	public SmartListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		setOnScrollListener(this);
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                     int totalItemCount) {
		// For example, a first visible item of 10 with 5 visible rows gives 14. Callbacks in the
		// idle state are ignored, so layout passes do not move the stored position.
		int lastItem = firstVisibleItem + visibleItemCount - 1;
		if (scrollState != SCROLL_STATE_IDLE) {
			lastVisiblePosition = lastItem;
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// On resize, the list re-pins to the bottom only if the last recorded position is the
		// final row.
		if (lastVisiblePosition == getCount() - 1) {
			scrollToEnd();
		}
	}

	public void scrollToEnd() {
		postDelayed(new ScrollToPositionTask(lastVisiblePosition), 300);
	}

	/**
	 * For use after the row count changes: an empty list resets the position to 0; otherwise it
	 * scrolls only when the last row index differs from the stored one.
	 */
	public void updateEndPosition() {
		if (getCount() != 0) {
			if (lastVisiblePosition != getCount() - 1) {
				lastVisiblePosition = getCount() - 1;
				scrollToEnd();
			}
		} else {
			lastVisiblePosition = 0;
		}
	}

	class ScrollToPositionTask implements Runnable {
		private int position;

		ScrollToPositionTask(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			// The count is checked again at run time, because rows may be removed during the 300
			// ms delay.
			if (getCount() > position) {
				setSelection(position);
			}
		}
	}
}
