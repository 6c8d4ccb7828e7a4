/*
 * A FrameLayout that keeps one child, countdownView, hidden until a countdown threshold is reached
 * and then fades it in. Subclasses assign countdownView and duration in onFinishInflate.
 * resetCountdown arms the threshold, tick is fed a millisecond value, and fadeIn or show marks the
 * view as showing, while hide returns it to the hidden state. Clicks go through clickGate, which
 * forwards them only while countdownView is visible. When InstanceStateConfig.saveEnabled is set,
 * countdown and showing are saved in a Bundle, and on restore a showing view is shown again
 * without the fade.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import tv.melsadex.sdk.adContent.video.ui.state.InstanceStateConfig;

public class AttachedCountdownView extends FrameLayout {
    /**
     * Set by subclasses in onFinishInflate; resetCountdown, hide, fadeIn, show, restore and
     * clickGate all dereference it without a null check, so it must be assigned before any of them
     * runs.
     */
    protected View countdownView;
    /**
     * Threshold in milliseconds that tick compares its argument against.
     */
    protected long countdown;
    /**
     * Becomes true in fadeIn and show, which stops tick from starting the fade again; it is reset
     * by resetCountdown and hide.
     */
    protected boolean showing;
    /**
     * Fade-in length in milliseconds passed to fadeIn.
     */
    protected int duration;

    //**********************************************************************************************
    //***************************************** CONSTRUCTORS ***************************************
    //**********************************************************************************************

    public AttachedCountdownView(Context context) {
        super(context);
    }

    public AttachedCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachedCountdownView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AttachedCountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //**********************************************************************************************
    //******************************************** METHODS *****************************************
    //**********************************************************************************************
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showing = false;
    }

    public void tick(long millisLeft) {
        if (!showing) {
            // Fades in once millisLeft reaches countdown. With countdown 5000, tick(4000) gives
            // 1000 and does nothing, while tick(5000) gives 0 and fades in.
            if (countdown - millisLeft <= 0) {
                fadeIn(duration);
            }
        }
    }

    public void resetCountdown(long countdown) {
        // A view that is showing and visible keeps its state. Only a hidden one, or one marked
        // showing whose view is no longer visible, is re-armed with the new threshold.
        if(!showing || countdownView.getVisibility() != View.VISIBLE) {
            this.countdown = countdown;
            showing = false;
            countdownView.setVisibility(INVISIBLE);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void hide() {
        showing = false;
        countdownView.setVisibility(View.INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        // Clears animations on this layout and the fade that runs on countdownView.
        countdownView.clearAnimation();
        clearAnimation();
    }

    //**********************************************************************************************
    //******************************************** CALLBACKS ***************************************
    //**********************************************************************************************

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The real listener is stored in the gate, and super receives the gate itself so that
        // every click is filtered. A null listener removes the click handler entirely.
        clickGate.setListener(l);
        if(l == null) {
            super.setOnClickListener(null);
        } else {
            super.setOnClickListener(clickGate);
        }
    }

    /**
     * Holds the listener passed to setOnClickListener.
     */
    protected final AttachedClickGate clickGate = new AttachedClickGate();

    // Forwards clicks only while the countdown view is visible
    private class AttachedClickGate implements View.OnClickListener {
        private View.OnClickListener listener;

        void setListener(View.OnClickListener l) {
            this.listener = l;
        }

        @Override
        public void onClick(View v) {
            // Clicks on the layout while countdownView is still hidden are dropped.
            if(countdownView.getVisibility() == VISIBLE) {
                if(listener != null) {
                    listener.onClick(v);
                }
            }
        }
    }

    //**********************************************************************************************
    //************************************** STATE CALLBACKS ***************************************
    //**********************************************************************************************

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; any other state goes straight to super.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            showing = bundle.getBoolean("mIsShowing");
            this.countdown = bundle.getLong("mCountdown");
            if (showing) {
                // show clears any pending fade, so a restored view appears at full opacity at
                // once.
                show();
            } else {
                countdownView.setVisibility(INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
            }
            // Swaps in the nested superclass state so that super receives the Parcelable it
            // produced in getSaveInstanteStateBundle.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected Parcelable onSaveInstanceState() {
        // With saving disabled, the plain superclass state is returned, so the Bundle branch of
        // onRestoreInstanceState is not taken.
        if (InstanceStateConfig.saveEnabled) {
            return getSaveInstanteStateBundle();
        } else {
            return super.onSaveInstanceState();
        }
    }

    public Bundle getSaveInstanteStateBundle() {
        final Bundle bundle = new Bundle();
        // The superclass state is nested under "instanceState" beside this view's own countdown
        // and showing keys.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putLong("mCountdown", countdown);
        bundle.putBoolean("mIsShowing", showing);
        return bundle;
    }

    //**********************************************************************************************
    //******************************************** ANIMATION ***************************************
    //**********************************************************************************************

    protected void fadeIn(int duration) {
        countdownView.setVisibility(VISIBLE);
        showing = true;
        // On API 12 and below, the view becomes visible with no fade.
        if (android.os.Build.VERSION.SDK_INT > 12) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            countdownView.startAnimation(animation);
        }
    }

    public void show() {
        // Stops a fade that is in progress so the view is fully opaque right away.
        countdownView.clearAnimation();
        countdownView.setVisibility(VISIBLE);
        showing = true;
    }
}
