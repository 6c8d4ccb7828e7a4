/*
 * Binds the account screen together with the button row included in it. mapBindings fills 24 slots
 * from the root using the include table and id map built in the static block, and the private
 * constructor casts each slot into the base fields. The nested binding is registered as contained,
 * and invalidateAll, executeBindings and hasPendingBindings each act on this binding's flag first
 * and then on the nested one. No variables are declared, so the only work beyond the nested pass
 * is flag bookkeeping.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.FormValidationEditText;

import resources.R;

public class MyAccountBindingImpl extends MyAccountBindingBase {
  private static final ViewDataBinding.IncludedLayouts INCLUDES;
  
  private static final SparseIntArray VIEWS_WITH_IDS;
  
  private long dirtyFlags = -1L;
  
  private final ConstraintLayout contentLayout;
  
  static {
    // Sized 24 to match the slot count passed to mapBindings, one entry per slot.
    ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(24);
    INCLUDES = includedLayouts;
    // The buttons layout is included inside the view at index 1 and bound at index 2
    includedLayouts.setIncludes(1, new String[] { "my_account_buttons_layout" }, new int[] { 2 }, new int[] { R.layout.my_account_buttons_layout });
    SparseIntArray sparseIntArray = new SparseIntArray();
    VIEWS_WITH_IDS = sparseIntArray;
    // Slots 3 to 23 come from ids. Slot 0 is the root scroll view, and slots 1 and 2 are covered
    // by the include entry above.
    sparseIntArray.put(R.id.iv_profile_photo, 3);
    VIEWS_WITH_IDS.put(R.id.more_button, 4);
    VIEWS_WITH_IDS.put(R.id.icon_call, 5);
    VIEWS_WITH_IDS.put(R.id.app_number_header, 6);
    VIEWS_WITH_IDS.put(R.id.tvAppNumber, 7);
    VIEWS_WITH_IDS.put(R.id.icon_person, 8);
    VIEWS_WITH_IDS.put(R.id.fv_first_name, 9);
    VIEWS_WITH_IDS.put(R.id.fv_last_name, 10);
    VIEWS_WITH_IDS.put(R.id.tv_significant_name_error, 11);
    VIEWS_WITH_IDS.put(R.id.icon_mail, 12);
    VIEWS_WITH_IDS.put(R.id.fv_email, 13);
    VIEWS_WITH_IDS.put(R.id.tv_email_pending, 14);
    VIEWS_WITH_IDS.put(R.id.icon_lock, 15);
    VIEWS_WITH_IDS.put(R.id.fv_old_password, 16);
    VIEWS_WITH_IDS.put(R.id.fv_new_password, 17);
    VIEWS_WITH_IDS.put(R.id.tv_forgot_password, 18);
    // This view fills slot 19, which the constructor casts to ComposeView for composeNameView, so
    // the view with this id must be a ComposeView or construction throws ClassCastException.
    VIEWS_WITH_IDS.put(R.id.password_rules, 19);
    VIEWS_WITH_IDS.put(R.id.cb_show_password, 20);
    VIEWS_WITH_IDS.put(R.id.optional_view, 21);
    VIEWS_WITH_IDS.put(R.id.change_number, 22);
    VIEWS_WITH_IDS.put(R.id.text_sso_info, 23);
  }
  
  public MyAccountBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Twenty-four slots, 0 to 23, where 23 is the highest mapped index.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, INCLUDES, VIEWS_WITH_IDS));
  }
  
  private MyAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 1 as the local field count, where the single-layout bindings pass 0. Argument order
    // is fixed by the base constructor, not by slot; for example, the first view argument is slot
    // 6 and the second is the nested binding in slot 2.
    super(bindingComponent, root, 1, (TextView)bindings[6], (SaveLogoutButtonsBindingBase)bindings[2], (AppCompatCheckBox)bindings[20], (FormValidationEditText)bindings[13], (FormValidationEditText)bindings[9], (FormValidationEditText)bindings[10], (FormValidationEditText)bindings[17], (FormValidationEditText)bindings[16], (ImageView)bindings[5], (ImageView)bindings[15], (ImageView)bindings[12], (ImageView)bindings[8], (AppCompatImageView)bindings[3], (ImageView)bindings[4], (ScrollView)bindings[0], (ComposeView)bindings[19], (TextView)bindings[7], (TextView)bindings[14], (TextView)bindings[18], (TextView)bindings[11], (View)bindings[21], (View)bindings[22], (TextView)bindings[23]);
    // Registers the nested binding under this one, so its rebind requests go through this binding.
    // This happens before invalidateAll below, which invalidates the nested binding too.
    setContainedBinding(this.includedSaveLogoutButtons);
    this.contentLayout = (ConstraintLayout)bindings[1];
    this.contentLayout.setTag(null);
    // Slot 0 is the root itself, so this clears the root's tag just before setRootTag writes this
    // binding onto it.
    this.scrollViewRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0L;
    } 
    // Runs the nested binding's pass after this binding's own flag is cleared, outside the lock,
    // so the nested binding takes only its own lock.
    ViewDataBinding.executeBindingsOn((ViewDataBinding)this.includedSaveLogoutButtons);
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0L)
        return true; 
    } 
    // Checked outside the lock; a pending nested pass counts as pending for this binding even when
    // its own flag is 0.
    if (this.includedSaveLogoutButtons.hasPendingBindings())
      return true; 
    return false;
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets 2 instead of the 1 used by the simpler bindings. Any non-zero value reads as pending,
      // and executeBindings clears all bits.
      this.dirtyFlags = 2L;
    } 
    this.includedSaveLogoutButtons.invalidateAll();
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
