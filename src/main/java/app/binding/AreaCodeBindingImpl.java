/*
 * Builds the area-code screen binding from an inflated view tree whose root is a ScrollView. A
 * static table maps eight view ids to slots 1 to 8, and the public constructor has mapBindings
 * fill a nine-slot array from the tree. The private constructor then casts each slot into its
 * field. There are no variables or observed fields, so the dirty flag only tracks whether a rebind
 * is pending: invalidateAll sets it, executeBindings clears it and hasPendingBindings reports it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class AreaCodeBindingImpl extends AreaCodeBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    // Each number is an index into the array filled by mapBindings; slot 0 holds the root, so the
    // ids start at 1.
    sViewsWithIds.put(ResourceIds.tv_choose_area_code, 1);
    sViewsWithIds.put(ResourceIds.desired_area_code_label, 2);
    sViewsWithIds.put(ResourceIds.area_code_input, 3);
    sViewsWithIds.put(ResourceIds.et_code_area, 4);
    sViewsWithIds.put(ResourceIds.code_area_clear_all, 5);
    sViewsWithIds.put(ResourceIds.tv_error_message, 6);
    sViewsWithIds.put(ResourceIds.nearby_area_codes_tv, 7);
    sViewsWithIds.put(ResourceIds.continue_btn, 8);
  }

  private final ScrollView mRoot;

  private long mDirtyFlags;

  public AreaCodeBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The length 9 is one more than the largest slot in the table, so slots 0 to 8 all fit.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, sViewsWithIds));
  }

  private AreaCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the superclass parameter order, not slot order. For example, areaCodeInput
    // is first and takes slot 3, which the table gives to area_code_input.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[2]
        , (android.widget.EditText) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[6]
        );
    this.mDirtyFlags = -1L;
    this.mRoot = (android.widget.ScrollView) bindings[0];
    // Clears the layout tag left on the root; setRootTag then records this binding on the root
    // view so it can be found from that view.
    this.mRoot.setTag(null);
    setRootTag(root);
    // Leaves exactly one rebind pending, which a later executeBindings clears.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No binding expressions exist, so running the bindings only marks the binding as clean.
      this.mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the flags to 1, then calls requestRebind() outside the lock.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        this.mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variables are declared, so every id is reported as not handled.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a field change never asks for a rebind.
    return false;
  }
}
