/*
 * Concrete binding for the subscription-reminder screen shown before an account is closed.
 * mapBindings fills an array of three slots from the root view. The go-to-store and
 * keep-subscription views sit in slots 1 and 2 and go to the parent constructor in that order. The
 * root is then tagged with this binding and marked dirty. With no variables, each rebind only
 * clears the dirty flag.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.R;

/**
 * Finds the views of layout close_account_subscription_reminder_fragment by id and passes them up in CloseAccountSubscriptionReminderFragmentBinding's argument order.
 */
public class CloseAccountSubscriptionReminderFragmentBindingImpl extends CloseAccountSubscriptionReminderFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Null since the layout includes no other binding layouts.
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    // The slot order, 1 go to store and 2 keep subscription, must match the parent constructor's
    // argument order.
    sViewsWithIds.put(R.id.go_to_store, 1);
    sViewsWithIds.put(R.id.keep_subscription, 2);
  }

  /**
   * Holds only 0 or 1 and is read and written under this object's monitor.
   */
  private long mDirtyFlags;

  public CloseAccountSubscriptionReminderFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Size 3 is slot 0 plus the two id slots.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds));
  }

  private CloseAccountSubscriptionReminderFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[2]
        );
    // Clears the root's tag, then stores this binding on the root.
    root.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and asks for a rebind, so hasPendingBindings is true until the first
    // frame runs executeBindings.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to bind, so clearing the flag is the whole rebind.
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
    // No variables are declared, so every id is rejected.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist to trigger a rebind.
    return false;
  }
}
