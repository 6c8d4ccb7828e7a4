/*
 * Drives the verification code paywall on top of the shared Braze purchase view model, adding
 * analytics for this screen and one-shot commands for the fragment. After the fragment creates the
 * view model, it calls onNewIntent, which stores the contact event the screen was started from and
 * logs it as the source. Purchase callbacks log aborted, failed or successful events. onRetry also
 * emits ShowLoading, and onReset later emits OpenConversation for the stored contact when the
 * feature flag is on. Commands pass through a one-slot shared flow exposed as LiveData.
 */
package com.galvidex.textfree.call.verificationcode.purchase.presentation

import app.analytics2.TrackingRegistry
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResponseCode
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.braze.purchase.PurchaseInAppMessageHandler
import com.galvidex.common.dynamic.presentation.BrazePurchaseViewModel
import com.galvidex.common.dynamic.presentation.BrazePurchaseViewState
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.billing.PingerBillingClient
import events.AnalyticsEvent
import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.deeplink.DirectLinkHandler
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.providers.UriProvider
import com.galvidex.utilities.time.SystemTimeProvider
import features.FeatureFlag2
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.Logger2
import javax.inject.Inject

class BrazeVerificationCodeViewModel @Inject constructor(
    purchaseInAppMessageHandler: PurchaseInAppMessageHandler,
    uriProvider: UriProvider,
    phoneNumberValidator: PhoneNumberValidator,
    stringToEnumConverter: StringToEnumConverter,
    directDeepLinkHandler: DirectLinkHandler,
    service: TFService,
    private val purchaseLogger: BrazeVerificationCodePurchaseLogger,
    systemTimeProvider: SystemTimeProvider,
    linkMaster: LinkMaster,
    application: Application,
    pingerBillingClient: PingerBillingClient,
    private val servicesPreferences: ClassOfServicesPreferences,
    private val analyticsWrapper: AnalyticsWrapper
) : BrazePurchaseViewModel(
    purchaseInAppMessageHandler,
    uriProvider,
    phoneNumberValidator,
    stringToEnumConverter,
    directDeepLinkHandler,
    service,
    purchaseLogger,
    systemTimeProvider,
    linkMaster,
    application,
    pingerBillingClient
) {

    /**
     * Replay of 1 with no extra buffer and DROP_OLDEST means tryEmit always succeeds and only the
     * newest command is kept, so a collector that attaches late still receives it.
     */
    private val _commands =
        MutableSharedFlow<ConsumableValue<VerificationCodeCommand>>(1, 0, BufferOverflow.DROP_OLDEST)
    /**
     * Each read builds a new LiveData over the same flow; the fragment unwraps values with
     * consume.
     */
    val commands: LiveData<ConsumableValue<VerificationCodeCommand>>
        get() = _commands.asLiveData(viewModelScope.coroutineContext)
    private var startedFrom: AnalyticsEvent.ContactEvent? = null

    private fun handleStart(intent: ViewModelIntent.ViewModelCreated) {
        startedFrom = intent.startedFrom
        purchaseLogger.logStart(intent.startedFrom)
    }

    override fun onDismiss() {
        super.onDismiss()
        purchaseLogger.logBack()
    }

    override fun onReset() {
        super.onReset()
        // Copied into a local so the null check smart-casts the mutable property.
        val startedFrom = startedFrom
        if (startedFrom != null && servicesPreferences.isFeatureEnabled(FeatureFlag2.VERIFICATION_CODE)) {
            _commands.tryEmit(ConsumableValue(VerificationCodeCommand.OpenConversation(startedFrom.contact)))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back is logged only for the Native and Braze states. Other states log nothing here.
        if (state.value == BrazePurchaseViewState.Native || state.value is BrazePurchaseViewState.Braze) {
            purchaseLogger.logBack()
        }
    }

    override fun openDeeplink(url: String) {
        // Deep links are ignored on this screen.
    }

    /**
     * Only USER_CANCELED counts as aborted; every other code, including null, is logged as a
     * failure.
     */
    override fun onPurchase(responseCode: BillingResponseCode?) {
        if (responseCode == BillingResponseCode.USER_CANCELED) {
            analyticsWrapper.eventBuilder(
                TrackingRegistry.eventNames.PURCHASE_ABORTED_VERIFICATION_CODE_CLIENT,
                Braze
            ).log()
        } else {
            analyticsWrapper.eventBuilder(
                TrackingRegistry.eventNames.PURCHASE_FAILED_VERIFICATION_CODE_CLIENT,
                Braze
            ).log()
        }
    }

    /**
     * Logs the subscribed result and the successful purchase event, then shows a blocking progress
     * dialog via ShowLoading. The fragment dismisses that dialog when OpenConversation arrives.
     */
    override fun onRetry() {
        purchaseLogger.logSubscribed()
        analyticsWrapper.eventBuilder(TrackingRegistry.eventNames.PURCHASE_SUCCESSFUL_VERIFICATION_CODE_CLIENT, Braze).log()
        _commands.tryEmit(ConsumableValue(VerificationCodeCommand.ShowLoading))
    }

    /**
     * Called from the fragment's createViewModel; each call overwrites startedFrom and logs the
     * source again.
     */
    fun onNewIntent(intent: ViewModelIntent.ViewModelCreated) {
        Logger2.log("New intent received: $intent")
        handleStart(intent)
    }

}
