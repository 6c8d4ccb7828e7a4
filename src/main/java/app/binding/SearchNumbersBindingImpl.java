/*
 * Builds the number search binding over a RelativeLayout root. Nine ids map to slots 1 to 9,
 * mapBindings fills a ten-slot array with the root in slot 0, and the private constructor casts
 * each slot into its superclass field. With no variables or observed fields, the dirty flag only
 * records whether invalidateAll has requested a rebind that executeBindings has not yet cleared.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class SearchNumbersBindingImpl extends SearchNumbersBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    // These slot numbers are the indices the private constructor reads; for example,
    // ll_edit_text_container is slot 1 and becomes llEditTextContainer.
    sViewsWithIds.put(ResourceIds.ll_edit_text_container, 1);
    sViewsWithIds.put(ResourceIds.search_area_wrapper, 2);
    sViewsWithIds.put(ResourceIds.et_search_numbers, 3);
    sViewsWithIds.put(ResourceIds.iv_clear_edit_text, 4);
    sViewsWithIds.put(ResourceIds.recycler_view, 5);
    sViewsWithIds.put(ResourceIds.hint_title, 6);
    sViewsWithIds.put(ResourceIds.hint_description, 7);
    sViewsWithIds.put(ResourceIds.no_matches_title, 8);
    sViewsWithIds.put(ResourceIds.no_matches_description, 9);
  }

  private final RelativeLayout mRoot;

  private long mDirtyFlags;

  public SearchNumbersBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Ten slots: the root and the nine ids, up to slot 9.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, sViewsWithIds));
  }

  private SearchNumbersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example: hint_title is slot 6 and is passed third, as hintTitle, while hint_description is
    // slot 7 and is passed second, as hintDescription.
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (android.widget.RelativeLayout) bindings[2]
        );
    this.mDirtyFlags = -1L;
    this.mRoot = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's tag before setRootTag records this binding on the root.
    this.mRoot.setTag(null);
    setRootTag(root);
    // Leaves one rebind pending once all fields are set.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No expressions are evaluated; the flag is simply reset to clean.
      this.mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero flag value counts as pending, including the -1 from construction.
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
    // Nothing is observed, so no change requests a rebind.
    return false;
  }
}
