/*
 * A fragment that presents one subscription offer by binding its layout to an
 * AppSubscriptionViewModel and passing user taps and billing callbacks back into it. The data path
 * runs in a loop: the subscribe button calls onPurchaseStarted, the view model's purchaseLiveData
 * makes the inherited startPurchase run, and later billing callbacks go back to the view model,
 * which pushes new purchase state, texts and commands that the observers render. The view model is
 * created in onViewCreated, before observers and listeners are attached, and every other member
 * relies on it already being set.
 */
package com.galvidex.textfree.call.subscriptions.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.ads2.AdsController
import app.billing2.BillingResponseCode
import app.binding.AppSubscriptionLayoutBinding
import app.purchases.PurchaseState
import app.resources.StringIds
import com.galvidex.base.mvi.FlowObserver
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.textfree.call.fragments.PurchaseFragment
import com.galvidex.textfree.call.navigation.PlayStoreNavigator
import com.galvidex.textfree.call.subscriptions.presentation.AppSubscriptionViewModel
import com.galvidex.textfree.call.subscriptions.presentation.SubscriptionCommand
import com.galvidex.textfree.call.util.extensions.android.linkText
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach

class AppSubscriptionFragment : PurchaseFragment() {

	/**
	 * Set in onCreateView; any observer or listener touching it assumes the view has been inflated
	 * first.
	 */
	private lateinit var appSubscriptionLayoutBinding: AppSubscriptionLayoutBinding
	private lateinit var appSubscriptionViewModel: AppSubscriptionViewModel

	@Inject
	lateinit var viewModelFactory: ViewModelFactory

	@Inject
	lateinit var playStoreNavigator: PlayStoreNavigator

	@Inject
	lateinit var conversationIntentProvider: ConversationIntentProvider

	/**
	 * These PurchaseFragment callbacks only forward to the view model with the current source; if
	 * one runs before onViewCreated assigns the lateinit view model, Kotlin throws
	 * UninitializedPropertyAccessException.
	 */
	override fun onBillingConnected() {
		appSubscriptionViewModel.onPurchaseBack(source)
	}

	override fun onProductsLoaded(failReason: BillingResponseCode) {
		appSubscriptionViewModel.onPurchaseFailed(failReason, source)
	}

	override fun onSubscriptionsUpdated() {
		appSubscriptionViewModel.onPurchaseSuccess(source)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		appSubscriptionLayoutBinding = AppSubscriptionLayoutBinding.inflate(inflater, container, false)
		return appSubscriptionLayoutBinding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The provider is scoped to this fragment, so the same view model instance is returned
		// across configuration changes rather than being rebuilt each time the view is recreated.
		appSubscriptionViewModel = ViewModelProvider(this, viewModelFactory)[AppSubscriptionViewModel::class.java]
		// refreshState is called before the observers attach, so whatever it posts is delivered to
		// them once they observe.
		appSubscriptionViewModel.refreshState()
		setupObservers()
		setupListeners()
		AdsController.registerAdRequestHandler()
	}

	private fun setupObservers() {
		with(appSubscriptionViewModel) {
			// Every observer is bound to viewLifecycleOwner, so it stops when the view is
			// destroyed and does not write into a stale binding.
			purchaseLiveData.observe(viewLifecycleOwner) { startPurchase() }
			purchaseStateLiveData.observe(viewLifecycleOwner) { updateButtonVisibility(it) }
			titleLiveData.observe(viewLifecycleOwner) { appSubscriptionLayoutBinding.appSubscriptionTitle.text = it }
			descriptionLiveData.observe(viewLifecycleOwner) { appSubscriptionLayoutBinding.appSubscriptionText.text = it }
			priceLiveData.observe(viewLifecycleOwner) { appSubscriptionLayoutBinding.appSubscribeLoading.text = it }
			statusTextLiveData.observe(viewLifecycleOwner) { appSubscriptionLayoutBinding.appSubscriptionBoughtStatus.text = it }

			legalInfoLiveData.observe(viewLifecycleOwner) { legalWithLinks ->
				appSubscriptionLayoutBinding.paymentInformation.text = legalWithLinks.text

				// The text is set first, and then each link substring in it is given its own click
				// action through linkText.
				legalWithLinks.linksWithActions.entries.forEach { (link, action) ->
					appSubscriptionLayoutBinding.paymentInformation.linkText(link, linkAction = action)
				}
			}

			termsOfUseLiveData.observe(viewLifecycleOwner) {
				navigationHelper.openLinkInWebView(url = getString(StringIds.end_user_terms))
			}

			privacyPolicyLiveData.observe(viewLifecycleOwner) {
				navigationHelper.openLinkInWebView(url = getString(StringIds.privacy_policy_link))
			}

			manageSubscriptionsLiveData.observe(viewLifecycleOwner) {
				playStoreNavigator.navigateToSubscriptions(activity)
			}

			// All the handling happens inside onEach, so the trailing block passed to FlowObserver
			// is empty.
			FlowObserver(viewLifecycleOwner, commandsFlow.onEach { event ->

				event.consume { command ->
					handleCommand(command)
				}
			}) {}

			FlowObserver(viewLifecycleOwner, loadingFlow.onEach { event ->
				event.consume { showLoading ->
					showLoadingDialog(showLoading)
				}
			}) {}
		}
	}

