/*
 * An abstract FrameLayout that first shows a countdown text and, once activated, swaps it for an
 * icon on a selector background. Subclasses must assign countdownText and iconView in
 * onFinishInflate, because activate, hide, select and state restore use them without null checks.
 * clickable marks the icon state, and subclass click wrappers read it. clickable, visibleCountdown
 * and animationDuration are saved and restored when SdkConfig.useBundleState is on.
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
import android.widget.TextView;

import internal.SdkConfig;
import internal.ResourceIds;

public abstract class DetachedCountdownView extends FrameLayout
{
  /**
   * False during the countdown and after hide; set to true by activate and select.
   */
  protected boolean clickable;
  /**
   * Whether the countdown text shows while the view is not clickable. In this class it is read
   * only when restoring state.
   */
  protected boolean visibleCountdown;
  protected int animationDuration;
  protected TextView countdownText;
  protected View iconView;

  public DetachedCountdownView(Context context)
  {
    super(context);
  }

  public DetachedCountdownView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public DetachedCountdownView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.clickable = false;
    this.visibleCountdown = true;
  }

  public void activate(boolean animate)
  {
    this.clickable = true;
    // 4 is View.INVISIBLE for the text; 0 is View.VISIBLE for the icon.
    this.countdownText.setVisibility(4);
    setBackgroundResource(ResourceIds.getIdentifier(getContext(), "drawable", "melsadex_button_selector"));
    this.iconView.setVisibility(0);
    // The fade is optional, so callers can switch to the icon without animation.
    if (animate) {
      fadeIn(this.animationDuration);
    }
  }

  public void hide() {
    // Animations are cleared first, because a child with a running animation can still be drawn
    // while it is invisible.
    clearAnimation();
    this.iconView.clearAnimation();
    this.clickable = false;
    this.countdownText.setVisibility(4);
    this.iconView.setVisibility(4);
    // A transparent background replaces the selector that activate set.
    setBackgroundColor(0);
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

  protected void onRestoreInstanceState(Parcelable state)
  {
    if ((state instanceof Bundle)) {
      Bundle bundle = (Bundle)state;
      this.clickable = bundle.getBoolean("mClickable");
      // The saved duration overrides the value the subclass set in onFinishInflate.
      this.animationDuration = bundle.getInt("mAnimationDuration");
      this.visibleCountdown = bundle.getBoolean("mVisibleCountdown");
      // When the saved state was clickable, this rebuilds the same visuals as activate, without
      // the fade.
      if (this.clickable) {
        this.countdownText.setVisibility(4);
        this.iconView.setVisibility(0);
        setBackgroundResource(ResourceIds.getIdentifier(getContext(), "drawable", "melsadex_button_selector"));
      } else {
        setCountdownVisible(this.visibleCountdown);
        this.iconView.setVisibility(4);
        setBackgroundColor(0);
      }
      // Unwraps the framework state stored by saveState before handing it to super.
      state = bundle.getParcelable("instanceState");
    }
    super.onRestoreInstanceState(state);
  }

  protected Bundle saveState()
  {
    Bundle state = new Bundle();
    // These key names must match the ones read in onRestoreInstanceState.
    state.putParcelable("instanceState", super.onSaveInstanceState());
    state.putBoolean("mClickable", this.clickable);
    state.putBoolean("mVisibleCountdown", this.visibleCountdown);
    state.putInt("mAnimationDuration", this.animationDuration);
    return state;
  }

  private void fadeIn(int duration) {
    // Below API 13 the fade is skipped; the icon is already visible by then.
    if (Build.VERSION.SDK_INT > 12) {
      AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
      alphaAnimation.setDuration(duration);
      this.iconView.startAnimation(alphaAnimation);
    }
  }

  public TextView getCountdownText() {
    return this.countdownText;
  }

  private void setCountdownVisible(boolean visible) {
    if (visible)
      this.countdownText.setVisibility(0);
    else
      this.countdownText.setVisibility(4);
  }

  /**
   * Like activate, but it neither changes the background nor fades. It cancels any fade in
   * progress on the icon.
   */
  public void select() {
    this.clickable = true;
    this.iconView.clearAnimation();
    setCountdownVisible(false);
    this.iconView.setVisibility(0);
  }
}
