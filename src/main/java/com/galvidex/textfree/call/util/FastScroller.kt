/*
 * Places a handle (and a bubble) along this view's height in proportion to a RecyclerView's
 * scroll, and turns drags on the handle into jumps through the list. Scroll events from the
 * attached list move the handle unless a drag is in progress; touches set the handle from the
 * finger's y and scroll the list to the matching item. The optional auto-hide uses one delayed
 * runnable for both scroll-state changes and drag ends, so each path cancels it before showing the
 * handle. Touches do nothing until setViewsToUse has supplied a handle, and drags scroll nothing
 * until setRecyclerView is called.
 */
package com.galvidex.textfree.call.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll bar beside a RecyclerView: a handle that follows the list's scroll position and can be
 * dragged to jump through the list, with a bubble shown while dragging.
 */
class FastScroller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView? = null
    private var bubble: View? = null
    private var handle: View? = null
    private var hideScrollbarAfterScroll = false
    /**
     * While true, list scroll callbacks neither move nor hide the handle, so the finger alone
     * places it.
     */
    private var isDragging = false
    private var onDragStateChanged: (Boolean) -> Unit = {}

    /**
     * A single instance, so removeCallbacks can cancel whichever hide is pending.
     */
    private val hideHandle = Runnable { handle?.visibility = View.INVISIBLE }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!isDragging) {
                setHandlePosition(scrollProportion(recyclerView))
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // During a drag, the drag's own end schedules the hide instead.
            if (!hideScrollbarAfterScroll || isDragging) return
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postDelayed(hideHandle, HIDE_DELAY_MS)
            } else {
                removeCallbacks(hideHandle)
                handle?.visibility = View.VISIBLE
            }
        }
    }

    init {
        orientation = HORIZONTAL
        clipChildren = false
    }

    /**
     * Follows [recyclerView]; [onDragStateChanged] is told true when the user starts dragging the
     * handle and false when the drag ends.
     */
    fun setRecyclerView(recyclerView: RecyclerView, onDragStateChanged: (Boolean) -> Unit) {
        // Detach from any previous list first, so this scroller never gets scroll events from two
        // lists.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        this.onDragStateChanged = onDragStateChanged
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Inflates [layoutResId] into this view and takes the bubble and handle from it by id.
     */
    fun setViewsToUse(layoutResId: Int, bubbleResId: Int, handleResId: Int) {
        LayoutInflater.from(context).inflate(layoutResId, this, true)
        bubble = findViewById<View>(bubbleResId)?.apply { visibility = View.INVISIBLE }
        handle = findViewById(handleResId)
        if (hideScrollbarAfterScroll) handle?.visibility = View.INVISIBLE
    }

    /**
     * When set, the handle shows only while the list scrolls or is dragged.
     */
    fun setHideScrollbarAfterScroll(hide: Boolean) {
        hideScrollbarAfterScroll = hide
        handle?.visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handle = handle ?: return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only touches in the handle's column start a drag.
                if (event.x < handle.x) return false
                // Cancel a pending hide so the handle does not vanish mid-drag.
                removeCallbacks(hideHandle)
                handle.visibility = View.VISIBLE
                bubble?.visibility = View.VISIBLE
                setDragging(true)
                scrollToTouch(event.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) return false
                scrollToTouch(event.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isDragging) return false
                bubble?.visibility = View.INVISIBLE
                setDragging(false)
                if (hideScrollbarAfterScroll) postDelayed(hideHandle, HIDE_DELAY_MS)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(hideHandle)
        super.onDetachedFromWindow()
    }

    private fun setDragging(dragging: Boolean) {
        isDragging = dragging
        onDragStateChanged(dragging)
    }

    private fun scrollToTouch(y: Float) {
        // A touch at y 150 in a 300 px view gives 0.5; a drag past either end clamps to 0 or 1,
        // and a view with no height yet gives 0.
        val proportion = if (height > 0) (y / height).coerceIn(0f, 1f) else 0f
        setHandlePosition(proportion)
        val list = recyclerView ?: return
        val itemCount = list.adapter?.itemCount ?: 0
        if (itemCount == 0) return
        // The last index is itemCount - 1, so proportion 1 reaches the last item; with 101 items,
        // 0.5 gives position 50.
        val position = (proportion * (itemCount - 1)).toInt()
        // With a LinearLayoutManager and offset 0, the item lands at the top; other layout
        // managers use the list's plain scrollToPosition.
        when (val layoutManager = list.layoutManager) {
            is LinearLayoutManager -> layoutManager.scrollToPositionWithOffset(position, 0)
            else -> list.scrollToPosition(position)
        }
    }

    private fun scrollProportion(list: RecyclerView): Float {
        // Range minus extent is how far the list can scroll. For example, range 2000, extent 500
        // and offset 750 give 0.5, while a list that fits on screen gives 0 and leaves the handle
        // at the top.
        val scrollable = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent()
        return if (scrollable > 0) list.computeVerticalScrollOffset().toFloat() / scrollable else 0f
    }

    private fun setHandlePosition(proportion: Float) {
        // The handle and bubble travel the view's height minus their own, so they stay inside the
        // view; the distance is clamped at zero when a child is taller than the view.
        handle?.let { it.y = proportion * (height - it.height).coerceAtLeast(0) }
        bubble?.let { it.y = proportion * (height - it.height).coerceAtLeast(0) }
    }

    private companion object {
        const val HIDE_DELAY_MS = 1000L
    }
}
