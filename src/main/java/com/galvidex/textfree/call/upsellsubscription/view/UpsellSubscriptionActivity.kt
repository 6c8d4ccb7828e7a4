/*
 * Hosts BrazeUpsellFragment inside a PurchaseHandlerActivity and disables ad requests while the
 * screen exists, re-enabling them in onDestroy. Back presses go to the fragment. Coming back to
 * the activity after it was stopped makes the fragment navigate home. The purchase hooks from the
 * base activity either show alert dialogs or start the purchase use case, and the login and
 * extra-screen checks are left empty.
 */
package com.galvidex.textfree.call.upsellsubscription.view

import android.os.Bundle
import app.ads2.AdsController
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import com.galvidex.textfree.call.activities.base.PurchaseHandlerActivity
import com.galvidex.textfree.call.billing.product.BillingProduct2

/**
 * This Activity is a wrapper for the [BrazeUpsellFragment] inside a [PurchaseHandlerActivity].
 */
class UpsellSubscriptionActivity : PurchaseHandlerActivity() {

    /**
     * This forwards to the fragment without calling super and relies on the lateinit field having
     * been set in onCreate.
     */
    override fun onBackPressed() {
        brazeUpsellFragment.onBackPressed()
    }

    lateinit var brazeUpsellFragment: BrazeUpsellFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.upsell_subscription_activity_layout)
        supportActionBar?.hide()
        AdsController.disableAdRequests()
        // A new fragment is created and swapped in on every onCreate call.
        brazeUpsellFragment = BrazeUpsellFragment()
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.upsell_subscription_fragment, brazeUpsellFragment).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdsController.enableAdRequests()
    }

    /**
     * onRestart follows onStop, for example when the user returns from another app. The upsell is
     * therefore not shown again, and the fragment sends the user home instead.
     */
    override fun onRestart() {
        super.onRestart()
        brazeUpsellFragment.finishActivity()
    }

    override fun ensureLoggedInAndNavigateIfNot() {
        // No-op on the upsell screen.
    }

    override fun showExtraScreensIfNeeded() {
        // No-op on the upsell screen.
    }

    override fun triggerOnPurchaseErrorDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.generic_purchase_error)
            .setTag("purchase_error_dialog")
            .showIn(supportFragmentManager)
    }

    override fun triggerOnGoogleAccountMissingDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.google_account_needed)
            .setTitleResource(StringIds.title_account_missing)
            .setPositiveButton(StringIds.button_show_me)
            .setNegativeButton(StringIds.cancel)
            .setTag("no_google_account_dialog")
            .showIn(supportFragmentManager)
    }

    /**
     * Hands the chosen product to the purchase use case, with this activity as the host.
     */
    override fun triggerCanStartPurchase(product: BillingProduct2) {
        startPurchaseUseCase.onPurchaseRequested(this, product)
    }
}
