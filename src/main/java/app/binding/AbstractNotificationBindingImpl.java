/*
 * Builds the content preferences binding: mapBindings fills a two-slot array from the ids in
 * VIEWS_WITH_IDS, the constructor takes slot 0 as the root LinearLayout and slot 1 as the switch,
 * and a dirty flag tracks a rebind pass that binds nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class AbstractNotificationBindingImpl extends AbstractNotificationBinding {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;

  /**
   * The switch takes slot 1 after the root, so mapBindings is sized 2.
   */
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

  /**
   * Starts at -1. The invalidateAll call in the constructor sets it to 1, and executeBindings
   * clears it to 0.
   */
  private long dirtyFlags = -1L;

  private final LinearLayout rootLayout;

  static {
    // The switch id comes from resources.R. Its value of 1 must match the bindings[1] cast in the
    // constructor.
    VIEWS_WITH_IDS.put(R.id.content_notifications_switch, 1);
  }

  public AbstractNotificationBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, VIEWS_WITH_IDS));
  }

  private AbstractNotificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (SwitchCompat)bindings[1]);
    this.rootLayout = (LinearLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.dirtyFlags != 0L;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every variable id, since no variable is bound.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
