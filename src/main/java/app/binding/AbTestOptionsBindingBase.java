/*
 * Exposes a RadioGroup and a TextView from one options layout as public final fields, set once by
 * the protected constructor after it hands the binding component, root and local field count to
 * ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbTestOptionsBindingBase extends ViewDataBinding {
  public final RadioGroup abTestOptionsGroup;

  public final TextView currentAbTestName;

  protected AbTestOptionsBindingBase(Object bindingComponent, View root, int localFieldCount, RadioGroup abTestOptionsGroup, TextView currentAbTestName) {
    super(bindingComponent, root, localFieldCount);
    this.abTestOptionsGroup = abTestOptionsGroup;
    this.currentAbTestName = currentAbTestName;
  }
}
