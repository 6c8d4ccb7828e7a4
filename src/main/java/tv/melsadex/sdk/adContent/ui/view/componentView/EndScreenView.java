/*
 * A RelativeLayout for the end screen, holding a donut progress, a replay button and a
 * call-to-action button. bind copies autoclose, the countdown in seconds, the button texts and a
 * call-button icon chosen by type from the ad data. setCountDown sizes the progress maximum in
 * milliseconds. Both button listeners are wrapped so the progress is hidden before the caller's
 * listener runs. The setters use child views found in onFinishInflate, so they must not run before
 * inflation finishes.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import internal.ResourceIds;

import tv.melsadex.adserver.adData.components.EndScreen;

public class EndScreenView extends RelativeLayout
{
  private DonutProgress countdownProgress;
  private TextView replayButtonText;
  private TextView callButtonText;
  /**
   * Copied from the ad data by bind and exposed through isAutoclose. Nothing in this class acts on
   * it.
   */
  public boolean autoclose;
  /**
   * Countdown length in seconds.
   */
  public int countdown;
  public static int defaultDuration = 500;

  public EndScreenView(Context context)
  {
    super(context);
  }

  public EndScreenView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public EndScreenView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
    this.countdownProgress = ((DonutProgress)findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_end_screen_donut_progress")));

    this.replayButtonText = ((TextView)findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_end_screen_replay_btn")));

    this.callButtonText = ((TextView)findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_end_screen_call_btn")));
  }

  public void setCountDown(int second)
  {
    this.countdown = second;
    // The maximum is in milliseconds: 5 seconds gives a max of 5000.
    this.countdownProgress.setMax(this.countdown * 1000);
  }

  public void setReplayClickListener(View.OnClickListener replayClickListener) {
    // The wrapper calls its delegate without a check, so the listener passed here must be
    // non-null.
    this.replayButtonText.setOnClickListener(new EndScreenClickListener(replayClickListener));
  }

  public void setCallClickListener(View.OnClickListener callClickListener) {
    this.callButtonText.setOnClickListener(new EndScreenClickListener(callClickListener));
  }

  public void setReplayText(String text) {
    this.replayButtonText.setText(text);
  }

  public void setCallButtonText(String text) {
    this.callButtonText.setText(text);
  }

  public void showProgress() {
    this.countdownProgress.setVisibility(View.VISIBLE);
  }

  public void setDrawableResCallBtn(int res) {
    // Places the icon at the left edge at its intrinsic size. The zeros leave the other three
    // sides without a drawable.
    this.callButtonText.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
  }

  public void hideProgress() {
    this.countdownProgress.setVisibility(View.GONE);
  }

  public int getCountdown() {
    return this.countdown;
  }

  public boolean isAutoclose() {
    return this.autoclose;
  }

  public void setAutoclose(boolean autoclose) {
    this.autoclose = autoclose;
  }

  public DonutProgress getProgress() {
    return this.countdownProgress;
  }

  public void bind(EndScreen endScreen)
  {
    if (endScreen == null) {
      return;
    }

    setAutoclose(endScreen.getAutoclose());
    setCountDown(endScreen.getCountdown());

    // getReplayButton and getCallButton must return non-null objects. A null text keeps the text
    // from the layout.
    String replayBtnText = endScreen.getReplayButton().mText;
    if (replayBtnText != null) {
      setReplayText(replayBtnText);
    }

    String callBtnText = endScreen.getCallButton().mText;

    if (callBtnText != null) {
      setCallButtonText(callBtnText);
    }

    // A string switch dereferences mType, so it must be non-null.
    switch (endScreen.getCallButton().mType) {
      case "bookNow":
        setDrawableResCallBtn(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_book_now"));
        break;
      case "contactUs":
        setDrawableResCallBtn(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_contact_us"));
        break;
      case "download":
        setDrawableResCallBtn(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_download"));
        break;
      case "learnMore":
        setDrawableResCallBtn(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_learn_more"));
        break;
      case "shopNow":
        setDrawableResCallBtn(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_shop_now"));
        break;
      case "subscribe":
        setDrawableResCallBtn(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_subscribe"));
        break;
      // watchMore uses the learn-more icon, and so do unknown types in the default branch.
      case "watchMore":
        setDrawableResCallBtn(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_learn_more"));
        break;
      default:
        setDrawableResCallBtn(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_learn_more"));
    }
  }

  // Hides the countdown progress before forwarding the click
  private class EndScreenClickListener
          implements View.OnClickListener
  {
    private View.OnClickListener delegate;

    public EndScreenClickListener(View.OnClickListener clickListener)
    {
      this.delegate = clickListener;
    }
    public void onClick(View v) {
      // The progress is hidden first, so it is already gone when the caller's listener runs.
      EndScreenView.this.hideProgress();
      this.delegate.onClick(v);
    }
  }
}
