/*
 * Turns a purchase request for a SKU into a stream of one-shot UI actions. onPurchaseStarted looks
 * up the product, asks CanStartPurchase whether buying may begin, emits StartPurchase, then keeps
 * collecting store purchase updates on the IO dispatcher. Exceptions from that path are mapped to
 * specific error actions, and purchase outcomes are optionally sent to analytics. Every action is
 * wrapped in ConsumableValue and goes out through one shared flow.
 */
package com.galvidex.textfree.call.purchases.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResponseCode
import app.billing2.PurchaseResult
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType
import com.galvidex.base.util.ConsumableValue
import com.galvidex.billing.store.PingerStore
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.ProductDao
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.purchases.domain.usecases.CanStartPurchase
import errors.LocationErrorReason
import errors.LocationException
import errors.StoreProductValidException
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.analytics2.TrackingRegistry

internal class PopupPurchaseViewModel @Inject constructor(
    private val canStartPurchase: CanStartPurchase,
    private val billingClient: PingerBillingClient,
    private val pingerStore: PingerStore,
    private val productDao: ProductDao,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val analytics: AnalyticsLogger2
) : ViewModel() {

    /**
     * Replay of one lets a collector that subscribes late still receive the most recent action.
     * DROP_LATEST means emit never suspends: if a slow collector leaves the buffer full, the new
     * action is discarded.
     */
    private val eventFlow = MutableSharedFlow<ConsumableValue<PurchaseAction>>(1, onBufferOverflow = BufferOverflow.DROP_LATEST)

    val events: Flow<ConsumableValue<PurchaseAction>> get() = eventFlow

    fun onPurchaseStarted(sku: String, shouldLogPurchaseEvents: Boolean) {
        viewModelScope.launch {
            // A missing product ends the request with ProductNotAvailable before any purchase
            // check runs.
            val product = productDao.getProductBySku(sku)
            if (product == null) {
                eventFlow.emit(ConsumableValue(PurchaseAction.ProductNotAvailable))
                return@launch
            }

            try {
                // The check may throw LocationException or StoreProductValidException, caught
                // below. Exceptions thrown while collecting updates land in the same handlers.
                if (canStartPurchase(product)) {
                    eventFlow.emit(ConsumableValue(PurchaseAction.StartPurchase(product)))
                } else {
                    eventFlow.emit(ConsumableValue(PurchaseAction.HandleInvalidProduct))
                    // A rejected product also disposes the billing client. The return skips
                    // collecting purchase updates.
                    billingClient.dispose()
                    return@launch
                }

                withContext(dispatcherProvider.ioDispatcher) {
                    // This collection suspends the coroutine until the update flow ends or
                    // viewModelScope is cancelled. Each update emits FinishPurchaseWithSuccess.
                    // The update's outcome is examined only for analytics, and only when
                    // shouldLogPurchaseEvents is true.
                    pingerStore.purchaseUpdates.collect { purchaseResult ->
                        eventFlow.emit(ConsumableValue(PurchaseAction.FinishPurchaseWithSuccess))

                        if (shouldLogPurchaseEvents) {
                            handlePurchaseResult(purchaseResult)
                        }
                    }
                }
            } catch (e: LocationException) {
                emitCanStartPurchaseError(e)
            } catch (e: StoreProductValidException) {
                eventFlow.emit(ConsumableValue(PurchaseAction.HandleIsStoreProductValidError(e)))
            }
        }
    }

    /**
     * PURCHASE_FAILED_CLIENT is logged for every reason, including ones that map to no action.
     */
    private suspend fun emitCanStartPurchaseError(canStartPurchaseError: LocationException) {

        analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.PURCHASE_FAILED_CLIENT)

        when (canStartPurchaseError.reason) {
            // resultCode is passed through as is and may be null, matching the Int? field of
            // HandleGPSUnavailable.
            LocationErrorReason.GPS_UNAVAILABLE -> eventFlow.emit(ConsumableValue(PurchaseAction.HandleGPSUnavailable(
                canStartPurchaseError.resultCode)))
            LocationErrorReason.NO_INTERNET_CONNECTION -> eventFlow.emit(ConsumableValue(PurchaseAction.HandleNoInternetConnection))
            LocationErrorReason.NO_GOOGLE_ACCOUNT -> eventFlow.emit(ConsumableValue(PurchaseAction.HandleGoogleAccountNeededError))
            else -> {/* no action */
            }
        }
    }

    /**
     * A Failure with USER_CANCELED logs an abort. Any other Failure logs a failure. Any result
     * that is not a Failure logs a success.
     */
    private fun handlePurchaseResult(purchaseResult: PurchaseResult) {
        if (purchaseResult is PurchaseResult.Failure) {
            if (purchaseResult.reason == BillingResponseCode.USER_CANCELED) {
                analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.PURCHASE_ABORTED_CLIENT)
            } else {
                analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.PURCHASE_FAILED_CLIENT)
            }
        } else {
            analytics.logEvent(AnalyticType.MARKETING, TrackingRegistry.eventNames.PURCHASE_SUCCESSFUL_CLIENT)
        }
    }

    /**
     * These are the actions the UI receives through events. Each one is wrapped in ConsumableValue
     * when it is emitted.
     */
    internal sealed class PurchaseAction {
        data object ProductNotAvailable : PurchaseAction()
        data object HandleInvalidProduct : PurchaseAction()
        data object HandleNoInternetConnection : PurchaseAction()
        data class HandleGPSUnavailable(val errorCode: Int?) : PurchaseAction()
        data object HandleGoogleAccountNeededError : PurchaseAction()
        /**
         * This carries the caught exception itself, so the receiver can inspect it.
         */
        data class HandleIsStoreProductValidError(val isStoreProductValidError: StoreProductValidException) : PurchaseAction()
        data class StartPurchase(val product: BillingProduct2) : PurchaseAction()
        data object FinishPurchaseWithSuccess : PurchaseAction()
    }
}
