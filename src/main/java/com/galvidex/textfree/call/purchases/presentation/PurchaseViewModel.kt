/*
 * Runs the purchase screen's purchase flow and exposes its state as LiveData. purchaseProduct and
 * purchaseProductAndRefresh check their inputs, then handlePurchase launches a coroutine that
 * shows loading and asks CanStartPurchase. It then posts START_PURCHASE, a dialog, or an error
 * code, and finally clears loading. Contact-us and settings clicks post their events straight
 * away.
 */
package com.galvidex.textfree.call.purchases.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.purchases.domain.usecases.CanStartPurchase
import errors.LocationErrorReason
import errors.LocationException
import errors.StoreProductValidException
import livedata.SingleLiveEvent
import kotlinx.coroutines.launch
import javax.inject.Inject

internal class PurchaseViewModel @Inject constructor(
    private val canStartPurchase: CanStartPurchase,
    private val stringProvider: StringProvider,
    private val pingerBillingClient: PingerBillingClient,
    private val isStoreProductValidDialogInfoProvider: IsStoreProductValidDialogInfoProvider
) : ViewModel() {
    private val _dialog = MutableLiveData<DialogInfo>()
    private val _loading = MutableLiveData<Boolean>()
    private val _errorCode = MutableLiveData<Int>()
    private val _refreshRequested = MutableLiveData<Boolean>()

    /**
     * Only purchase events use SingleLiveEvent. Contact-us and settings events are plain
     * MutableLiveData, which keeps its last value and delivers it to any observer that attaches
     * later.
     */
    private val _purchaseEvents = SingleLiveEvent<PurchaseEvent>()
    private val _contactUsEvents = MutableLiveData<PurchaseEvent>()
    private val _settingsEvents = MutableLiveData<PurchaseEvent>()

    val dialog: LiveData<DialogInfo> = _dialog
    val errorCode: LiveData<Int> = _errorCode
    val loading: LiveData<Boolean> = _loading
    val settingsEvents: LiveData<PurchaseEvent> = _settingsEvents
    val contactUsEvents: LiveData<PurchaseEvent> = _contactUsEvents
    val purchaseEvents: LiveData<PurchaseEvent> = _purchaseEvents
    val refreshRequested: LiveData<Boolean> = _refreshRequested

    fun onContactUsClicked() {
        _contactUsEvents.value = PurchaseEvent.CONTACT_US
    }

    /**
     * Does nothing at all when canPurchase is false or product is null: no loading, dialog or
     * event is shown.
     */
    fun purchaseProduct(product: BillingProduct?, canPurchase: Boolean) {
        if (canPurchase && product != null) {
            handlePurchase(product) {}
        }
    }

    /**
     * Takes the same checks as purchaseProduct but in the opposite parameter order.
     * refreshRequested is set only when CanStartPurchase returns true.
     */
    fun purchaseProductAndRefresh(canPurchase: Boolean, product: BillingProduct?) {
        if (canPurchase && product != null) {
            handlePurchase(product) { _refreshRequested.value = true }
        }
    }

    fun onOpenNativeSettingsClicked() {
        _settingsEvents.value = PurchaseEvent.OPEN_NATIVE_SETTINGS
    }

    private fun createNoInternetDialog(): DialogInfo =
        DialogInfo(
            message = stringProvider.getString(StringIds.purchases_network_error_message),
            title = stringProvider.getString(StringIds.purchases_network_error_title),
            positiveButtonText = stringProvider.getString(StringIds.button_ok),
            tag = "no_internet_dialog",
        )

    /**
     * submitEvent runs before START_PURCHASE is posted, so observers of refreshRequested see true
     * before the purchase event fires.
     */
    private fun handlePurchase(
        product: BillingProduct,
        submitEvent: () -> Unit
    ) {
        // viewModelScope runs on the main dispatcher, so setting the LiveData values directly is
        // allowed. The coroutine is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            _loading.value = true

            try {
                val canPurchase = canStartPurchase(product)
                if (canPurchase) {
                    submitEvent()
                    _purchaseEvents.value = PurchaseEvent.START_PURCHASE
                } else {
                    // The product can't be bought: explain why and release the billing client.
                    _dialog.value = isStoreProductValidDialogInfoProvider.createDefaultDialogInfo()
                    // The dialog is posted before dispose, so the explanation reaches observers
                    // even though the billing client is then released.
                    pingerBillingClient.dispose()
                }
            } catch (locationException: LocationException) {
                mapBillingError(locationException)
            } catch (validError: StoreProductValidException) {
                _dialog.value = isStoreProductValidDialogInfoProvider.createErrorDialogInfo(validError)
            }
            // Reached after success and after either caught exception, so loading ends in all
            // three of those cases.
            _loading.value = false
        }
    }

    /**
     * Turns a LocationException reason into UI state. GPS_UNAVAILABLE posts an error code only
     * when resultCode is non-null. A missing connection or a missing Google account posts a
     * dialog, and every other reason is ignored.
     */
    private fun mapBillingError(locationException: LocationException) {
        when (locationException.reason) {
            LocationErrorReason.GPS_UNAVAILABLE -> {
                locationException.resultCode?.let {
                    _errorCode.value = it.toInt()
                }
            }
            LocationErrorReason.NO_INTERNET_CONNECTION -> {
                _dialog.value = createNoInternetDialog()
            }
            LocationErrorReason.NO_GOOGLE_ACCOUNT -> {
                // This dialog has both positive and negative buttons, unlike the no-internet
                // dialog, which has only OK.
                _dialog.value = DialogInfo(
                    message = stringProvider.getString(StringIds.google_account_needed),
                    title = stringProvider.getString(StringIds.title_account_missing),
                    positiveButtonText = stringProvider.getString(StringIds.button_show_me),
                    negativeButtonText = stringProvider.getString(StringIds.cancel),
                    tag = "no_google_account_dialog",
                )
            }
            else -> {}
        }
    }

    enum class PurchaseEvent {
        START_PURCHASE,
        CONTACT_US,
        OPEN_NATIVE_SETTINGS
    }
}
