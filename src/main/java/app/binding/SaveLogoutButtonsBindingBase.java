/*
 * Exposes a logout and a save AppCompatButton as public final fields, set once by the protected
 * constructor; both share one type, so passing them in swapped order still compiles.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class SaveLogoutButtonsBindingBase extends ViewDataBinding {
  public final AppCompatButton logoutButton;

  public final AppCompatButton saveButton;

  protected SaveLogoutButtonsBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatButton logoutButton, AppCompatButton saveButton) {
    super(bindingComponent, root, localFieldCount);
    this.logoutButton = logoutButton;
    this.saveButton = saveButton;
  }
}
