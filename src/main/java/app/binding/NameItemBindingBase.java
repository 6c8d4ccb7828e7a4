/*
 * Holds one name row's views, a delete ImageButton, a TextView for the name and an ImageView icon,
 * as public final fields that the protected constructor sets once after handing its first three
 * arguments to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NameItemBindingBase extends ViewDataBinding {
  public final ImageButton deleteIcon;

  public final TextView firstLastNameText;

  public final ImageView nameIcon;

  protected NameItemBindingBase(Object bindingComponent, View root, int localFieldCount, ImageButton deleteIcon, TextView firstLastNameText, ImageView nameIcon) {
    super(bindingComponent, root, localFieldCount);
    this.deleteIcon = deleteIcon;
    this.firstLastNameText = firstLastNameText;
    this.nameIcon = nameIcon;
  }
}
