/*
 * A FrameLayout that keeps its content view hidden until a countdown threshold is reached, then
 * fades it in. Subclasses must assign contentView and animationDuration in onFinishInflate,
 * because resetCountdown, hide, show, state restore and the click wrapper all use contentView
 * without a null check. Callers pass the remaining milliseconds to onTick. The showing flag
 * records whether the reveal has happened, and it is saved and restored with countdown when
 * SdkConfig.useBundleState is on. Clicks go through a wrapper that drops them while the content is
 * not visible.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import internal.SdkConfig;

public class AttachedCountdownView extends FrameLayout
{
  /**
   * True once the content has been revealed. It stops onTick from restarting the fade and makes
   * resetCountdown return early while the content is visible.
   */
  protected boolean showing;
  /**
   * Reveal threshold in milliseconds, compared with the remaining time that onTick receives.
   */
  protected long countdown;
  protected int animationDuration;
  protected View contentView;

  public AttachedCountdownView(Context context)
  {
    super(context);
  }

  public AttachedCountdownView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AttachedCountdownView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.showing = false;
  }

  public void onTick(long millisUntilFinished)
  {
    // Reveals when countdown minus the remaining time is zero or less. With countdown 3000, a tick
    // of 5000 or 3000 shows the view and a tick of 2000 does not. A countdown of 0 shows on the
    // first tick with non-negative remaining time.
    if ((!this.showing) && (this.countdown - millisUntilFinished <= 0L)) {
      showWithAnimation(this.animationDuration);
    }
  }

  public void resetCountdown(long countdown)
  {
    // A revealed content view that is still visible (0 is View.VISIBLE) is left alone, so
    // rebinding does not hide it again.
    if ((this.showing) && (this.contentView.getVisibility() == 0)) {
      return;
    }
    this.countdown = countdown;
    this.showing = false;
    // 4 is View.INVISIBLE, so the hidden content keeps its layout space. The background is also
    // made transparent.
    this.contentView.setVisibility(4);
    setBackgroundColor(0);
  }

  public void hide()
  {
    this.showing = false;
    this.contentView.setVisibility(4);
    setBackgroundColor(0);
    this.contentView.clearAnimation();
    clearAnimation();
  }

  public void setOnClickListener(View.OnClickListener l)
  {
    // A null listener is passed through unwrapped so that clicks can be cleared.
    super.setOnClickListener(l == null ? null : new VisibilityClickListener(l));
  }

  public void onRestoreInstanceState(Parcelable state)
  {
    if ((state instanceof Bundle)) {
      Bundle bundle = (Bundle)state;
      this.showing = bundle.getBoolean("mIsShowing");
      this.countdown = bundle.getLong("mCountdown");
      // A revealed state is shown at once, without the fade. Otherwise the content is hidden again
      // the same way resetCountdown hides it.
      if (this.showing) {
        show();
      } else {
        this.contentView.setVisibility(4);
        setBackgroundColor(0);
      }
      // Unwraps the framework state stored by saveState so super receives the Parcelable it
      // expects. A non-Bundle state is passed on unchanged.
      state = bundle.getParcelable("instanceState");
    }
    super.onRestoreInstanceState(state);
  }

  @SuppressLint("MissingSuperCall")
  protected Parcelable onSaveInstanceState()
  {
    // Bundle-based state is only saved when enabled in the SDK configuration
    if (SdkConfig.useBundleState) {
      return saveState();
    }
    return super.onSaveInstanceState();
  }

  public Bundle saveState()
  {
    Bundle state = new Bundle();
    // These key names must match the ones read in onRestoreInstanceState.
    state.putParcelable("instanceState", super.onSaveInstanceState());
    state.putLong("mCountdown", this.countdown);
    state.putBoolean("mIsShowing", this.showing);
    return state;
  }

  protected void showWithAnimation(int duration)
  {
    this.contentView.setVisibility(0);
    this.showing = true;
    // Below API 13 the fade is skipped, but the content is still made visible and showing is still
    // set.
    if (Build.VERSION.SDK_INT > 12)
    {
      AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
      alphaAnimation.setDuration(duration);
      this.contentView.startAnimation(alphaAnimation);
    }
  }

  public void show()
  {
    // Unlike showWithAnimation, this cancels any running fade and shows the content immediately,
    // as onRestoreInstanceState needs.
    this.contentView.clearAnimation();
    this.contentView.setVisibility(0);
    this.showing = true;
  }

  // Forwards clicks only while the content view is visible
  private class VisibilityClickListener
          implements View.OnClickListener
  {
    private View.OnClickListener delegate;

    public VisibilityClickListener(View.OnClickListener clickListener)
    {
      this.delegate = clickListener;
    }

    public void onClick(View v)
    {
      // Checks the content view's own visibility, not the frame's, so taps during the countdown
      // are swallowed.
      if (AttachedCountdownView.this.contentView.getVisibility() == 0) {
        this.delegate.onClick(v);
      }
    }
  }
}
