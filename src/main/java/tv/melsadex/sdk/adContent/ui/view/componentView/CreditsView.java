/*
 * A TextView that shows the ad's credit line. It builds the styled text once and caches it on the
 * Credits object.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import internal.ResourceIds;

import tv.melsadex.adserver.adData.components.Credits;

public class CreditsView extends TextView
{
  public CreditsView(Context context)
  {
    super(context);
  }

  public CreditsView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public CreditsView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  public void bind(Credits credits)
  {
    if (credits != null) {
      // A non-displayed credit is GONE. A null credits object leaves the view unchanged.
      setVisibility(credits.isDisplay() ? View.VISIBLE : View.GONE);

      // The spanned text is built once per Credits object, and later binds reuse it.
      if (credits.mSpannedText == null)
      {
        if (credits.mText == null) {
          // Falls back to a fixed default credit text when the ad supplies none. The value is
          // written back onto credits.
          credits.mText = "[inRead] invented by Example Ads";
        }
        // Reads the link colour resource as a string and drops a leading opaque alpha pair, so
        // "#ff3366cc" becomes "#3366cc".
        credits.formatSpannedText(credits.mText, getContext().getString(ResourceIds.getIdentifier(getContext(), "color", "melsadex_credit_link_color")).replace("#ff", "#"));
      }

      setText(credits.mSpannedText);
    }
  }
}
