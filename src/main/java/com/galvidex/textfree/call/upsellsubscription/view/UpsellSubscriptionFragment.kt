/*
 * Shows a subscription upsell screen: the second description text comes from the view model, and
 * the payment information text gets two links that open web pages. Button taps go to
 * UpsellSubscriptionViewModel, and the fragment only reacts to its LiveData. A purchase event
 * opens PopupPurchaseActivity for the monthly reserve-number product, and a dismiss event returns
 * to the home screen. The binding is created in onCreateView and must exist before onViewCreated
 * wires the links, observers and listeners. The public onExitRequested goes home directly instead
 * of waiting for a dismiss event.
 */
package com.galvidex.textfree.call.upsellsubscription.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.AbstractUpsellBinding
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.purchases.presentation.PopupPurchaseActivity
import com.galvidex.textfree.call.upsellsubscription.presentation.UpsellSubscriptionViewModel
import com.galvidex.textfree.call.util.extensions.android.linkText
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.utilities.navigation.ActivityStarter
import navigation.HomeScreenNavigator
import javax.inject.Inject

class UpsellSubscriptionFragment : PingerFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var navigationHelper: NavigationHelper
    @Inject
    lateinit var stringProvider: StringProvider
    @Inject
    lateinit var activityStarter: ActivityStarter
    @Inject
    lateinit var mainNavigation: HomeScreenNavigator

    /**
     * Created lazily through the injected factory, so viewModelFactory must be injected before
     * viewModel is first read in onViewCreated.
     */
    private val viewModel: UpsellSubscriptionViewModel by viewModels { viewModelFactory }
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: AbstractUpsellBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AbstractUpsellBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadSecondDescription()
        // The first lambda opens the end_user_terms string in a web view for the terms_of_use
        // text; the next block does the same with privacy_policy_link for the privacy_policy text.
        binding.paymentInformation.linkText(stringProvider.getString(StringIds.terms_of_use)) {
            navigationHelper.openLinkInWebView(activity, stringProvider.getString(StringIds.end_user_terms))
        }
        binding.paymentInformation.linkText(stringProvider.getString(StringIds.privacy_policy)) {
            navigationHelper.openLinkInWebView(activity, stringProvider.getString(StringIds.privacy_policy_link))
        }
        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed
        // even if the fragment lives on.
        viewModel.getDescription().observe(viewLifecycleOwner) { flavoredText ->
            binding.secondDescriptionText.text = flavoredText
        }
        viewModel.getPurchaseEvents().observe(viewLifecycleOwner) {
            launchPurchasePopup()
        }
        viewModel.dismissEventsLiveData.observe(viewLifecycleOwner) {
            openMainNavigation()
        }
        setupListeners()
    }

    private fun setupListeners() {
        binding.maybeLaterButton.setOnClickListener {
            viewModel.onMaybeLaterClicked()
        }
        binding.purchaseButton.setOnClickListener {
            viewModel.onPurchaseClicked()
        }
    }

    /**
     * Reports the close to the view model, then navigates home at once rather than through
     * dismissEventsLiveData.
     */
    fun onExitRequested() {
        viewModel.onCloseClicked()
        openMainNavigation()
    }

    private fun launchPurchasePopup() {
        // If the fragment is detached when the event arrives, activity is null and nothing is
        // launched.
        activity?.run {
            // The SKU sent under "product_sku" is always the monthly reserve-number SKU.
            val intent = Intent(this, PopupPurchaseActivity::class.java).apply {
                putExtra(
                    "product_sku",
                    FlavoredSubscriptionProduct.ReserveNumberMonthly.sku
                )
            }
            activityStarter.startWithRequestCode(this, intent)
        }
    }

    private fun openMainNavigation() {
        activity?.run {
            // Copies the default navigation params and changes only startedFromHome, setting it to
            // true.
            mainNavigation.goToHomeScreen(this, mainNavigation.getDefaultNavigationParams().copy(startedFromHome = true))
        }
    }
}
