/*
 * Builds the custom greeting binding: mapBindings fills a two-slot array from VIEWS_WITH_IDS, the
 * constructor casts slot 1 to the greeting view, and a dirty flag tracks a rebind pass that has
 * nothing to bind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.VoicemailGreetingView;

import app.resources.ResourceIds;

/**
 * Maps custom_greeting_layout: the root at slot 0 and the greeting view at slot 1.
 */
public class AbstractVoicemailGreetingBindingImpl extends AbstractVoicemailGreetingBinding {

  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

  static {
    VIEWS_WITH_IDS.put(ResourceIds.voicemail_greeting, 1);
  }

  /**
   * Starts at -1. invalidateAll in the constructor sets it to 1, and executeBindings clears it to
   * 0, after which hasPendingBindings reports false.
   */
  private long dirtyFlags = -1L;

  public AbstractVoicemailGreetingBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, VIEWS_WITH_IDS));
  }

  private AbstractVoicemailGreetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (VoicemailGreetingView) bindings[1]);
    ((View) bindings[0]).setTag(null);
    // Links this binding to the root so that the binding can be found again from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
