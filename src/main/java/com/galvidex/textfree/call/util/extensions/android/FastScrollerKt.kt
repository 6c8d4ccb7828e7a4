/*
 * Holds list helpers: one wires a FastScroller to a RecyclerView with the app's bubble and handle
 * views, hiding the scrollbar after each scroll; the other attaches an ItemTouchHelper built from
 * a callback.
 */
package com.galvidex.textfree.call.util.extensions.android

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.resources.Layouts
import app.resources.ResourceIds
import com.galvidex.textfree.call.util.FastScroller

fun FastScroller.setupFastScroller(
    recyclerView: RecyclerView,
    listener: (Boolean) -> Unit = {}
): FastScroller {
    // The listener gets the scroller's Boolean state.
    setRecyclerView(recyclerView) { listener(it) }
    setViewsToUse(Layouts.recycler_view_fast_scroller, ResourceIds.fastscroller_bubble, ResourceIds.fastscroller_handle)
    setHideScrollbarAfterScroll(true)
    // Returns the receiver so calls can chain.
    return this
}

fun ItemTouchHelper.Callback.attachItemTouchHelper(recyclerView: RecyclerView) {
    ItemTouchHelper(this)
        .attachToRecyclerView(recyclerView)
}
