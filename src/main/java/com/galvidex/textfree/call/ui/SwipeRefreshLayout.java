package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
	private RecyclerView recyclerView;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * setRecyclerView must be called before this runs. Returning false lets a swipe start a
	 * refresh, and any layout manager other than the two handled always reports true.
	 */
	@Override
	public boolean canChildScrollUp() {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) layoutManager).ʾ() != 0;
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int[] into = ((StaggeredGridLayoutManager) layoutManager).ˊ((int[])null);
			// For a staggered grid, any entry equal to 0 allows the refresh.
			for(int i=0; i < into.length; i++) {
				if(0 == into[i]) return false;
			}
		}
		return true;
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}
}
