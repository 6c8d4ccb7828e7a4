/*
 * Moves a progress bar toward a playback position, given as a timestamp and a total duration, with
 * progress counted in thousandths of the duration. setProgressAnimating filters out repeated
 * positions. animateProgress then tweens small steps with an ObjectAnimator or jumps straight to
 * large ones, and lastPosition carries the previous target between calls. Position and duration
 * are saved in a Bundle when InstanceStateConfig allows it, and restoring them puts the bar back
 * in place.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import tv.melsadex.adserver.adData.setting.components.ProgressBarMelsadex;
import tv.melsadex.sdk.adContent.video.ui.state.InstanceStateConfig;

public class MelsadexProgressBarView extends ProgressBar {

    /**
     * Kept so that a running tween can be cancelled before a jump or a reset.
     */
    protected ObjectAnimator animator;
    protected long lastPosition;
    protected float duration;

    public MelsadexProgressBarView(Context context) {
        super(context);
    }

    public MelsadexProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelsadexProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MelsadexProgressBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        lastPosition = 0;

        setProgress(1);
    }

    public void setProgressAnimating(long timestampMs, float durationP) {
        // Positions of one second or more are shifted half a second ahead, so 2000 becomes 2500,
        // while earlier ones pass through unchanged. The check below then skips any call whose
        // shifted target equals the last one.
        if(timestampMs >= 1000){
            timestampMs = (timestampMs + 500);
        }
        duration = durationP;

        if (lastPosition != timestampMs) {
            animateProgress(timestampMs, durationP);
        }
    }

    // Small forward steps are animated, larger jumps are applied directly
    private void animateProgress(long timestampMs, float durationP) {
        // Before Honeycomb, or when the gap exceeds 1000 ms, progress is set directly after
        // cancelling any tween. From 2500 to 4500 the bar jumps, while from 2500 to 3500 it
        // animates over 1000 ms. A backward step has a negative gap and takes the animated branch
        // with zero duration.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) || (timestampMs - this.lastPosition) > 1000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animator != null) {
                animator.cancel();
            }
            setProgress(toProgress(timestampMs, durationP));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Animates the "progress" property, which ObjectAnimator drives through setProgress.
            animator = ObjectAnimator.ofInt(this, "progress", toProgress(timestampMs, durationP));

            long duration = timestampMs - this.lastPosition;
            if(duration >= 0) {
                animator.setDuration(duration);
            } else {
                animator.setDuration(0);
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
        this.lastPosition = timestampMs;
    }

    private int toProgress(float timestampMs, float durationP) {
        // For example, 2500 ms of a 10000 ms duration gives (2500 / 10000) * 1000 = 250.
        return (int) ((timestampMs / durationP) * 1000);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked, and its nested base state is passed on to ProgressBar; any
        // other state goes to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.lastPosition = bundle.getLong("mLastPosition");
            this.duration = bundle.getFloat("mDuration");
            // lastPosition already equals the target here, so the gap is 0 and the bar is placed
            // at once through a zero-length tween.
            animateProgress(this.lastPosition, this.duration);
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public Parcelable onSaveInstanceState() {
        // With saving disabled, progress and secondary progress are cleared before the base state
        // is taken.
        if (InstanceStateConfig.saveEnabled) {
            return getSaveInstanteStateBundle();
        } else {
            setProgress(0);
            setSecondaryProgress(0);
            return super.onSaveInstanceState();
        }
    }

    protected Bundle getSaveInstanteStateBundle() {
        Bundle state = new Bundle();
        state.putParcelable("instanceState", super.onSaveInstanceState());
        state.putLong("mLastPosition", this.lastPosition);
        state.putFloat("mDuration", this.duration);
        return state;
    }

    public void reset() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animator != null) {
            animator.cancel();
        }
        setProgress(0);
        // INVISIBLE keeps the bar's space, but a bar already GONE, for example hidden by its
        // settings, stays out of the layout.
        if(getVisibility() != GONE) setVisibility(INVISIBLE);
    }

    /**
     * Null settings leave the visibility unchanged.
     */
    public void applyProgressBarSettings(ProgressBarMelsadex data) {
        if (data != null) {
            setVisibility(data.isDisplay() ? View.VISIBLE : View.GONE);
        }
    }
}
