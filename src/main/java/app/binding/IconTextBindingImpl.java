/*
 * Builds the binding for the layout that holds contact_section_heart, contact_section_letter and
 * seperator: mapBindings fills four slots, the constructor passes the root and the three mapped
 * views to IconTextBinding in slot order, and a dirty flag tracks a rebind pass that binds
 * nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class IconTextBindingImpl extends IconTextBinding {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;
  
  /**
   * The root takes slot 0 and the three ids take 1 to 3, so mapBindings is sized 4.
   */
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  
  /**
   * Starts at -1. invalidateAll sets it to 1 during construction, and executeBindings clears it to
   * 0.
   */
  private long dirtyFlags = -1L;
  
  static {
    // The values are slot indices: 1, 2 and 3 must match the AppCompatImageView, TextView and View
    // casts in the private constructor.
    VIEWS_WITH_IDS.put(R.id.contact_section_heart, 1);
    VIEWS_WITH_IDS.put(R.id.contact_section_letter, 2);
    VIEWS_WITH_IDS.put(R.id.seperator, 3);
  }
  
  public IconTextBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private IconTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 0 is the root itself, so container is the layout root.
    super(bindingComponent, root, 0, (LinearLayout)bindings[0], (AppCompatImageView)bindings[1], (TextView)bindings[2], (View)bindings[3]);
    // Clears the tag on the root, which is container, after mapBindings has read it.
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0L;
      return;
    } 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0L)
        return true; 
      return false;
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
    // No variable exists, so every id returns false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
