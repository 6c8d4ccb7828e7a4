/*
 * Connects the detached countdown view to its layout children: the melsadex_countdown text and the
 * melsadex_ic_image icon. The icon starts invisible, so only the countdown text shows until
 * activate or select reveals the icon. activate can fade the icon in over 500 ms.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import internal.ResourceIds;

public class CountdownImageButtonView extends DetachedCountdownView
{
  public CountdownImageButtonView(Context context)
  {
    super(context);
  }

  public CountdownImageButtonView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public CountdownImageButtonView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  protected void onFinishInflate() {
    super.onFinishInflate();

    this.countdownText = ((TextView)findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_countdown")));
    this.iconView = findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_ic_image"));

    // Guarded here only; activate, hide, select and restore use iconView without a check.
    if (this.iconView != null) {
      this.iconView.setVisibility(View.INVISIBLE);
    }

    this.animationDuration = 500;
  }
}