	private fun handleCommand(command: SubscriptionCommand) {
		when (command) {
			is SubscriptionCommand.StartConversation -> {
				// If the fragment is no longer attached, activity is null and the conversation
				// command is dropped without starting anything.
				activity?.let {
					val conversationIntent = conversationIntentProvider.getConversationIntent(
						context = it,
						contact = command.contact,
					)
					startActivity(conversationIntent)
				}
			}
		}
	}

	private fun showLoadingDialog(show: Boolean) {
		// The progress dialog is non-cancelable so the user cannot dismiss it while loading; it is
		// tagged so the else branch can find and dismiss the same dialog in childFragmentManager.
		if (show) {
			dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
				.setTag(LOADING_DIALOG_TAG)
				.setCancelable(false)
				.showIn(childFragmentManager)
		} else {
			dialogHelper.dismissDialog(childFragmentManager, LOADING_DIALOG_TAG)
		}
	}

	/**
	 * For example, PURCHASED_SYNCED makes the subscribe button INVISIBLE, which keeps its layout
	 * space, and shows the bought status, text and manage button. NOT_PURCHASED and GIFTED share
	 * one branch that shows the button and price and hides the status views. PURCHASE_PENDING
	 * shows the pending status instead.
	 */
	private fun updateButtonVisibility(purchaseState: PurchaseState) {
		when (purchaseState) {
			PurchaseState.PURCHASED_SYNCED -> {
				appSubscriptionLayoutBinding.appSubscribeBtn.visibility = View.INVISIBLE
				appSubscriptionLayoutBinding.appSubscribeLoading.visibility = View.GONE
				appSubscriptionLayoutBinding.appSubscriptionBoughtStatus.visibility = View.VISIBLE
				appSubscriptionLayoutBinding.appSubscriptionText.visibility = View.VISIBLE
				appSubscriptionLayoutBinding.appSubscriptionPendingStatus.visibility = View.GONE
				appSubscriptionLayoutBinding.appSubscriptionManageButton.visibility = View.VISIBLE
				appSubscriptionLayoutBinding.paymentInformation.visibility = View.INVISIBLE
			}
			PurchaseState.NOT_PURCHASED,
			PurchaseState.GIFTED,
			-> {
				appSubscriptionLayoutBinding.appSubscribeBtn.visibility = View.VISIBLE
				appSubscriptionLayoutBinding.appSubscribeLoading.visibility = View.VISIBLE
				appSubscriptionLayoutBinding.appSubscriptionBoughtStatus.visibility = View.GONE
				appSubscriptionLayoutBinding.appSubscriptionText.visibility = View.GONE
				appSubscriptionLayoutBinding.appSubscriptionPendingStatus.visibility = View.GONE
				appSubscriptionLayoutBinding.appSubscriptionManageButton.visibility = View.GONE
				appSubscriptionLayoutBinding.paymentInformation.gravity = Gravity.START
			}
			PurchaseState.PURCHASE_PENDING -> {
				appSubscriptionLayoutBinding.appSubscribeBtn.visibility = View.INVISIBLE
				appSubscriptionLayoutBinding.appSubscribeLoading.visibility = View.VISIBLE
				appSubscriptionLayoutBinding.appSubscriptionBoughtStatus.visibility = View.GONE
				appSubscriptionLayoutBinding.appSubscriptionText.visibility = View.GONE
				appSubscriptionLayoutBinding.appSubscriptionManageButton.visibility = View.GONE
				appSubscriptionLayoutBinding.appSubscriptionPendingStatus.visibility = View.VISIBLE
				appSubscriptionLayoutBinding.paymentInformation.gravity = Gravity.START
			}
		}
	}

	private fun setupListeners() {
		// The tap does not buy directly; it goes through the view model, which decides whether to
		// emit purchaseLiveData.
		appSubscriptionLayoutBinding.appSubscribeBtn.setOnClickListener {
			appSubscriptionViewModel.onPurchaseStarted(source)
		}

		appSubscriptionLayoutBinding.appSubscriptionManageButton.setOnClickListener {
			appSubscriptionViewModel.onManageSubscriptionsClicked()
		}
	}

	/**
	 * Intentionally empty, because all view setup is done in onViewCreated.
	 */
	override fun setupViews() {
	}

	/**
	 * Called by PurchaseFragment; the refresh is routed through the view model as a purchase
	 * request tagged with source.
	 */
	override fun refreshPurchaseState() {
		appSubscriptionViewModel.onPurchaseRequested(source)
	}

	companion object {
		/**
		 * The same tag is used for both showing and dismissing, so the two calls must keep
		 * matching values.
		 */
		const val LOADING_DIALOG_TAG = "loading_dialog"
	}
}
