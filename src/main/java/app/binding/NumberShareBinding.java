/*
 * Exposes the seven views of a phone number sharing panel. These are a primary and a secondary
 * number, a phone image, share and change-number labels, and two separators. A subclass finds them
 * in the inflated layout, and the protected constructor forwards the component, root and field
 * count to ViewDataBinding before storing each view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NumberShareBinding extends ViewDataBinding {
  public final TextView appNumberShare;

  public final TextView changeNumber;

  public final View changeNumberSeparator;

  public final View numberSeparator;

  public final ImageView phoneImage;

  public final TextView primaryNumber;

  public final TextView secondaryNumber;

  protected NumberShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appNumberShare, TextView changeNumber, View changeNumberSeparator,
      View numberSeparator, ImageView phoneImage, TextView primaryNumber,
      TextView secondaryNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNumberShare = appNumberShare;
    this.changeNumber = changeNumber;
    this.changeNumberSeparator = changeNumberSeparator;
    this.numberSeparator = numberSeparator;
    this.phoneImage = phoneImage;
    this.primaryNumber = primaryNumber;
    this.secondaryNumber = secondaryNumber;
  }
}
