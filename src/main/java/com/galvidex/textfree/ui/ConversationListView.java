/*
 * Passes every touch through to the list unchanged, and on each first-finger down event also posts
 * event 2151 on the shared EventBus before the list handles it.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import o.EventBus;

public class ConversationListView extends SmartListView
{

    public ConversationListView(Context context) {
        super(context);
    }

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            EventBus.getInstance().post(2151);
        }
        return super.dispatchTouchEvent(ev);
    }
}
