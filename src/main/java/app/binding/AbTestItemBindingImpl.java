/*
 * Binds the row layout in two steps. ViewDataBinding.mapBindings gathers four views from the
 * inflated root into an array, and the private constructor passes slots 1 to 3 to the base fields
 * and keeps slot 0 as the root LinearLayout. No variables exist, so a binding pass only clears the
 * dirty flag that invalidateAll sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class AbTestItemBindingImpl extends AbTestItemBindingBase {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;
  
  /**
   * Maps each view id to its slot in the array that mapBindings returns; the root is slot 0 and
   * has no entry here.
   */
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  
  private long dirtyFlags = -1L;
  
  private final LinearLayout rootLayout;
  
  static {
    // Slot numbers must match the casts in the private constructor: slot 3 goes to the divider,
    // and slots 1 and 2 go to the two text views.
    VIEWS_WITH_IDS.put(R.id.tv_ab_test_name, 1);
    VIEWS_WITH_IDS.put(R.id.tv_selected_ab_test, 2);
    VIEWS_WITH_IDS.put(R.id.divider, 3);
  }
  
  public AbTestItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private AbTestItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View)bindings[3], (TextView)bindings[1], (TextView)bindings[2]);
    this.rootLayout = (LinearLayout)bindings[0];
    // Clears the tag that mapBindings used to find the root, before setRootTag stores this binding
    // on the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0L;
      return;
    } 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0L)
        return true; 
      return false;
    } 
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    } 
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
