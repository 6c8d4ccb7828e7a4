/*
 * A call indicator image that shows itself and runs its animation only while the voice manager
 * reports a current call, and hides itself otherwise. The constructor registers an event listener
 * for event 2038 and a click listener, both built around this view, and the event listener is
 * unregistered on detach. State changes go through StateUpdater, which is posted to a Handler
 * bound to the constructing thread's looper, so scheduleUpdate can be called from other threads
 * while the view work still runs on that looper. Attaching to a window triggers one update.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvidex.textfree.voice.managers.VoiceManager;

import shared.ActiveCallClickListener;
import shared.ActiveCallEventHandler;
import shared.AppLogger;
import shared.BusEventListener;
import shared.EventBus;

public class PActiveCallAnim extends ImageView
{
    private BusEventListener eventListener = new ActiveCallEventHandler(this);

    private OnClickListener clickListener = new ActiveCallClickListener(this);

    private StateUpdater stateUpdater = new StateUpdater();

    private Handler handler;

    public PActiveCallAnim(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        EventBus.getInstance().register(2038, eventListener, Integer.MIN_VALUE);
        setOnClickListener(clickListener);

        handler = new Handler();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        scheduleUpdate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(eventListener);
    }

    public void scheduleUpdate()
    {
        handler.post(stateUpdater);
    }

    class StateUpdater implements Runnable
    {
        private StateUpdater()
        {
        }

        @Override
        public void run()
        {
            AppLogger.getLogger().info("PActiveCallAnim: Updating state");
            // The view stays gone unless a call exists and the drawable is an AnimationDrawable,
            // so a call shown with a static drawable still hides the view.
            int visibility = View.GONE;
            if (VoiceManager.getInstance().getCurrentCall() != null)
            {
                Drawable drawable = getDrawable();
                if (drawable instanceof AnimationDrawable)
                {
                    AnimationDrawable animation = (AnimationDrawable) drawable;
                    if (!animation.isRunning())
                    {
                        animation.start();
                    }

                    visibility = View.VISIBLE;
                }
            }

            setVisibility(visibility);
        }
    }
}
