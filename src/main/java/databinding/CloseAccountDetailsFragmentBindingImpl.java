/*
 * Concrete data binding for the close-account details layout. The static table maps each view id
 * to a slot in the array that mapBindings fills from the inflated root. The private constructor
 * casts slots 1 to 7 in the parent's argument order. There are no variables or observed fields, so
 * a rebind only clears the dirty flag.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.R;

/**
 * Finds the views of layout close_account_details_fragment by id and passes them up in CloseAccountDetailsFragmentBinding's argument order.
 */
public class CloseAccountDetailsFragmentBindingImpl extends CloseAccountDetailsFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Null because the layout includes no other binding layouts.
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 7 follow the parent's argument order, so the id given slot n becomes the nth view
    // argument; slot 0 of the array is never passed up.
    sViewsWithIds.put(R.id.chat_option_description, 1);
    sViewsWithIds.put(R.id.continue_to_close_account, 2);
    sViewsWithIds.put(R.id.explanation_first_item, 3);
    sViewsWithIds.put(R.id.explanation_fourth_item, 4);
    sViewsWithIds.put(R.id.explanation_second_item, 5);
    sViewsWithIds.put(R.id.explanation_third_item, 6);
    sViewsWithIds.put(R.id.title, 7);
  }

  /**
   * Only the value 1, meaning everything needs rebinding, is ever set; guarded by this object's
   * monitor.
   */
  private long mDirtyFlags;

  public CloseAccountDetailsFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The array size 8 is the seven id slots plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, sViewsWithIds));
  }

  private CloseAccountDetailsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[2]
        , (com.galvidex.textfree.call.ui.CustomCheckMarkWithText) bindings[3]
        , (com.galvidex.textfree.call.ui.CustomCheckMarkWithText) bindings[4]
        , (com.galvidex.textfree.call.ui.CustomCheckMarkWithText) bindings[5]
        , (com.galvidex.textfree.call.ui.CustomCheckMarkWithText) bindings[6]
        , (android.widget.TextView) bindings[7]
        );
    // Clears the root's tag and then stores this binding on the root through setRootTag, so the
    // binding can later be found from the view.
    root.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests a rebind, which runs executeBindings and clears the
    // flag.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With no expressions to evaluate, a rebind only resets the dirty flag.
      this.mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction or invalidateAll until the next executeBindings runs.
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
    // No variables are declared, so every variable id is rejected with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, so a change never triggers a rebind.
    return false;
  }
}
