/*
 * Reports whether a RecyclerView list may be away from its first item.
 */
package com.galvidex.textfree.call.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TopScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView recyclerView;
    private TopStateCallback listener;

    public interface TopStateCallback {
        void onAtTopChanged(boolean notAtTop);
    }

    public TopScrollListener(RecyclerView recyclerView, TopStateCallback listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (listener != null) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Needs a LinearLayoutManager, because the cast fails otherwise. When the list is
                // idle, it reports true unless item 0 is the first visible item. An empty list
                // gives NO_POSITION (-1), so it also reports true.
                listener.onAtTopChanged(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() != 0);
            } else {
                // Any dragging or settling is reported as not at top without checking the
                // position.
                listener.onAtTopChanged(true);
            }
        }
    }

}
