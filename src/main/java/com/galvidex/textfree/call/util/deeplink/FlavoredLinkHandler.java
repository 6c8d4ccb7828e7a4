package com.galvidex.textfree.call.util.deeplink;

import com.galvidex.base.ui.dialog.DialogInfo;
import com.galvidex.common.components.AbstractContextAwareComponent;
import com.galvidex.textfree.call.billing.product.BillingProduct;
import com.galvidex.textfree.call.util.TextActionSource;

/**
 * Handles the deep links that only this app flavor knows. Whatever needs the screen (a purchase, a
 * dialog) goes through the {@link DeeplinkCallbacks} of the screen that received the link.
 */
public abstract class FlavoredLinkHandler extends AbstractContextAwareComponent {

    /**
     * Null until {@link #setCallbacks} is called.
     */
    protected DeeplinkCallbacks callbacks;

    /**
     * What a screen does for a deep link that needs it.
     */
    public interface DeeplinkCallbacks {
        void triggerCanStartPurchase(BillingProduct product);

        void triggerNoInternetDialog();

        void triggerOnGoogleAccountMissingDialog();

        void triggerOnPurchaseErrorDialog();

        void triggerOnSubscriptionAlreadyActiveDialog();

        void triggerProductInvalidDialog(DialogInfo dialogInfo);
    }

    public void setCallbacks(DeeplinkCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * @return true when the link was handled
     */
    public abstract boolean handleFlavoredLink(TextActionSource link);
}
