/*
 * Keeps one row's views, a plain View and two TextViews, in public final fields that the protected
 * constructor sets once after passing its first three arguments to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbTestItemBindingBase extends ViewDataBinding {
  public final TextView abTestName;

  public final View divider;

  public final TextView selectedAbTest;

  protected AbTestItemBindingBase(Object bindingComponent, View root, int localFieldCount, View divider, TextView abTestName, TextView selectedAbTest) {
    super(bindingComponent, root, localFieldCount);
    this.divider = divider;
    this.abTestName = abTestName;
    this.selectedAbTest = selectedAbTest;
  }
}
