/*
 * Runs a purchase screen that waits for an in-app message from Braze and falls back to a native
 * paywall. The screen sends BrazePurchaseIntent values to handleIntent, which updates the state
 * flow or emits one-shot side effects, and the UI observes both as LiveData. State starts at
 * Loading. A BrazeDismissed intent received while Loading moves it to Dismissed and starts
 * loadBraze, which sets Braze when a message arrives or Native when the wait is cancelled.
 * Subclasses supply the deeplink, purchase and retry behaviour.
 */
package com.galvidex.common.dynamic.presentation

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResponseCode
import app.paywall.analytics.BasePaywallLogger
import app.resources.StringIds
import com.galvidex.common.braze.purchase.PurchaseInAppMessageHandler
import com.galvidex.base.util.ConsumableValue
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.beans.InfoBarText
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.TextActionSource
import com.galvidex.textfree.call.util.deeplink.DirectLinkHandler
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.providers.UriProvider
import com.galvidex.utilities.time.SystemTimeProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger2

abstract class BrazePurchaseViewModel(
    private val purchaseInAppMessageHandler: PurchaseInAppMessageHandler,
    private val uriProvider: UriProvider,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val stringToEnumConverter: StringToEnumConverter,
    private val directDeepLinkHandler: DirectLinkHandler,
    private val service: TFService,
    private val brazePurchaseLogger: BasePaywallLogger,
    private val systemTimeProvider: SystemTimeProvider,
    private val linkMaster: LinkMaster,
    application: Application,
    private val pingerBillingClient: PingerBillingClient
) : AndroidViewModel(application) {

    /**
     * Set by SelectProduct intents, and by canOpenInBraze when a TextActionSource link resolves to
     * a product.
     */
    private var selectedProduct: BillingProduct2? = null
    /**
     * Holds the time in ms recorded by a Resume intent. Zero means no interval is running, so
     * logTimeSpent skips logging.
     */
    private var pausedAt: Long = 0

    protected val state = MutableStateFlow<BrazePurchaseViewState>(
        BrazePurchaseViewState.Loading
    )

    /**
     * With replay 1 and DROP_OLDEST, tryEmit always succeeds. A newer effect replaces one that has
     * not been collected, and a new collector receives the latest effect.
     */
    protected val sideEffects = MutableSharedFlow<ConsumableValue<BrazePurchaseSideEffect>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * The getter builds a new LiveData on each access, and each one replays the last side effect.
     */
    val sideEffectsLiveData get() = sideEffects.asLiveData(viewModelScope.coroutineContext)

    val stateLiveData get() = state.asLiveData()

    private fun showNativePurchase() {
        state.value = BrazePurchaseViewState.Native
    }

    /**
     * Only Loading reacts, so a dismissal in any other state never restarts loading.
     */
    private fun onBrazeDismissed() {
        if (state.value is BrazePurchaseViewState.Loading) {
            state.value = BrazePurchaseViewState.Dismissed
            loadBraze()
        }
    }

    /**
     * For example, if Resume was recorded at 10000 and Pause arrives at 25000 while Native, it
     * logs a native duration of 15000. Loading and Dismissed log nothing but still clear pausedAt.
     */
    private fun logTimeSpent() {
        if (pausedAt > 0) {
            when (state.value) {
                is BrazePurchaseViewState.Native -> {
                    brazePurchaseLogger.logNativeScreenDuration(systemTimeProvider.currentTimeMillis() - pausedAt)
                }

                is BrazePurchaseViewState.Braze -> {
                    brazePurchaseLogger.logBrazeScreenDuration(systemTimeProvider.currentTimeMillis() - pausedAt)
                }

                else -> Unit
            }
            // Cleared so that a second Pause without a Resume does not log the same interval
            // again.
            pausedAt = 0L
        }
    }

    private fun recordResumeTime() {
        pausedAt = systemTimeProvider.currentTimeMillis()
    }

    /**
     * A deep link either opens, through openDeeplink and an OpenDeeplink effect, or shows the
     * unable_to_handle_deeplink message. Any other url opens in a web view.
     */
    private fun handleUrlClick(intent: BrazePurchaseIntent.UrlClick) {
        val rawUrl = intent.url

        when (linkMaster.isDeepLink(rawUrl)) {
            true -> {
                val uri = uriProvider.parse(rawUrl)
                if (canOpenInBraze(uri)) {
                    // The subclass handles the link before the effect is emitted.
                    openDeeplink(rawUrl)
                    sideEffects.tryEmit(ConsumableValue(BrazePurchaseSideEffect.OpenDeeplink(rawUrl)))
                } else {
                    sideEffects.tryEmit(ConsumableValue(BrazePurchaseSideEffect.ShowMessage(StringIds.unable_to_handle_deeplink)))
                }
            }

            false -> sideEffects.tryEmit(ConsumableValue(BrazePurchaseSideEffect.OpenWebViewLink(rawUrl)))
        }
    }

    /**
     * The cast below requires the state to be Braze and throws otherwise. The early return already
     * answers false for unresolved links, links that need no login, and users who are not signed
     * in.
     */
    private fun canOpenInBraze(uri: Uri): Boolean {
        val resolvedLink = linkMaster.resolveLink(
            phoneNumberValidator = phoneNumberValidator,
            inputUri = uri,
            stringToEnumConverter = stringToEnumConverter,
            application = getApplication<Application>()
        )

        // A null resolvedLink makes the comparison false != true, so it also returns false.
        if (resolvedLink?.hasToBeLoggedIn() != true || service.isSignedIn.not()) {
            return false
        }

        return with(state.value as BrazePurchaseViewState.Braze) {
            when (resolvedLink) {
                is TextActionSource -> {
                    // If the message may be dismissed, the answer is true at once. Otherwise the
                    // link must yield a product, which is stored in selectedProduct as it is
                    // checked.
                    !iInAppMessageBraze.notDismiss || run {
                        selectedProduct = directDeepLinkHandler.handleLink(resolvedLink)
                        selectedProduct != null
                    }
                }

                is InfoBarText -> !iInAppMessageBraze.notDismiss
                else -> false
            }
        }
    }

    /**
     * Only a CancellationException from the wait switches to Native. Otherwise the arrived message
     * moves the state to Braze, and then its impression and screen view are logged.
     */
    private fun loadBraze() {
        viewModelScope.launch {
            try {
                Logger2.info("Await braze message")
                val message = purchaseInAppMessageHandler.awaitForMessage {
                    brazePurchaseLogger.trackScreenView()
                }
                Logger2.info("Braze message arrived, showing braze")
                state.value = BrazePurchaseViewState.Braze(message)
                message.brazeMessage.logImpression()
                brazePurchaseLogger.logBrazePaywallScreenViewed()
            } catch (cancellationException: CancellationException) {
                Logger2.info("Braze message did not arrive, showing native")
                state.value = BrazePurchaseViewState.Native
            }
        }
    }

    abstract fun openDeeplink(rawUrl: String)

    protected open fun onDismiss() {
        sideEffects.tryEmit(ConsumableValue(BrazePurchaseSideEffect.Dismiss))
    }

    /**
     * Receives pingerBillingClient.purchases as read when the Purchase2 intent arrives.
     */
    protected abstract fun onPurchase(purchase: BillingResponseCode?)

    protected abstract fun onRetry()

    protected open fun onReset() {}

    /**
     * In Loading or Dismissed, Back emits no effect.
     */
    protected open fun onBackPressed() {
        when (state.value) {
            is BrazePurchaseViewState.Native -> sideEffects.tryEmit(ConsumableValue(BrazePurchaseSideEffect.CloseNative))
            is BrazePurchaseViewState.Braze -> sideEffects.tryEmit(ConsumableValue(BrazePurchaseSideEffect.CloseBraze))
            is BrazePurchaseViewState.Dismissed -> /* do nothing */ Unit
            is BrazePurchaseViewState.Loading -> /* do nothing */ Unit
        }
    }

    /**
     * Single entry point for screen events. Each intent is logged before dispatch.
     */
    fun handleIntent(intent: BrazePurchaseIntent) {
        Logger2.info("New intent received: $intent")
        // Pause logs the time spent since the last Resume, and SelectProduct overwrites any
        // product chosen by a deeplink.
        when (intent) {
            is BrazePurchaseIntent.BrazeDismissed -> onBrazeDismissed()

            is BrazePurchaseIntent.UrlClick -> handleUrlClick(intent)

            is BrazePurchaseIntent.Close -> onDismiss()

            is BrazePurchaseIntent.Back -> onBackPressed()

            is BrazePurchaseIntent.Purchase2 -> onPurchase(pingerBillingClient.purchases)

            is BrazePurchaseIntent.Retry -> onRetry()

            is BrazePurchaseIntent.Pause -> logTimeSpent()

            is BrazePurchaseIntent.Resume -> recordResumeTime()

            is BrazePurchaseIntent.Reset -> onReset()

            is BrazePurchaseIntent.NativeFallback -> showNativePurchase()

            is BrazePurchaseIntent.SelectProduct -> selectedProduct = intent.product
        }
    }
}
