/*
 * Binds the subscription screen. mapBindings gathers fifteen views from the root into slots 0 to
 * 14 using the id map, and the private constructor casts slots 1 to 14 into the base fields and
 * keeps slot 0 as the root RelativeLayout. There are no variables or observed fields, so
 * invalidateAll sets the dirty flag and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is still set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class SubscriptionBindingImpl extends SubscriptionBindingBase {
  private static final ViewDataBinding.IncludedLayouts INCLUDES = (ViewDataBinding.IncludedLayouts)null;
  
  private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
  
  private long dirtyFlags = -1L;
  
  private final RelativeLayout rootLayout;
  
  static {
    VIEWS_WITH_IDS.put(R.id.subscription_bottom_container, 1);
    VIEWS_WITH_IDS.put(R.id.subscription_fine_print_legacy, 2);
    VIEWS_WITH_IDS.put(R.id.subscription_status, 3);
    VIEWS_WITH_IDS.put(R.id.subscription_plans, 4);
    VIEWS_WITH_IDS.put(R.id.tv_select_a_plan, 5);
    VIEWS_WITH_IDS.put(R.id.tv_subscription_plan_label, 6);
    VIEWS_WITH_IDS.put(R.id.subscription_button, 7);
    VIEWS_WITH_IDS.put(R.id.subscription_button_text, 8);
    VIEWS_WITH_IDS.put(R.id.subscription_icon, 9);
    VIEWS_WITH_IDS.put(R.id.subscription_name, 10);
    VIEWS_WITH_IDS.put(R.id.subscription_description, 11);
    VIEWS_WITH_IDS.put(R.id.subscription_fine_print_yearly, 12);
    VIEWS_WITH_IDS.put(R.id.subscription_price, 13);
    // Fourteen is the highest slot, which is why mapBindings below is asked for 15.
    VIEWS_WITH_IDS.put(R.id.included_in_subscription, 14);
  }
  
  public SubscriptionBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private SubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are read in base parameter order, not slot order: 14, 1, 7, 8, 11, 2, 12, 9, 10, 4,
    // 13, 3, 5, 6. For example, the first view argument, includedInSubscription, is slot 14, and
    // the CardView button is slot 7.
    super(bindingComponent, root, 0, (TextView)bindings[14], (LinearLayout)bindings[1], (CardView)bindings[7], (TextView)bindings[8], (TextView)bindings[11], (TextView)bindings[2], (TextView)bindings[12], (ImageView)bindings[9], (TextView)bindings[10], (LinearLayout)bindings[4], (TextView)bindings[13], (TextView)bindings[3], (TextView)bindings[5], (TextView)bindings[6]);
    this.rootLayout = (RelativeLayout)bindings[0];
    // Clears the root's tag before setRootTag stores this binding on it.
    this.rootLayout.setTag(null);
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
