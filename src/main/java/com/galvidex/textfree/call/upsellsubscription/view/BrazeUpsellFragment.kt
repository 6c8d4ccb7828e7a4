/*
 * Hosts the upsell screen as a BrazePurchaseFragment backed by BrazeUpsellViewModel. Once the
 * progress bar is hidden, it replaces the purchase layout with an UpsellSubscriptionFragment. It
 * keeps a reference to that child so handleCloseAction can notify it before leaving. Leaving means
 * navigating to the home screen with finishAll set. onStop resets the view to the loading state so
 * the purchase layout stays hidden when the screen returns.
 */
package com.galvidex.textfree.call.upsellsubscription.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.resources.ResourceIds
import com.galvidex.common.dynamic.view.BrazePurchaseFragment
import com.galvidex.textfree.call.upsellsubscription.presentation.BrazeUpsellViewModel
import navigation.HomeScreenNavigator
import javax.inject.Inject

class BrazeUpsellFragment : BrazePurchaseFragment<BrazeUpsellViewModel>() {
    override val useActivityToolbar = false

    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    override fun createViewModel() = ViewModelProvider(this, viewModelFactory).get(BrazeUpsellViewModel::class.java)

    /**
     * This is null until hideProgressBar runs, so a close before then skips the exit notification.
     */
    private var upsellSubscriptionFragment: UpsellSubscriptionFragment? = null

    override fun finishActivity() {
        val activity: FragmentActivity? = activity
        activity?.let {
            mainNavigation.goToHomeScreen(
                it,
                mainNavigation.getDefaultNavigationParams().copy(
                    finishAll = true
                )
            )
        }
    }

    override fun handleCloseAction() {
        upsellSubscriptionFragment?.onExitRequested()
        finishActivity()
    }

    override fun onStop() {
        loadingBar.visibility = View.VISIBLE
        view?.findViewById<View>(ResourceIds.purchase_layout)?.visibility = View.INVISIBLE
        super.onStop()
    }

    override fun hideProgressBar() {
        super.hideProgressBar()
        val upsellSubscriptionFragment = UpsellSubscriptionFragment()
        parentFragmentManager.beginTransaction().replace(
            ResourceIds.purchase_layout,
            upsellSubscriptionFragment
        ).commit()
        this.upsellSubscriptionFragment = upsellSubscriptionFragment
    }
}
