/*
 * Holds direct references to the eight views of an area-code entry screen, so callers can reach
 * them without looking them up by id. The protected constructor hands the component, root and
 * local field count to ViewDataBinding and stores each view in a final field. A subclass supplies
 * the views it has already found in the inflated hierarchy.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AreaCodeBinding extends ViewDataBinding {
  public final LinearLayout areaCodeInput;

  public final ImageView clearAllButton;

  public final TextView continueButton;

  public final TextView desiredAreaCodeLabel;

  public final EditText etCodeArea;

  public final TextView nearbyAreaCodesText;

  public final TextView chooseAreaCodeText;

  public final TextView errorMessage;

  /**
   * Subclasses pass views in exactly this parameter order; swapping two TextView arguments would
   * still compile but would store the wrong views.
   */
  protected AreaCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout areaCodeInput, ImageView clearAllButton, TextView continueButton,
      TextView desiredAreaCodeLabel, EditText etCodeArea, TextView nearbyAreaCodesText,
      TextView chooseAreaCodeText, TextView errorMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.areaCodeInput = areaCodeInput;
    this.clearAllButton = clearAllButton;
    this.continueButton = continueButton;
    this.desiredAreaCodeLabel = desiredAreaCodeLabel;
    this.etCodeArea = etCodeArea;
    this.nearbyAreaCodesText = nearbyAreaCodesText;
    this.chooseAreaCodeText = chooseAreaCodeText;
    this.errorMessage = errorMessage;
  }
}
