/*
 * Binds the options layout: mapBindings fills a three-slot array from the root, slot 0 stays here
 * as the LinearLayout, and slots 1 and 2 become the name text and the radio group. With no
 * variables, setVariable rejects every id and executeBindings only resets the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class AbTestOptionsBindingImpl extends AbTestOptionsBindingBase {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;
  
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  
  /**
   * Starts with every bit set. The constructor's invalidateAll lowers it to 1, and it stays
   * non-zero until executeBindings sets it to 0, so hasPendingBindings returns true until then.
   */
  private long dirtyFlags = -1L;
  
  private final LinearLayout rootLayout;
  
  static {
    VIEWS_WITH_IDS.put(R.id.tv_current_ab_test_name, 1);
    VIEWS_WITH_IDS.put(R.id.radio_group_ab_test_options, 2);
  }
  
  public AbTestOptionsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private AbTestOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The radio group is slot 2 but the first view argument, so argument order does not follow
    // slot order.
    super(bindingComponent, root, 0, (RadioGroup)bindings[2], (TextView)bindings[1]);
    this.rootLayout = (LinearLayout)bindings[0];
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
