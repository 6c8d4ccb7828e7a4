package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A slightly modified {@link androidx.viewpager.widget.ViewPager}, that allows
 * to specify whether not the view pager should be swipeable, so that the swipe events
 * can go up to the {@link androidx.drawerlayout.widget.DrawerLayout} without being impacted by
 * the view page
 */
public class SwipeableViewPager extends ViewPager
{

	/**
	 * Enable or disable swiping
	 */
	private boolean swipeable = true;

	public SwipeableViewPager(final Context context)
	{
		super(context);
	}

	public SwipeableViewPager(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * When not intercepting, touches stay with the child views and ancestors instead of turning
	 * into page drags.
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event)
	{
		// Only intercept swipes when swiping is enabled
		return swipeable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// Consume the event without paging when swiping is disabled
		return !swipeable || super.onTouchEvent(event);
	}

	/**
	 * Sets the swipeable state
	 *
	 * @param swipeable True, if the current viewpager should be swipeable, false otherwise
	 */
	public void setSwipeable(final boolean swipeable)
	{
		// Read on each touch event, so a change applies from the next event.
		this.swipeable = swipeable;
	}
}
