/*
 * A skip button built on the detached countdown view. It gives the icon a skip image and wraps
 * click listeners so they fire only after activate or select has set clickable. After forwarding a
 * click, the wrapper hides the button, which clears clickable again. bind only toggles visibility
 * from the ad data.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import internal.ResourceIds;

import tv.melsadex.adserver.adData.components.CloseButton;

public class CloseButtonView
  extends CountdownImageButtonView
{
  public CloseButtonView(Context context)
  {
    super(context);
  }

  public CloseButtonView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public CloseButtonView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // iconView was found by the superclass onFinishInflate, which has already run.
    if (this.iconView != null) {
      ((ImageView)this.iconView).setImageResource(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_skip_ad"));
    }
    this.animationDuration = 500;
  }

  public void setOnClickListener(View.OnClickListener listener)
  {
    // A null listener clears clicks instead of being wrapped.
    super.setOnClickListener(listener == null ? null : new CloseClickListener(listener));
  }

  public void bind(CloseButton closeButton)
  {
    if (closeButton != null) {
      // A button not meant for display is GONE and takes no layout space. A null closeButton
      // leaves the view unchanged.
      setVisibility(closeButton.isDisplay() ? View.VISIBLE : View.GONE);

    }
  }

  // Forwards clicks only once the button is clickable, then hides it
  private class CloseClickListener
          implements View.OnClickListener
  {
    private View.OnClickListener delegate;

    public CloseClickListener(View.OnClickListener clickListener)
    {
      this.delegate = clickListener;
    }

    public void onClick(View v)
    {
      if (CloseButtonView.this.clickable)
      {
        // The delegate runs before hide, so it still sees the button visible and clickable. hide
        // then resets clickable, so further taps are dropped until the button is activated again.
        this.delegate.onClick(v);
        CloseButtonView.this.hide();
      }
    }
  }
}
