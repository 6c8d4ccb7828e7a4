/*
 * Builds the custom reply binding over a ScrollView root and ties the auto-reply stub to it. The
 * id table fills slots 4 to 19; slots 1 to 3 hold the body, top and bottom containers, which have
 * no id entry. mapBindings fills a twenty-slot array, and the private constructor casts the slots
 * and wraps slot 18 in a ViewStubProxy. Executing clears the dirty flag and, once the stub has
 * been inflated with its own binding, runs that child binding too.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import app.resources.ResourceIds;

public class CustomReplyBindingImpl extends CustomReplyBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  private static final SparseIntArray sViewsWithIds;

  static {
    includedLayouts = null;
    sViewsWithIds = new SparseIntArray();
    // Numbering starts at 4 because slots 1 to 3 belong to the three containers, which are not
    // listed by id here.
    sViewsWithIds.put(ResourceIds.firstDivider, 4);
    sViewsWithIds.put(ResourceIds.second_divider, 5);
    sViewsWithIds.put(ResourceIds.third_divider, 6);
    sViewsWithIds.put(ResourceIds.top_line_separator, 7);
    sViewsWithIds.put(ResourceIds.bottom_line_separator, 8);
    sViewsWithIds.put(ResourceIds.header_layout, 9);
    sViewsWithIds.put(ResourceIds.et_custom_reply_title, 10);
    sViewsWithIds.put(ResourceIds.iv_custom_reply_delete, 11);
    sViewsWithIds.put(ResourceIds.tv_image_add_logo, 12);
    sViewsWithIds.put(ResourceIds.rl_picture_layout, 13);
    sViewsWithIds.put(ResourceIds.iv_reply_picture, 14);
    sViewsWithIds.put(ResourceIds.pb_loading_picture, 15);
    sViewsWithIds.put(ResourceIds.tv_edit_auto_reply_picture, 16);
    sViewsWithIds.put(ResourceIds.tv_message, 17);
    sViewsWithIds.put(ResourceIds.stub_auto_reply_container, 18);
    sViewsWithIds.put(ResourceIds.tv_delete_greeting, 19);
  }

  private final ScrollView mRoot;

  private long mDirtyFlags;

  public CustomReplyBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Twenty slots: the root, the three containers and sixteen id entries up to slot 19.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, includedLayouts, sViewsWithIds));
  }

  private CustomReplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example: stub_auto_reply_container is slot 18, so bindings[18] is cast to ViewStub, wrapped
    // in a new proxy, and becomes autoReplyContainerStub.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[8]
        , (android.widget.EditText) bindings[10]
        , (android.view.View) bindings[4]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.ImageView) bindings[11]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ProgressBar) bindings[15]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.FrameLayout) bindings[13]
        , (android.view.View) bindings[5]
        , new ViewStubProxy((android.view.ViewStub) bindings[18])
        , (android.view.View) bindings[6]
        , (android.view.View) bindings[7]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[17]
        );
    this.mDirtyFlags = -1L;
    // The three containers that have no id entry get their tags cleared, as the root does below.
    this.topContainer.setTag(null);
    this.bodyContainer.setTag(null);
    this.mRoot = (android.widget.ScrollView) bindings[0];
    this.mRoot.setTag(null);
    this.bottomContainer.setTag(null);
    // Links the proxy to this binding, so that a binding created when the stub inflates is tied to
    // this one.
    this.autoReplyContainerStub.setContainingBinding(this);
    setRootTag(root);
    // Queues the first rebind only after the proxy has been linked.
    invalidateAll();
  }

  /**
   * Clears the dirty bits under the lock. Then, outside the lock, it runs whatever binding getBinding()
   * returns; a null return means nothing runs.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.mDirtyFlags = 0L;
    }
    if (autoReplyContainerStub.getBinding() != null) {
      // Runs outside the lock, so the child's own locking never nests inside this binding's
      // monitor.
      ViewDataBinding.executeBindingsOn(autoReplyContainerStub.getBinding());
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Only this binding's flag is checked; pending work in the inflated child binding is not
      // reported here.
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
