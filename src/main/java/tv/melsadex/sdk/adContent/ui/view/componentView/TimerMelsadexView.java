/*
 * A TextView for the ad's timer whose only ad-driven behaviour is showing or removing itself
 * according to the timer data.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import tv.melsadex.adserver.adData.components.TimerMelsadex;

public class TimerMelsadexView
  extends TextView
{
  public TimerMelsadexView(Context context)
  {
    super(context);
  }

  public TimerMelsadexView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public TimerMelsadexView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  public void bind(TimerMelsadex timerMelsadex)
  {
    // A null timer leaves visibility unchanged. A non-displayed timer is GONE and takes no layout
    // space.
    if (timerMelsadex != null)
      setVisibility(timerMelsadex.isDisplay() ? View.VISIBLE : View.GONE);
  }
}
