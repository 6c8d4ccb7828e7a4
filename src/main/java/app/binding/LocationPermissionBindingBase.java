/*
 * Holds a Button and two TextViews of the location request layout in public final fields; the
 * protected constructor hands its first three arguments to ViewDataBinding and takes the button,
 * then the message, then the title.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LocationPermissionBindingBase extends ViewDataBinding {
  public final Button locationContinueButton;

  public final TextView requestLocationMessage;

  public final TextView requestLocationTitle;

  protected LocationPermissionBindingBase(Object bindingComponent, View root, int localFieldCount, Button locationContinueButton, TextView requestLocationMessage, TextView requestLocationTitle) {
    super(bindingComponent, root, localFieldCount);
    this.locationContinueButton = locationContinueButton;
    this.requestLocationMessage = requestLocationMessage;
    this.requestLocationTitle = requestLocationTitle;
  }
}
