/*
 * Builds the number sharing binding over a LinearLayout root. Seven ids map to slots 1 to 7,
 * mapBindings fills an eight-slot array with the root in slot 0, and the private constructor casts
 * the slots into the superclass fields. No variables or observed objects are declared, so the only
 * state is a single dirty flag that invalidateAll sets and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class NumberShareBindingImpl extends NumberShareBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.number_separator, 1);
    sViewsWithIds.put(ResourceIds.change_number_separator, 2);
    sViewsWithIds.put(ResourceIds.phone_image, 3);
    // Slots 4 and 5 become primaryNumber and secondaryNumber in the private constructor.
    sViewsWithIds.put(ResourceIds.pinger_number_primary, 4);
    sViewsWithIds.put(ResourceIds.pinger_number_secondary, 5);
    sViewsWithIds.put(ResourceIds.app_number_share, 6);
    sViewsWithIds.put(ResourceIds.change_number, 7);
  }

  private final LinearLayout mRoot;

  private long mDirtyFlags;

  public NumberShareBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Eight slots: slot 0 for the root and one slot for each id above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, sViewsWithIds));
  }

  private NumberShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order follows the superclass parameters, so appNumberShare takes slot 6 and changeNumber
    // takes slot 7, ahead of the lower slots.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[2]
        , (android.view.View) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.mDirtyFlags = -1L;
    this.mRoot = (android.widget.LinearLayout) bindings[0];
    // Clears the root's tag; setRootTag then records this binding on it.
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only the flag changes here; no view is updated.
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
    // Every variable id is refused because none is declared.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed field exists, so this always reports that no rebind is needed.
    return false;
  }
}
