/*
 * Runs a short-lived purchase screen. onCreate injects dependencies, reads the SKU and a logging
 * flag from the intent, and hands them to PopupPurchaseViewModel. The view model replies through
 * its events stream, and handleCommand routes each PurchaseAction to a purchase start, a finish or
 * a dialog. Each dialog this class builds finishes the activity when dismissed, so the screen
 * lasts only as long as the flow and its final message. The Toothpick scope opened in onCreate is
 * closed in onDestroy.
 */
package com.galvidex.textfree.call.purchases.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ads2.AdsController
import app.resources.StringIds
import app.resources2.ResStyle
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.base.ui.dialog.OnDismissListener
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback
import com.galvidex.textfree.call.purchases.presentation.PopupPurchaseViewModel.PurchaseAction
import com.galvidex.textfree.call.util.googleplayservices.GoogleApiAvailabilityProvider
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import toothpick.Toothpick
import toothpick.ktp.KTP

/**
 * Lightweight Activity that starts the purchase of the product SKU passed in its intent
 * and shows the result and error dialogs of the purchase flow.
 */
class PopupPurchaseActivity : AppCompatActivity() {

    /**
     * The two extras are the intent keys read in onCreate, and REQUEST_CODE_GPS is the request
     * code handed to the Google Play services error dialog.
     */
    companion object {
        private const val EXTRA_PRODUCT_SKU = "product_sku"
        private const val EXTRA_SHOULD_LOG_PURCHASE_EVENTS = "should_log_purchase_events"
        private const val REQUEST_CODE_GPS = 15013
    }

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var googleApiAvailabilityProvider: GoogleApiAvailabilityProvider

    @Inject
    lateinit var isStoreProductValidDialogInfoProvider: IsStoreProductValidDialogInfoProvider

    @Inject
    lateinit var navigationHelper: NavigationHelper

    @Inject
    lateinit var pingerLogger: PingerLogger

    @Inject
    lateinit var startPurchaseUseCase: PurchaseDialogCallback

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Lazy so the factory is read only after onCreate has injected it, because touching viewModel
     * before injection would hit an uninitialized lateinit.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(PopupPurchaseViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opens a scope for this activity under the application scope and fills the @Inject
        // fields. It must run before viewModel is first used below.
        KTP.openScopes(this, Toothpick.openScopes(application, this)).inject(this)

        // A missing extras bundle and a missing key both yield an empty string, which takes the
        // not-available branch.
        val sku = intent?.extras?.getString(EXTRA_PRODUCT_SKU).orEmpty()
        if (sku.isNotEmpty()) {
            lifecycleScope.launch {
                // Collection runs only while the activity is at least STARTED and restarts when it
                // returns there, so dialogs are never shown into a stopped activity's fragment
                // manager.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.events.collect {
                        it.consume { command -> handleCommand(command) }
                    }
                }
            }

            AdsController.registerAdRequestHandler()

