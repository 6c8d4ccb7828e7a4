/*
 * Hosts the verification code paywall on the shared Braze purchase fragment. onCreate reads the
 * product SKU and source event from the arguments, createViewModel hands that source to the view
 * model, and onViewCreated observes the view model's commands. ShowLoading opens a non-cancelable
 * progress dialog tagged TAG_LOADING_DIALOG. OpenConversation dismisses that dialog by its tag
 * before starting the conversation screen. Showing a Braze in-app message hides the activity
 * toolbar and turns off useActivityToolbar.
 */
package com.galvidex.textfree.call.verificationcode.purchase.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.galvidex.base.component.PingerBaseActivity
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.common.dynamic.presentation.BrazePurchaseViewState
import com.galvidex.common.dynamic.view.BrazePurchaseFragment
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.ProductCatalog
import com.galvidex.textfree.call.purchase.TextfreePurchaseActivity
import events.AnalyticsEvent
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.verificationcode.purchase.presentation.BrazeVerificationCodeViewModel
import com.galvidex.textfree.call.verificationcode.purchase.presentation.VerificationCodeCommand
import com.galvidex.textfree.call.verificationcode.purchase.presentation.ViewModelIntent
import logging.Logger2
import javax.inject.Inject

/**
 * Fragment class that will be used for the braze verification code purchase screen.
 *
 */
class BrazeVerificationCodePurchaseFragment : BrazePurchaseFragment<BrazeVerificationCodeViewModel>() {

    @Inject
    lateinit var conversationIntentProvider: ConversationIntentProvider

    @Inject
    lateinit var dialogHelper: DialogHelper

    private var selectedProduct: BillingProduct2? = null
    private var source: AnalyticsEvent.ContactEvent? = null
    /**
     * Starts true and only ever becomes false, in hideToolbar.
     */
    private var showActivityToolbar = true

    override val useActivityToolbar: Boolean
        get() = showActivityToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // create() sets no arguments, so a fragment built by it takes the run branch and keeps
        // both fields null.
        arguments?.let { args ->
            val sku = args.getString(PRODUCT_SKU)
            selectedProduct = ProductCatalog.fromSku(sku)
            // When arguments exist, SOURCE must hold a ContactEvent; the non-null cast throws
            // otherwise.
            source = args.get(SOURCE) as AnalyticsEvent.ContactEvent
        } ?: run {
            selectedProduct = null
            source = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops command handling once the view is destroyed,
        // while the view model keeps the last command.
        viewModel.commands.observe(viewLifecycleOwner) { event ->
            event.consume { command -> handleCommand(command) }
        }
    }

    /**
     * When the host is TextfreePurchaseActivity, hiding the progress bar also switches that
     * activity to the native purchase flow.
     */
    override fun hideProgressBar() {
        super.hideProgressBar()
        (activity as? TextfreePurchaseActivity)?.forceNativePurchase()
    }

    private fun handleCommand(command: VerificationCodeCommand) {
        Logger2.log("Handling command: $command")
        when (command) {
            is VerificationCodeCommand.OpenConversation -> openConversation(command)
            is VerificationCodeCommand.ShowLoading -> showLoadingDialog()
        }
    }

    /**
     * The dialog is looked up in childFragmentManager, where showLoadingDialog placed it, and
     * dismissAllowingStateLoss lets this run even after state is saved. If there is no activity,
     * no conversation is started.
     */
    private fun openConversation(command: VerificationCodeCommand.OpenConversation) {
        (childFragmentManager.findFragmentByTag(TAG_LOADING_DIALOG) as? DialogFragment)?.dismissAllowingStateLoss()
        activity?.let {
            startActivity(
                conversationIntentProvider.createConversationIntent(
                    it,
                    command.contact
                )
            )
        }
    }

    private fun showLoadingDialog() {
        dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
            .setTag(TAG_LOADING_DIALOG)
            .setCancelable(false)
            .showIn(childFragmentManager)
    }

    /**
     * The close action does nothing on this screen.
     */
    override fun handleCloseAction() {}
    /**
     * ViewModelProvider returns the existing instance for this fragment if there is one, so every
     * call re-sends the current source and logs it again.
     */
    override fun createViewModel(): BrazeVerificationCodeViewModel {
        val viewModel =
            ViewModelProvider(this, viewModelFactory).get(BrazeVerificationCodeViewModel::class.java)
        viewModel.onNewIntent(ViewModelIntent.ViewModelCreated(source))
        return viewModel
    }

    override fun showInAppMessage(viewState: BrazePurchaseViewState.Braze) {
        super.showInAppMessage(viewState)
        hideToolbar()
    }

    private fun hideToolbar() {
        (activity as? PingerBaseActivity)?.run {
            setToolbarVisibility(View.GONE)
        }
        showActivityToolbar = false
    }

    companion object {
        private const val PRODUCT_SKU = "product_sku"
        private const val SOURCE = "source"
        private const val TAG_LOADING_DIALOG = "TAG_LOADING_DIALOG"

        fun create(): BrazeVerificationCodePurchaseFragment {
            return BrazeVerificationCodePurchaseFragment()
        }
    }
}
