/*
 * Binds a name row whose layout has more than one root view. mapBindings walks the whole roots
 * array to fill four slots, and the binding takes roots[0] as its root. Slot 0 is the icon and
 * slot 1 is a RelativeLayout, and neither is found by id; the text and delete button come from the
 * id map.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class NameItemBindingImpl extends NameItemBindingBase {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;
  
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  
  private long dirtyFlags = -1L;
  
  private final RelativeLayout itemLayout;
  
  static {
    // No entries for slots 0 and 1, since those views are found without ids.
    VIEWS_WITH_IDS.put(R.id.first_last_name, 2);
    VIEWS_WITH_IDS.put(R.id.delete_icon, 3);
  }
  
  public NameItemBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 4, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private NameItemBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], 0, (ImageButton)bindings[3], (TextView)bindings[2], (ImageView)bindings[0]);
    this.itemLayout = (RelativeLayout)bindings[1];
    // The layout and icon were found without ids, so their tags are cleared here; setRootTag then
    // stores this binding on every root in the array.
    this.itemLayout.setTag(null);
    this.nameIcon.setTag(null);
    setRootTag(roots);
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
