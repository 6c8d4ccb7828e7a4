/*
 * Shows a sound control that is either a mute or unmute icon or an animated VuMeterView meter,
 * built on the countdownView and duration fields of AttachedCountdownView. countdownView is
 * switched between the two child views, and several methods branch on whether it currently holds a
 * VuMeterView. applyButton sets visibility, picks the mode and restarts the countdown from a
 * SoundButton setting.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import tv.melsadex.adserver.adData.setting.components.SoundButton;
import tv.melsadex.utils.ResourceLookup;

public class SoundButtonView extends AttachedCountdownView {

    private View vuMeterView;
    private View icImage;

    public SoundButtonView(Context context) {
        super(context);
    }

    public SoundButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vuMeterView = findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_vumeter"));
        icImage = findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_ic_image"));
        // The icon is the default target, and showVuMeter swaps in the meter.
        countdownView = icImage;
        if (countdownView != null) {
            ((ImageView) countdownView).setImageResource(ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_unmute"));
        }
        duration = 500;
    }

    /**
     * In meter mode, unmuting hides the whole control and muting changes nothing. In icon mode the
     * image switches between the mute and unmute drawables, and the cast requires the icon to be
     * an ImageView.
     */
    public void setMuted(boolean muted) {
        if (countdownView instanceof VuMeterView) {
            if (!muted) {
                setVisibility(GONE);
            }
        } else {
            if (muted) {
                ((ImageView) countdownView).setImageResource(ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_mute"));
            } else {
                ((ImageView) countdownView).setImageResource(ResourceLookup.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_unmute"));
            }
        }
    }

    /**
     * Hides the icon and points countdownView at the meter. The meter's own visibility is left as
     * the layout set it, and it starts animating on fadeIn or setVumeterPlayback.
     */
    public void showVuMeter() {
        (findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_ic_image"))).setVisibility(GONE);
        countdownView = vuMeterView;
    }

    /**
     * Undoes showVuMeter: it hides the meter, shows the icon, restores the button background and
     * draws the given mute state.
     */
    public void showIcon(boolean muted) {
        (findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_vumeter"))).setVisibility(GONE);
        countdownView = icImage;
        countdownView.setVisibility(VISIBLE);
        setBackgroundResource(ResourceLookup.getIdentifier(getContext(), "drawable", "melsadex_button_selector"));
        setMuted(muted);
    }

    /**
     * After the inherited fade, the meter resumes animating; in icon mode the button background is
     * restored instead.
     */
    @Override
    protected void fadeIn(int durationP) {
        super.fadeIn(durationP);
        if (countdownView instanceof VuMeterView) {
            ((VuMeterView) countdownView).resume(true);
        } else {
            setBackgroundResource(ResourceLookup.getIdentifier(getContext(), "drawable", "melsadex_button_selector"));
        }
    }

    /**
     * Has no effect in icon mode.
     */
    public void setVumeterPlayback(boolean active) {
        if (countdownView instanceof VuMeterView) {
            if (active) {
                ((VuMeterView) countdownView).resume(true);
            } else {
                ((VuMeterView) countdownView).stop(true);
            }
        }
    }

    /**
     * Only the type "equalizer" switches to the meter, and other types keep the current view. The
     * countdown is converted from seconds to milliseconds, so 5 becomes 5000.
     */
    public void applyButton(SoundButton soundButton) {
        if (soundButton != null) {

            if (soundButton.isDisplay()) {
                setVisibility(VISIBLE);
                if (soundButton.getType().equals("equalizer")) {
                    showVuMeter();
                }

                resetCountdown(soundButton.getCountdown() * 1000);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public boolean isVuMeter() {
        return countdownView instanceof VuMeterView;
    }

    /**
     * Reads the icon view's own visibility rather than checking which view countdownView holds.
     */
    public boolean isIconVisible() {
        return findViewById(ResourceLookup.getIdentifier(getContext(), "id", "melsadex_ic_image")).getVisibility() == VISIBLE;
    }
}
