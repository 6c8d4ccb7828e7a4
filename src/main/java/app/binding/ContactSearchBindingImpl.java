/*
 * Builds the contact search binding for a RelativeLayout root. Eleven ids map to slots 1 to 11,
 * and mapBindings fills a twelve-slot array with the root in slot 0. The private constructor casts
 * each slot, including the custom list and search field types, into the superclass fields. No
 * variables or observed fields exist, so the long flag only records whether invalidateAll has
 * asked for a rebind that executeBindings has not yet cleared.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class ContactSearchBindingImpl extends ContactSearchBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    // unmatched_number_container is slot 1 and reaches the superclass as the last argument,
    // unmatchedNumberContainer, where it is typed only as View.
    sViewsWithIds.put(ResourceIds.unmatched_number_container, 1);
    sViewsWithIds.put(ResourceIds.search_contact_container, 2);
    sViewsWithIds.put(ResourceIds.to_label, 3);
    sViewsWithIds.put(ResourceIds.search_contact_container_scroll, 4);
    sViewsWithIds.put(ResourceIds.avatars_container, 5);
    sViewsWithIds.put(ResourceIds.et_search_contacts, 6);
    sViewsWithIds.put(ResourceIds.keyboard_switch, 7);
    sViewsWithIds.put(ResourceIds.divider, 8);
    sViewsWithIds.put(ResourceIds.conversation_container, 9);
    sViewsWithIds.put(ResourceIds.contacts_list, 10);
    sViewsWithIds.put(ResourceIds.top_separator, 11);
  }

  private final RelativeLayout mRoot;

  private long mDirtyFlags;

  public ContactSearchBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Twelve slots: the root plus the eleven ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, sViewsWithIds));
  }

  private ContactSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts to ContactListView and SearchEditText throw ClassCastException during construction
    // if the layout holds a different view class at those ids.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[5]
        , (com.galvidex.textfree.call.ui.views.ContactListView) bindings[10]
        , (android.widget.FrameLayout) bindings[9]
        , (android.view.View) bindings[8]
        , (com.galvidex.textfree.call.ui.SearchEditText) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.HorizontalScrollView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.view.View) bindings[11]
        , (android.view.View) bindings[1]
        );
    // invalidateAll() overwrites this with 1 before the constructor returns.
    this.mDirtyFlags = -1L;
    this.mRoot = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on it.
    this.mRoot.setTag(null);
    setRootTag(root);
    // Called after every field is assigned, leaving one pending rebind.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only the flag is reset; there are no expressions to evaluate.
      this.mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value, including the -1 set during construction, counts as pending.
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
    // Every variable id is rejected because none is declared.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no change triggers a rebind.
    return false;
  }
}
