/*
 * Binds the location request layout. mapBindings gathers four views from the root using the ids
 * below; the button and two texts go to the base fields, and slot 0 is kept as the root
 * ConstraintLayout. Binding only toggles the dirty flag, since no variables or observable fields
 * are declared.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class LocationPermissionBindingImpl extends LocationPermissionBindingBase {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;
  
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  
  private long dirtyFlags = -1L;
  
  private final ConstraintLayout rootLayout;
  
  static {
    VIEWS_WITH_IDS.put(R.id.tv_request_location_title, 1);
    VIEWS_WITH_IDS.put(R.id.tv_request_location_message, 2);
    VIEWS_WITH_IDS.put(R.id.btn_continue, 3);
  }
  
  public LocationPermissionBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private LocationPermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots run title 1, message 2, button 3, while the base constructor wants them in reverse, so
    // the array is read from 3 down to 1. The two TextView slots would still compile if swapped,
    // but each field would then hold the other text.
    super(bindingComponent, root, 0, (Button)bindings[3], (TextView)bindings[2], (TextView)bindings[1]);
    this.rootLayout = (ConstraintLayout)bindings[0];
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
