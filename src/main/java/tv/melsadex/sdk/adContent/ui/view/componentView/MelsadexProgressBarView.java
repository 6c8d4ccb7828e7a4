/*
 * A ProgressBar that tracks playback position against a duration and animates each step over 500
 * ms. setProgressAnimating is the entry point: it adjusts the position, drops repeats and starts
 * an ObjectAnimator on the progress property. lastPosition and duration are saved and restored
 * under SdkConfig.useBundleState so the bar can redraw its last point. reset cancels the animator
 * and hides the bar.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import internal.SdkConfig;

import tv.melsadex.adserver.adData.components.ProgressBarMelsadex;

public class MelsadexProgressBarView extends ProgressBar
{
  /**
   * Last adjusted position, used to skip repeated updates.
   */
  protected long lastPosition;
  /**
   * Stored on every call so it can be saved with lastPosition.
   */
  protected float duration;
  protected ObjectAnimator animator;

  public MelsadexProgressBarView(Context context)
  {
    super(context);
  }

  public MelsadexProgressBarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MelsadexProgressBarView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.lastPosition = 0L;
    setProgress(1);
  }

  public void setProgressAnimating(long position, float duration)
  {
    // Positions from 1000 onward are moved 500 ahead. For example, 3000 with duration 10000
    // becomes 3500 and gives progress 350, while 800 stays 800 and gives 80.
    position = position >= 1000L ? position + 500L : position;
    this.duration = duration;

    // The comparison uses the shifted value, so two calls at the same position start only one
    // animation. The new duration is stored either way.
    if (this.lastPosition == position) {
      return;
    }

    this.lastPosition = position;

    animateProgress(position, duration);
  }

  private void animateProgress(float lastPosition, float progress)
  {
    // ObjectAnimator needs API 11; older versions jump straight to the value.
    if (Build.VERSION.SDK_INT >= 11) {
      this.animator = ObjectAnimator.ofInt(this, "progress", new int[] { toProgress(lastPosition, progress) });
      // Each step lasts 500 ms and runs from the current progress to the new target.
      this.animator.setDuration(500L);
      this.animator.setInterpolator(new LinearInterpolator());
      this.animator.start();
    } else {
      setProgress(toProgress(lastPosition, progress));
    }
  }

  // Position as a fraction of the duration, scaled to 0..1000
  private int toProgress(float lastPosition, float progress) {
    // A duration of 0 gives a float infinity, or NaN when the position is also 0, and the int cast
    // turns these into Integer.MAX_VALUE or 0.
    return (int)(lastPosition / progress * 1000.0F);
  }

  public void onRestoreInstanceState(Parcelable state)
  {
    if ((state instanceof Bundle)) {
      Bundle bundle = (Bundle)state;
      this.lastPosition = bundle.getLong("mLastPosition");
      this.duration = bundle.getFloat("mDuration");
      // Redraws the saved point with the restored duration before the framework state is applied.
      animateProgress((float)this.lastPosition, this.duration);
      state = bundle.getParcelable("instanceState");
    }
    super.onRestoreInstanceState(state);
  }

  @SuppressLint("MissingSuperCall")
  public Parcelable onSaveInstanceState()
  {
    // Bundle-based state is only saved when enabled in the SDK configuration
    if (SdkConfig.useBundleState) {
      return saveState();
    }
    // Without bundle state, progress is cleared before the default save, so the restored bar
    // starts empty.
    setProgress(0);
    setSecondaryProgress(0);
    return super.onSaveInstanceState();
  }

  protected Bundle saveState() {
    Bundle state = new Bundle();
    state.putParcelable("instanceState", super.onSaveInstanceState());
    state.putLong("mLastPosition", this.lastPosition);
    state.putFloat("mDuration", this.duration);
    return state;
  }

  public void reset()
  {
    if ((Build.VERSION.SDK_INT >= 11) && (this.animator != null)) {
      this.animator.cancel();
    }
    setProgress(0);
    // 8 is View.GONE. A bar removed by bind stays removed; otherwise it becomes INVISIBLE.
    if (getVisibility() != 8)
      setVisibility(4);
  }

  public void bind(ProgressBarMelsadex progressBarMelsadex)
  {
    if (progressBarMelsadex != null)
      setVisibility(progressBarMelsadex.isDisplay() ? View.VISIBLE : View.GONE);
  }
}
