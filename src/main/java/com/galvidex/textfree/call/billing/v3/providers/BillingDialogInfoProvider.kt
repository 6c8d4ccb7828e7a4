/*
 * Maps a billing response code to the contents of a failure dialog, or to no dialog when the user
 * cancelled.
 */
package com.galvidex.textfree.call.billing.v3.providers

import app.billing2.BillingResponseCode
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.base.ui.dialog.DialogInfo
import javax.inject.Inject

/**
 * Provides a failure dialog when the purchase was not successfully completed.
 */
class BillingDialogInfoProvider @Inject constructor(
    /**
     * A String provider to retrieve resources.
     */
    private val stringProvider: StringProvider
) {
    /**
     * Builds dialog based on the billing response code.
     */
    fun buildFailureDialog(failReason: BillingResponseCode): DialogInfo? {
        val message: String
        val extraMessage: String
        // traceName stays null except for BILLING_UNAVAILABLE and ITEM_ALREADY_OWNED, so only
        // those dialogs carry a tag.
        var traceName: String? = null

        // Returning null here tells the caller to show nothing for a cancel.
        if (failReason == BillingResponseCode.USER_CANCELED) {
            return null
        } else if (failReason == BillingResponseCode.BILLING_UNAVAILABLE) {
            message = stringProvider.getString(StringIds.iap_3_purchase_failed_to_go_through)
            extraMessage = stringProvider.getString(StringIds.contact_support)
            traceName = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE"
        } else if (failReason == BillingResponseCode.SERVICE_UNAVAILABLE) {
            // An empty extraMessage is passed on as empty negative button text.
            extraMessage = ""
            message = stringProvider.getString(StringIds.iap_2_service_unavailable)
        } else if (failReason == BillingResponseCode.ITEM_ALREADY_OWNED) {
            message = stringProvider.getString(StringIds.iap_7_item_already_owned)
            extraMessage = stringProvider.getString(StringIds.contact_support)
            traceName = "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED"
        } else if (failReason == BillingResponseCode.ITEM_UNAVAILABLE) {
            extraMessage = ""
            message = stringProvider.getString(StringIds.iap_4_item_not_available)
        } else {
            extraMessage = ""
            message = stringProvider.getString(StringIds.iap_5_8_purchase_failed_to_go_through)
        }

        // The chosen message becomes the title and extraMessage the negative button text. Whenever
        // a dialog is returned, the positive button reads OK.
        return DialogInfo(
            title = message,
            positiveButtonText = stringProvider.getString(StringIds.button_ok),
            negativeButtonText = extraMessage,
            tag = traceName
        )
    }
}
