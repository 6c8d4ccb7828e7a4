/*
 * Builds the binding for a subscription screen over a ConstraintLayout root, extending
 * ProfileSettingsBindingBase. Seventeen ids map to slots 1 to 17, and mapBindings fills an
 * eighteen-slot array with the root in slot 0. The private constructor casts each slot to TextView
 * or AppCompatImageView and hands all seventeen to the superclass in its parameter order. No
 * variables or observed fields are declared, so the only state is the dirty flag: invalidateAll
 * sets it and calls requestRebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class SubscriptionBinding extends ProfileSettingsBindingBase {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray sViewsWithIds;

    static {
        includedLayouts = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here are the indices the private constructor reads;
        // app_subcription_title_text is slot 1 and is the first view passed up.
        sViewsWithIds.put(ResourceIds.app_subcription_title_text, 1);
        sViewsWithIds.put(ResourceIds.subscription_status_text, 2);
        sViewsWithIds.put(ResourceIds.subscription_description, 3);
        sViewsWithIds.put(ResourceIds.reserved_number_title, 4);
        sViewsWithIds.put(ResourceIds.reserved_number_subtitle, 5);
        sViewsWithIds.put(ResourceIds.no_ads_title, 6);
        sViewsWithIds.put(ResourceIds.no_ads_subtitle, 7);
        sViewsWithIds.put(ResourceIds.verification_code_title, 8);
        sViewsWithIds.put(ResourceIds.verification_codes_subtitle, 9);
        sViewsWithIds.put(ResourceIds.app_subscription_price_view, 10);
        sViewsWithIds.put(ResourceIds.app_subscription_purchase, 11);
        sViewsWithIds.put(ResourceIds.post_subscribe_message, 12);
        sViewsWithIds.put(ResourceIds.payment_information, 13);
        // Slots 14 to 16 are the three icons, and they are the only slots cast to
        // AppCompatImageView.
        sViewsWithIds.put(ResourceIds.reserved_number_icon, 14);
        sViewsWithIds.put(ResourceIds.remove_ads_icon, 15);
        sViewsWithIds.put(ResourceIds.ic_verification_code, 16);
        sViewsWithIds.put(ResourceIds.manage_subscription, 17);
    }

    /**
     * Root of the mapped tree, taken from slot 0.
     */
    private final ConstraintLayout mRoot;
    /**
     * Zero means no rebind is pending; any other value means one is.
     */
    private long mDirtyFlags;

    public SubscriptionBinding(DataBindingComponent bindingComponent, View root) {
        // Eighteen slots: the root plus seventeen ids, and the largest slot in the table is 17.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, includedLayouts, sViewsWithIds));
    }

    private SubscriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in the superclass parameter order, not slot order: after slot 1 come slots
        // 10, 11 and 16. A change to that constructor must be mirrored here.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[9]
        );
        // Every bit is set here, but invalidateAll() at the end of the constructor replaces this with 1.
        this.mDirtyFlags = -1L;
        this.mRoot = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions exist, so running only marks the binding clean, and
            // hasPendingBindings returns false until invalidateAll runs again.
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Returns true while any dirty bit is set. It reads the flags under the same lock that executeBindings() and
     * invalidateAll() use to write them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flags to the single bit 1, then calls requestRebind() only after the lock is released.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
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