            // Start purchasing the item specified by the SKU!
            val shouldLogPurchaseEvents =
                intent?.extras?.getBoolean(EXTRA_SHOULD_LOG_PURCHASE_EVENTS) ?: true
            viewModel.onPurchaseStarted(sku, shouldLogPurchaseEvents)
        } else {
            // The view model is never created on this path, so no events are collected and no
            // purchase starts.
            showProductNotAvailableMessage()
            finish()
        }
    }

    override fun onDestroy() {
        KTP.closeScope(this)
        super.onDestroy()
    }

    private fun handleCommand(action: PurchaseAction) {
        when (action) {
            PurchaseAction.FinishPurchaseWithSuccess -> onPurchaseCompleted()
            is PurchaseAction.StartPurchase -> startPurchase(action)
            PurchaseAction.HandleInvalidProduct -> showStoreProductInvalidDialog()
            is PurchaseAction.HandleIsStoreProductValidError -> showStoreProductInvalidDialogWithError(action)
            PurchaseAction.ProductNotAvailable -> showProductNotAvailableMessage()
            is PurchaseAction.HandleGPSUnavailable -> showGoogleApiErrorDialog(action)
            PurchaseAction.HandleNoInternetConnection -> showNetworkErrorMessage()
            PurchaseAction.HandleGoogleAccountNeededError -> showGoogleAccountNeeded()
        }
    }

    private fun onPurchaseCompleted() {
        // Runs any queued fragment transactions synchronously before the subscription flag is
        // stored and the activity closes.
        supportFragmentManager.executePendingTransactions()
        userPreferences.setCancelableSubscriptionStarted(true)
        finish()
    }

    private fun showGoogleApiErrorDialog(action: PurchaseAction.HandleGPSUnavailable) {
        val googleApiAvailability = googleApiAvailabilityProvider.getGoogleApiAvailability()
        // A null errorCode becomes 0. getErrorDialog returns null for codes that have no
        // resolution dialog, and in that case nothing is shown and no dismiss listener is
        // attached.
        googleApiAvailability.getErrorDialog(
            this, action.errorCode ?: 0, REQUEST_CODE_GPS
        )?.apply {
            setOnDismissListener { finish() }
        }?.show()
    }

    private fun showGoogleAccountNeeded() {
        val errorMessage = getString(StringIds.google_account_needed)
        showErrorMessage(errorMessage)
    }

    private fun showStoreProductInvalidDialog() {
        val dialogInfo: DialogInfo =
            isStoreProductValidDialogInfoProvider.createDefaultDialogInfo()
        showDialog(dialogInfo)
    }

    private fun showStoreProductInvalidDialogWithError(
        action: PurchaseAction.HandleIsStoreProductValidError
    ) {
        val dialogInfo: DialogInfo =
            isStoreProductValidDialogInfoProvider.createErrorDialogInfo(action.isStoreProductValidError)
        showDialog(dialogInfo)
    }

    private fun showNetworkErrorMessage() {
        val message = getString(StringIds.purchases_network_error_message)
        showErrorMessage(message)
    }

    private fun showProductNotAvailableMessage() {
        val message = getString(StringIds.error_product_not_available)
        showErrorMessage(message)
    }

    private fun startPurchase(action: PurchaseAction.StartPurchase) {
        startPurchaseUseCase.onPurchaseRequested(this, action.product)
    }

    private fun showDialog(dialogInfo: DialogInfo) {
        // The positive slot is given the provider's contact-support label (negativeButtonText),
        // and tapping it opens an email whose subject is the dialog message.
        val pingerAlertDialog = dialogHelper.createDialogFromInfo(dialogInfo)
            .setTheme(ResStyle.AlertDialogCustom)
            .setPositiveButtonAction(dialogInfo.negativeButtonText) {
                openContactSupport(dialogInfo.message)
            }.setOnDismissListener(object : OnDismissListener {
                override fun onDismiss(dialogFragment: DialogFragment) {
                    finish()
                }
            })
        // Dismissing by any means runs the listener above, which ends the activity.
        pingerAlertDialog.showIn(supportFragmentManager)
    }

    private fun showErrorMessage(errorMessage: String) {
        // Generic single-button error dialog used by the network, Google-account and not-available
        // paths, and it also finishes the activity on dismiss.
        dialogHelper.createAlertDialog()
            .setTheme(ResStyle.AlertDialogCustom)
            .setMessage(errorMessage)
            .setPositiveButton(StringIds.button_ok)
            .setOnDismissListener(object : OnDismissListener {
                override fun onDismiss(dialogFragment: DialogFragment) {
                    finish()
                }
            })
            .showIn(supportFragmentManager)
    }

    private fun openContactSupport(subject: String?) {
        pingerLogger.logInfo("Contact us tapped")
        // No recipient is passed, and the subject is the dialog message, so for the error variant
        // the email carries the store error code.
        navigationHelper.sendEmail(this, null, subject)
    }

}
