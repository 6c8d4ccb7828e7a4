/*
 * Chooses which fragment fills the purchase_layout container, based on the "source" AnalyticsEvent
 * extra and a one-way flag set by forceNativePurchase. refreshPurchaseFragment makes the choice.
 * The flag is kept across recreation through the saved instance state. Back presses are passed on
 * to the verification-code fragment when it is the one shown.
 */
package com.galvidex.textfree.call.purchase

import android.os.Bundle
import com.galvidex.common.app.startup.AppForegroundHandler
import com.galvidex.common.app.startup.ForegroundHandlerRegistry
import com.galvidex.textfree.call.activities.PurchaseActivity
import com.galvidex.textfree.call.verificationcode.purchase.view.BrazeVerificationCodePurchaseFragment
import events.AnalyticsEvent
import app.resources.ResourceIds

class TextfreePurchaseActivity : PurchaseActivity(), ForegroundHandlerRegistry {
    /**
     * Only ever set to true, by forceNativePurchase, and read back in onRestoreInstanceState.
     */
    private var isNativePurchaseFragmentForced = false

    /**
     * Null when the extra is missing or holds anything other than an AnalyticsEvent.
     */
    private fun readPurchaseStartPoint() = intent.extras?.get("source") as? AnalyticsEvent

    /**
     * True only for a ContactEvent source while the flag is false, so after forceNativePurchase
     * this is false for every source.
     */
    private fun isNativePurchaseFragmentNeeded(purchaseStartPoint: AnalyticsEvent?) = purchaseStartPoint is AnalyticsEvent.ContactEvent && !isNativePurchaseFragmentForced

    private fun showPurchaseFragment2() {
        val fragment = supportFragmentManager.findFragmentById(ResourceIds.purchase_layout)

        // Skips the replace when the verification-code fragment is already shown, so repeated
        // refreshes keep the existing instance.
        if (fragment == null || fragment !is BrazeVerificationCodePurchaseFragment) {
            val bundle = Bundle()
            bundle.putAll(intent.extras)
            val newFragment = BrazeVerificationCodePurchaseFragment.create()
            val newFragmentArgs = newFragment.arguments
            if (newFragmentArgs != null) {
                // Added after the intent extras, so the fragment's own arguments win on any shared
                // key.
                bundle.putAll(newFragmentArgs)
            }
            newFragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(ResourceIds.purchase_layout, newFragment).commit()
        }
    }

    override fun refreshPurchaseFragment() {
        val purchaseStartPoint = readPurchaseStartPoint()

        // Check if we should use the native purchase page.
        if (isNativePurchaseFragmentNeeded(purchaseStartPoint)) {
            showPurchaseFragment2()
        } else {
            // The default behavior.
            showPurchaseFragment()
        }
    }

    fun forceNativePurchase() {
        isNativePurchaseFragmentForced = true

        refreshPurchaseFragment()
    }

    override fun registerForegroundHandler(handler: AppForegroundHandler) {
        handler.onForegroundActivity(this)
    }

    /**
     * super runs first; then the current fragment is looked up and told to close if it is the
     * verification-code fragment.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        supportFragmentManager.findFragmentById(ResourceIds.purchase_layout).let {
            if (it is BrazeVerificationCodePurchaseFragment) {
                it.handleCloseAction()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Defaults to false when the key is absent.
        isNativePurchaseFragmentForced = savedInstanceState.getBoolean(IS_NATIVE_PURCHASE_FRAGMENT_FORCED_KEY, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(IS_NATIVE_PURCHASE_FRAGMENT_FORCED_KEY, isNativePurchaseFragmentForced)
    }

    companion object {
        private const val IS_NATIVE_PURCHASE_FRAGMENT_FORCED_KEY = "IS_NATIVE_PURCHASE_FRAGMENT_FORCED_KEY"
    }
}
