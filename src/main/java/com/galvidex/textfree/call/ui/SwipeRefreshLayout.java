package com.galvidex.textfree.call.ui;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * Swipe-to-refresh container that lets the refresh gesture start only when an attached
 * RecyclerView shows its first item completely.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
	private RecyclerView recyclerView;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		// setRecyclerView must have been called first, since the field starts null.
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() != 0;
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			// Passing null requests a new array with one position per span; refresh is allowed if
			// any span shows item 0 completely.
			int[] into = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions((int[])null);
			for(int i=0; i < into.length; i++) {
				if(0 == into[i]) return false;
			}
		}
		// Other layout managers count as scrollable, so refresh never starts.
		return true;
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}
}
