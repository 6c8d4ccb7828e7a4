/*
 * Builds the call-ended binding over a RelativeLayout root. Fifteen view ids map to slots 1 to 15,
 * mapBindings fills a sixteen-slot array with the root in slot 0, and the private constructor
 * casts the slots into the superclass fields. The superclass constructor also sets the six alias
 * fields from those same views. With no variables or observed objects, the only state is a dirty
 * flag that invalidateAll raises and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class CallEndedBindingImpl extends CallEndedBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    // The slots set here decide which cast in the private constructor receives each view. Changing
    // a number without changing the matching index there would put views into the wrong fields.
    sViewsWithIds.put(ResourceIds.call_details_container, 1);
    sViewsWithIds.put(ResourceIds.close_button, 2);
    sViewsWithIds.put(ResourceIds.contact_address, 3);
    sViewsWithIds.put(ResourceIds.call_ended_icon, 4);
    sViewsWithIds.put(ResourceIds.tv_call_ended, 5);
    sViewsWithIds.put(ResourceIds.call_duration, 6);
    sViewsWithIds.put(ResourceIds.redial_btn, 7);
    sViewsWithIds.put(ResourceIds.call_icon, 8);
    sViewsWithIds.put(ResourceIds.redial_button_text, 9);
    sViewsWithIds.put(ResourceIds.send_text_btn, 10);
    sViewsWithIds.put(ResourceIds.message_icon, 11);
    sViewsWithIds.put(ResourceIds.send_message_button_text, 12);
    sViewsWithIds.put(ResourceIds.add_or_favorite_contact, 13);
    sViewsWithIds.put(ResourceIds.add_icon, 14);
    sViewsWithIds.put(ResourceIds.add_or_favorite_text, 15);
  }

  private final RelativeLayout mRoot;

  private long mDirtyFlags;

  public CallEndedBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 16 is the array length: slot 0 for the root plus slots 1 to 15 from the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includedLayouts, sViewsWithIds));
  }

  private CallEndedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example: tv_call_ended maps to slot 5, and bindings[5] is the last argument. It therefore
    // becomes callEndedText and, through the superclass constructor, titleText as well.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
        , (android.widget.RelativeLayout) bindings[13]
        , (android.widget.TextView) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.TextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[12]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.TextView) bindings[5]
        );
    // -1 marks every bit dirty until invalidateAll, which runs last, narrows the flags to 1.
    this.mDirtyFlags = -1L;
    this.mRoot = (android.widget.RelativeLayout) bindings[0];
    this.mRoot.setTag(null);
    // Registers this binding on the root view after the root's own tag has been cleared.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is bound by expressions, so executing only acknowledges the pending request.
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
    // Reports that this binding has no variable with the given id.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable is registered, so this binding never requests a rebind from a field change.
    return false;
  }
}
