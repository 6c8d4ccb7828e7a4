/*
 * Shows a purchase screen for the product named by the "product_sku" intent extra. The product
 * picks both the fragment, through the injected provider, and the action bar title. onStart and
 * each purchase state change rebuild the fragment through refreshPurchaseFragment, which
 * subclasses may override. The info menu item opens a support link chosen by product.
 */
package com.galvidex.textfree.call.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.resources.Layouts
import app.resources.Menus
import app.resources.ResourceIds
import app.resources.StringIds
import billing.component.PurchaseComponentProvider
import com.galvidex.common.paywall.FlavoredPaywallTitleProvider
import com.galvidex.textfree.call.activities.base.PurchaseHandlerActivity
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.billing.product.ProductCatalog
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.fragments.PurchaseFragment
import javax.inject.Inject

open class PurchaseActivity : PurchaseHandlerActivity(), PurchaseFragment.PurchaseFragmentCallbacks {

    @Inject
    lateinit var flavoredPaywallTitleProvider: FlavoredPaywallTitleProvider

    @Inject
    lateinit var purchaseScreenProvider: PurchaseComponentProvider

    /**
     * Null when there are no extras or fromSku finds no product for the SKU; open so subclasses
     * can supply the product another way.
     */
    open fun getProductFromIntent(): BillingProduct? {
        return intent.extras?.let {
            ProductCatalog.fromSku(it.getString("product_sku"))
        }
    }

    /**
     * Hook shared by onStart and onPurchaseStateChanged.
     */
    protected open fun refreshPurchaseFragment() {
        showPurchaseFragment()
    }

    override fun onPurchaseStateChanged() {
        refreshPurchaseFragment()
    }

    protected fun showPurchaseFragment() {
        val newFragment = getProductFromIntent()?.let { purchaseScreenProvider.componentFor(it) }
        val currentFragment = supportFragmentManager.findFragmentById(ResourceIds.purchase_layout)

        // Replaces only when the fragment class differs, so repeated refreshes for the same
        // product keep the current fragment and its state.
        if (newFragment != null && newFragment.javaClass != currentFragment?.javaClass) {
            newFragment.run {
                // Intent extras go in first and the fragment's own arguments after, so on a shared
                // key the fragment's argument wins.
                arguments = Bundle().apply {
                    intent.extras?.let { putAll(it) }
                    arguments?.let { putAll(it) }
                }

                // commitAllowingStateLoss still commits after state is saved, but the change can
                // be lost if the activity is restored.
                supportFragmentManager
                    .beginTransaction()
                    .replace(ResourceIds.purchase_layout, this)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * After the default back handling, a PurchaseFragment still in the container is told that
     * billing is connected.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        (supportFragmentManager.findFragmentById(ResourceIds.purchase_layout) as? PurchaseFragment)?.onBillingConnected()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.in_app_purchase_detail_activity_layout)

        // The title is left as it is when there is no action bar, no product or no title resource.
        supportActionBar?.let { actionBar ->
            getProductFromIntent()?.let { product ->
                flavoredPaywallTitleProvider.getPaywallTitleResId(product)?.let { titleResId ->
                    actionBar.title = getString(titleResId)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(Menus.in_app_purchase_activity_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return item.run {
            when (itemId) {
                ResourceIds.menu_item_info -> navigationHelper.openUrl(
                    this@PurchaseActivity,
                    getString(
                        when (getProductFromIntent()) {
                            // Any product not listed, or none at all, falls to
                            // purchase_support_link.
                            FlavoredSubscriptionProduct.VoicemailToText -> StringIds.support_link_voicemail_to_text
                            FlavoredSubscriptionProduct.ReserveNumber,
                            FlavoredSubscriptionProduct.NoAds -> StringIds.support_link
                            FlavoredSubscriptionProduct.Subscription499,
                            FlavoredSubscriptionProduct.ReserveNumberMonthly,
                            FlavoredSubscriptionProduct.ReserveNumberYearly,
                            FlavoredSubscriptionProduct.ReserveNumberHalfYearly -> StringIds.support_link_app_subscription

                            else -> StringIds.purchase_support_link
                        }
                    )
                )
            }

            // Reached for every item, the info item included, so super's result is always what
            // this returns.
            super.onOptionsItemSelected(this)
        }
    }

    override fun onStart() {
        super.onStart()
        refreshPurchaseFragment()
    }
}
