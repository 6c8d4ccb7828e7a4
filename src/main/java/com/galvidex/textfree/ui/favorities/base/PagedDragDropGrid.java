package com.galvidex.textfree.ui.favorities.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import common.OnPageChangedListener;
import common.PageNavigator;
import common.PagedAdapter;
import common.PagedTouchListener;

/**
 * Horizontal scroller that holds a single DragDropGrid and pages it by flings; one page is this
 * view's measured width.
 */
public class PagedDragDropGrid extends HorizontalScrollView implements GestureDetector
        .OnGestureListener, PageNavigator {

    /** The gesture detector that will interpret the touch events. */
    private GestureDetector gestureDetector;

    /** The adapter of the grid. */
    private PagedAdapter adapter;

    /** The actual grid. */
    private DragDropGrid dragDropGrid;

    /** The background image resource id for this grid. */
    private int backgroundResId;

    /** The index of the current page. */
    private int currentPage = 0;

    /** Whether to scroll to the current page on the next layout. */
    private boolean pendingScrollToPage = false;

    /** The listener to inform about page changes. */
    private OnPageChangedListener pageChangedListener;

    public static GestureDetector getGestureDetector(PagedDragDropGrid grid) {
        return grid.gestureDetector;
    }

    public PagedDragDropGrid(Context context) {
        super(context);

        this.initialize();
        this.createGrid();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute must be read before createGrid, which applies backgroundResId to the inner
        // grid.
        this.readBackgroundAttribute(attrs);
        this.initialize();
        this.createGrid();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.readBackgroundAttribute(attrs);
        this.initialize();
        this.createGrid();
    }

    /**
     * Creates the dragDropGrid and attaches it.
     */
    private void createGrid() {

        // The background goes on the inner grid rather than on this scroller.
        dragDropGrid = new DragDropGrid(getContext());

        if (backgroundResId != -1) {
            dragDropGrid.setBackgroundResource(backgroundResId);
        }

        this.addView(dragDropGrid);
    }

    /**
     * Reads the background attribute and stores the resource id.
     */
    private void readBackgroundAttribute(AttributeSet attrs) {

        // -1 marks an absent attribute; createGrid skips the background in that case.
        backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background",
                -1);
    }

    /**
     * Set the listener to be informed about the dragging state.
     */
    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {

        dragDropGrid.setOnDragStateChangeListener(listener);
    }

    /**
     * Initializes this view.
     */
    public void initialize() {

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        // Get the gesture detector available (this method won't work in the layout editor)
        if (!isInEditMode()) {
            // The detector stays null in the layout editor, so users of getGestureDetector must
            // allow for null there.
            gestureDetector = new GestureDetector(getContext(), this);
        }

        // Attach the touch listener
        setOnTouchListener(new PagedTouchListener(this));
    }

    /**
     * @param pageChangedListener The pageChangedListener to set.
     */
    public void setOnPageChangedListener(OnPageChangedListener pageChangedListener) {
        this.pageChangedListener = pageChangedListener;
    }

    /**
     * Passes the click listener on to the grid.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks are routed to the inner grid; this scroller never receives the listener.
        dragDropGrid.setOnClickListener(listener);
    }

    /**
     * Sets the adapter for the list.
     */
    public void setAdapter(PagedAdapter adapter) {

        // An adapter must be set before hasNextPage or nextPage is called, since hasNextPage reads
        // its page count.
        this.adapter = adapter;
        dragDropGrid.setAdapter(this.adapter);
        dragDropGrid.setContainer(this);
    }

    /**
     * Set drop zone view which will be used for list item deletion.
     */
    public void setDeleteZone(DeleteDropZoneView deleteDropZone) {
        dragDropGrid.setDeleteZone(deleteDropZone);
    }

    public void setClickListener(OnClickListener clickListener) {

        this.dragDropGrid.setOnClickListener(clickListener);
    }

    /**
     * Refreshes the grid.
     */
    public void refresh() {

        dragDropGrid.refresh();
    }

    /**
     * Scroll to the given page index.
     */
    public void scrollToPage(int index) {

        // No bounds check here; previousPage and nextPage check first. The listener is notified
        // even when the index is unchanged.
        currentPage = index;

        // Scroll offset is index times width: page 2 at width 480 scrolls to x = 960. Before
        // measuring, the width is 0 and this scrolls to 0.
        this.smoothScrollTo(currentPage * getMeasuredWidth(), 0);

        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged(this, index);
        }
    }

    /**
     * Scroll to the previous page and update selected.
     */
    @Override
    public void previousPage() {

        int newIndex = currentPage - 1;

        // Only change if the new index is valid
        if (this.hasPreviousPage()) {
            scrollToPage(newIndex);
        }
    }

    /**
     * Scroll to the next page and update selected.
     */
    @Override
    public void nextPage() {

        int newIndex = currentPage + 1;

        // Only change if the new index is valid
        if (this.hasNextPage()) {
            scrollToPage(newIndex);
        }
    }

    /**
     * @return the currentPage
     */
    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Lets the parent view intercept touch events.
     */
    @Override
    public void allowParentIntercept() {
        // Ancestors may take over touch events again.
        this.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Blocks the parent from intercepting touch events.
     */
    @Override
    public void disallowParentIntercept() {
        // Ancestors may not take this gesture away; Android clears this request when the gesture
        // ends.
        this.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * @return True if there is a next page.
     */
    @Override
    public boolean hasNextPage() {

        // Pages are 0-based: with 3 pages, page 2 has no next page.
        return currentPage + 1 < adapter.getPageCount();
    }

    /**
     * @return True if there is a previous page.
     */
    @Override
    public boolean hasPreviousPage() {

        return currentPage - 1 >= 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only scroll, if there was a scroll request before
        // this onLayout event.
        if (pendingScrollToPage) {
            // The flag is cleared before scrolling, so each request scrolls only once.
            pendingScrollToPage = false;
            scrollToCurrentPage();
        }
    }

    /**
     * Scrolls to the current page.
     */
    private void scrollToCurrentPage() {

        scrollToPage(currentPage);
    }

    /**********************************************************************************************
     * Gesture detector callbacks
     *********************************************************************************************/

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent,
     * float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        boolean consumed = false;

        // Flings slower than 500 px/s either way are left to the scroller. Negative velocity means
        // the finger moved left, which shows the next page.
        if (velocityX < -500) {
            consumed = true;
            nextPage();
        }
        else if (velocityX > 500) {
            consumed = true;
            previousPage();
        }

        // A fast fling counts as consumed even when there is no page in that direction.
        return consumed;
    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
     */
    @Override
    public void onLongPress(MotionEvent e) {
        return;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent,
     * float, float)
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
     */
    @Override
    public void onShowPress(MotionEvent e) {
        return;
    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public interface OnDragStateChangeListener {
        /**
         * Notifies the state of drag action in current view.
         */
        public void onDragStateChanged(boolean isBeingDragged);
    }

}
