/*
 * Supplies TFActivity's purchase hooks. A purchase request is handed, together with this activity,
 * to the injected PurchaseDialogCallback. The account-missing and purchase-error cases each show a
 * tagged alert dialog through dialogHelper.
 */
package com.galvidex.textfree.call.activities.base

import app.resources.StringIds
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback
import javax.inject.Inject

abstract class PurchaseHandlerActivity : TFActivity() {

    /**
     * Field-injected lateinit, so injection must happen before triggerCanStartPurchase runs,
     * otherwise access throws.
     */
    @Inject
    lateinit var startPurchaseUseCase: PurchaseDialogCallback

    override fun triggerCanStartPurchase(product: BillingProduct2) {
        startPurchaseUseCase.onPurchaseRequested(this, product)
    }

    /**
     * Only the text and a fixed fragment tag are set here; no button listeners are attached in
     * this chain.
     */
    override fun triggerOnGoogleAccountMissingDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.google_account_needed)
            .setTitleResource(StringIds.title_account_missing)
            .setPositiveButton(StringIds.button_show_me)
            .setNegativeButton(StringIds.cancel)
            .setTag("no_google_account_dialog")
            .showIn(supportFragmentManager)
    }

    override fun triggerOnPurchaseErrorDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.generic_purchase_error)
            .setTag("purchase_error_dialog")
            .showIn(supportFragmentManager)
    }
}
