/*
 * Turns the inflated contacts layout into a binding: mapBindings collects the views into a
 * six-slot array, the private constructor casts each slot to its field type, and a dirty flag
 * tracks a rebind pass that has nothing to bind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

import com.galvidex.textfree.R;

/**
 * Finds the contacts screen views by id and passes them up in AbstractContactsBinding's argument
 * order.
 */
public class AbstractContactsBindingImpl extends AbstractContactsBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    includedLayouts = null;
    // Each value is the array slot that mapBindings fills for that id. Slots 1 to 5 must match the
    // casts in the private constructor, and slot 0 is left for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.clear_icon, 1);
    sViewsWithIds.put(ResourceIds.contacts_list, 2);
    sViewsWithIds.put(R.id.edit_text_container, 3);
    sViewsWithIds.put(ResourceIds.et_search_contacts, 4);
    sViewsWithIds.put(ResourceIds.unmatched_number_container, 5);
  }

  private final LinearLayout mRoot;

  /**
   * Starts at 0. invalidateAll sets it to 1 and executeBindings puts it back to 0, and that flag
   * is all hasPendingBindings reports.
   */
  private long mDirtyFlags;

  public AbstractContactsBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Six is the root slot plus the five ids in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, sViewsWithIds));
  }

  private AbstractContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (com.galvidex.textfree.call.ui.views.ContactListView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (com.galvidex.textfree.call.ui.SearchEditText) bindings[4]
        , (android.widget.RelativeLayout) bindings[5]
        );
    this.mRoot = (android.widget.LinearLayout) bindings[0];
    // Clears the tag on the root once mapBindings has read it; setRootTag then links this binding
    // to the root view.
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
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

  @Override
  public void invalidateAll() {
    synchronized(this) {
        this.mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every variable id is refused with false, since this binding holds no variables.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
