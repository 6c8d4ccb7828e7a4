/*
 * Binds the save and logout button row. mapBindings fills three slots from the root, save in 1 and
 * logout in 2, and slot 0 is kept as the RelativeLayout root. Binding passes only clear the dirty
 * flag that invalidateAll sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class SaveLogoutButtonsBindingImpl extends SaveLogoutButtonsBindingBase {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;
  
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  
  private long dirtyFlags = -1L;
  
  private final RelativeLayout rootLayout;
  
  static {
    VIEWS_WITH_IDS.put(R.id.btn_save, 1);
    VIEWS_WITH_IDS.put(R.id.btn_logout, 2);
  }
  
  public SaveLogoutButtonsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private SaveLogoutButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The logout button comes first in the base parameters but sits in slot 2, so the slots are
    // read 2 then 1. Both are AppCompatButton, so swapping them would still compile.
    super(bindingComponent, root, 0, (AppCompatButton)bindings[2], (AppCompatButton)bindings[1]);
    this.rootLayout = (RelativeLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing the flag here is what makes hasPendingBindings return false, which a containing
      // binding also reads.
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
