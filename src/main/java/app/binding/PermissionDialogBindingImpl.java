/*
 * Binds the permission dialog. mapBindings collects eight views from the root using the id map;
 * slots 1 to 7 go to the base fields, and slot 0 stays as the root ConstraintLayout. With no
 * variables, invalidateAll only sets the dirty flag and requests a rebind, and executeBindings
 * only clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.PrimaryColoredEdgeButton;

import resources.R;

public class PermissionDialogBindingImpl extends PermissionDialogBindingBase {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;
  
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  
  private long dirtyFlags = -1L;
  
  private final ConstraintLayout rootLayout;
  
  static {
    // Slots follow this list, not the base constructor's argument order.
    VIEWS_WITH_IDS.put(R.id.close_btn, 1);
    VIEWS_WITH_IDS.put(R.id.permission_icon, 2);
    VIEWS_WITH_IDS.put(R.id.deny_permission_message, 3);
    VIEWS_WITH_IDS.put(R.id.deny_permission_title, 4);
    VIEWS_WITH_IDS.put(R.id.allow_access, 5);
    VIEWS_WITH_IDS.put(R.id.grant_permission_settings_path, 6);
    VIEWS_WITH_IDS.put(R.id.settings_btn, 7);
  }
  
  public PermissionDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private PermissionDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reads slots in the order 5, 1, 3, 4, 6, 2, 7 to match the base parameters; for example,
    // allowAccess is slot 5 and the close button is slot 1. The four TextView slots, 3 to 6, could
    // be swapped without a compile error.
    super(bindingComponent, root, 0, (TextView)bindings[5], (ImageView)bindings[1], (TextView)bindings[3], (TextView)bindings[4], (TextView)bindings[6], (AppCompatImageView)bindings[2], (PrimaryColoredEdgeButton)bindings[7]);
    this.rootLayout = (ConstraintLayout)bindings[0];
    // Clears the tag that mapBindings used for the root, before setRootTag stores this binding
    // there.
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
