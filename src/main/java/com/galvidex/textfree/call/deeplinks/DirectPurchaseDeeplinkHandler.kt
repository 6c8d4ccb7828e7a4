/*
 * Handles a deep link that asks to buy a product directly, turning the purchase check into either
 * a checkout start or a dialog request on the given callbacks. The handler asks NavigationHelper
 * first and then runs the rest in a coroutine on the injected dispatcher. Inside that coroutine,
 * it checks CanStartPurchase, logs begin-checkout analytics with the store's product details, and
 * reports the outcome through DeeplinkCallbacks. Location and product-validation exceptions are
 * turned into specific dialogs.
 */
package com.galvidex.textfree.call.deeplinks

import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.purchases.domain.usecases.CanStartPurchase
import com.galvidex.textfree.call.purchases.presentation.IsStoreProductValidDialogInfoProvider
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler.DeeplinkCallbacks
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import errors.LocationErrorReason
import errors.LocationException
import errors.StoreProductValidException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

class DirectPurchaseDeeplinkHandler @Inject internal constructor(
    private val canStartPurchase: CanStartPurchase,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val pingerBillingClient: PingerBillingClient,
    private val navigationHelper: NavigationHelper,
    private val dialogInfoProvider: IsStoreProductValidDialogInfoProvider
) {

    /**
     * The async work only starts when canStartDirectPurchase returns false; when it returns true,
     * this method does nothing. The coroutine runs in a fresh CoroutineScope that this class holds
     * no reference to.
     */
    fun handleDirectPurchase(product: BillingProduct, callbacks: DeeplinkCallbacks) {
        if (!navigationHelper.canStartDirectPurchase(callbacks, product.sku)) {
            CoroutineScope(coroutineDispatcher).launch {
                try {
                    // canStartPurchase is called through its invoke operator and may suspend.
                    if (canStartPurchase(product)) {
                        // The product details are fetched by SKU before logging, and "Direct
                        // Deep-link" tags the checkout source. Logging finishes before the
                        // purchase callback fires.
                        firebaseAnalyticsEventsLogger.logBeginCheckout(
                            pingerBillingClient.getProductDetails(product.sku),
                            "Direct Deep-link"
                        )
                        callbacks.triggerCanStartPurchase(product)
                    } else {
                        callbacks.triggerProductInvalidDialog(dialogInfoProvider.createDefaultDialogInfo())
                        // The billing client is disposed only on this invalid-product path, after
                        // the dialog has been requested.
                        pingerBillingClient.dispose()
                    }
                } catch (e: LocationException) {
                    // Only these three reasons show a dialog; any other LocationErrorReason is
                    // silently ignored.
                    when (e.reason) {
                        LocationErrorReason.NO_INTERNET_CONNECTION -> callbacks.triggerNoInternetDialog()
                        LocationErrorReason.NO_GOOGLE_ACCOUNT -> callbacks.triggerOnGoogleAccountMissingDialog()
                        LocationErrorReason.GPS_UNAVAILABLE -> callbacks.triggerOnPurchaseErrorDialog()
                        else -> Unit
                    }
                } catch (e: StoreProductValidException) {
                    // This uses the error variant of the dialog info, built from the exception,
                    // rather than the default one used when the check returns false.
                    callbacks.triggerProductInvalidDialog(dialogInfoProvider.createErrorDialogInfo(e))
                }
            }
        }
    }
}
