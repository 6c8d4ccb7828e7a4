/*
 * A TextView that shows or removes itself and sets its text from the ad's label data.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import tv.melsadex.adserver.adData.components.Label;

public class LabelView extends TextView
{
  public LabelView(Context context)
  {
    super(context);
  }

  public LabelView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public LabelView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  public void bind(Label label) {
    if (label != null) {
      // A non-displayed label is GONE and takes no layout space. A null label leaves the view
      // unchanged.
      setVisibility(label.isDisplay() ? View.VISIBLE : View.GONE);

      setText(label.getText());
    }
  }
}
