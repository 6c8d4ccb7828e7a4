/*
 * Concrete binding for the close-account reasons layout. A static table maps its four view ids to
 * slots 1 to 4 of the array that mapBindings fills from the root. The constructor casts these
 * slots in the parent's argument order, tags the root with this binding and marks it dirty. The
 * layout declares no variables, so bindings only clear the flag.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.R;

/**
 * Finds the views of layout close_account_reasons_fragment by id and passes them up in CloseAccountReasonsFragmentBinding's argument order.
 */
public class CloseAccountReasonsFragmentBindingImpl extends CloseAccountReasonsFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    // No included binding layouts.
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers must match the parent constructor's argument order: 1 deactivate button, 2
    // reasons table, 3 section container, 4 toolbar title.
    sViewsWithIds.put(R.id.deactivate_button, 1);
    sViewsWithIds.put(R.id.reasons_table, 2);
    sViewsWithIds.put(R.id.section_container, 3);
    sViewsWithIds.put(R.id.toolbar_title, 4);
  }

  private long mDirtyFlags;

  public CloseAccountReasonsFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Size 5 covers slot 0 and the four id slots.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
  }

  private CloseAccountReasonsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    // Replaces the root's tag with a pointer to this binding.
    root.setTag(null);
    setRootTag(root);
    // Starts dirty, so the first frame runs executeBindings once.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No expressions, so only the flag is reset.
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
    // Declares no variables, so every variable id returns false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
