/*
 * An abstract FrameLayout for a button that first shows a countdown text, which callers update
 * through getCountDownView, and then switches to a clickable icon. Subclasses must assign
 * countdownText and icon in onFinishInflate after calling super, because activate, deactivate,
 * resetIcon and restore dereference both. activate sets clickable, hides the text, applies the
 * selector background and shows the icon, with an optional fade. deactivate stops animations and
 * hides both children. When InstanceStateConfig.saveEnabled is set, clickable, visibleCountdown
 * and animationDuration are saved in a Bundle, and the children are rebuilt from these values on
 * restore.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.melsadex.sdk.adContent.video.ui.state.InstanceStateConfig;
import tv.melsadex.utils.ResourceLookup;

public abstract class DetachedCountdownView extends FrameLayout {

    /**
     * Set to true on inflate and otherwise changed only by restore. It decides whether
     * countdownText is visible when a non-clickable button is restored.
     */
    protected boolean visibleCountdown;
    protected View icon;
    /**
     * Read by subclasses to decide whether a click is accepted.
     */
    protected boolean clickable;
    /**
     * Icon fade length in milliseconds. It is saved and restored along with the state.
     */
    protected int animationDuration;

    protected TextView countdownText;

    //**********************************************************************************************
    //***************************************** CONSTRUCTORS ***************************************
    //**********************************************************************************************

    public DetachedCountdownView(Context context) {
        super(context);
    }

    public DetachedCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachedCountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A freshly inflated button is in countdown mode: not clickable, with the countdown text
        // allowed to show.
        clickable = false;
        visibleCountdown = true;
    }
    //**********************************************************************************************
    //******************************************** METHODS *****************************************
    //**********************************************************************************************

    public void activate(boolean animate) {
        clickable = true;
        countdownText.setVisibility(View.INVISIBLE);
        // The background resource is found by name at runtime.
        setBackgroundResource(ResourceLookup.getResourceId(getContext(), "drawable", "melsadex_button_selector"));
        icon.setVisibility(View.VISIBLE);
        if (animate) {
            animateIconIn(animationDuration);
        }
    }

    public void deactivate() {
        // Stops a fade that is in progress on this layout or on the icon before both are hidden.
        clearAnimation();
        icon.clearAnimation();
        clickable = false;
        countdownText.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    //**********************************************************************************************
    //************************************** STATE CALLBACKS ***************************************
    //**********************************************************************************************

    @SuppressLint("MissingSuperCall")
    @Override
    protected Parcelable onSaveInstanceState() {
        // With saving disabled, the plain superclass state is returned, so the Bundle branch of
        // restore is not taken.
        if (InstanceStateConfig.saveEnabled) {
            return getSaveInstanteStateBundle();
        } else {
            return super.onSaveInstanceState();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked; any other state goes straight to super.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            clickable = bundle.getBoolean("mClickable");
            animationDuration = bundle.getInt("mAnimationDuration");
            visibleCountdown = bundle.getBoolean("mVisibleCountdown");
            // An active button is restored without the fade, and countdownText is hidden as in
            // activate.
            if (clickable) {
                countdownText.setVisibility(View.INVISIBLE);
                icon.setVisibility(VISIBLE);
                setBackgroundResource(ResourceLookup.getResourceId(getContext(), "drawable", "melsadex_button_selector"));
            } else {
                // The icon is hidden and the background cleared, matching deactivate except for
                // the countdown text.
                setCountdownVisible(visibleCountdown);
                icon.setVisibility(View.INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
            }
            // Swaps in the nested superclass state so that super receives the Parcelable it
            // produced.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    protected Bundle getSaveInstanteStateBundle() {
        final Bundle bundle = new Bundle();
        // The superclass state is nested under "instanceState" beside the three button fields.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("mClickable", clickable);
        bundle.putBoolean("mVisibleCountdown", visibleCountdown);
        bundle.putInt("mAnimationDuration", animationDuration);
        return bundle;
    }

    //**********************************************************************************************
    //******************************************** ANIMATION ***************************************
    //**********************************************************************************************
    private void animateIconIn(int duration) {
        // On API 12 and below, the icon becomes visible with no fade.
        if (android.os.Build.VERSION.SDK_INT > 12) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(duration);
            icon.startAnimation(animation);
        }
    }

    //**********************************************************************************************
    //******************************************** GETTERS *****************************************
    //**********************************************************************************************

    public TextView getCountDownView(){
        // Callers write the remaining time into this view; this class only changes its visibility.
        return countdownText;
    }

    //**********************************************************************************************
    //******************************************** SETTERS ***************************************
    //**********************************************************************************************

    private void setCountdownVisible(boolean visible) {
        if(visible) {
            countdownText.setVisibility(VISIBLE);
        } else {
            countdownText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Makes the button clickable and shows the icon like activate, but without a fade and without
     * changing the background.
     */
    public void resetIcon() {
        clickable = true;
        icon.clearAnimation();
        setCountdownVisible(false);
        icon.setVisibility(View.VISIBLE);
    }
}
