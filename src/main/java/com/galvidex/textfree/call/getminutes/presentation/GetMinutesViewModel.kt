/*
 * Holds the get-minutes screen's observable state. A purchase runs in viewModelScope: loading
 * turns on and CanStartPurchase is asked. The result is one of four: the product goes to the
 * purchase stream, a dialog is shown, a result code is emitted, or nothing happens for unlisted
 * location reasons. Loading then turns off. The other buttons each emit one Action value on their
 * own stream, for the screen to act on.
 */
package com.galvidex.textfree.call.getminutes.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.purchases.domain.usecases.CanStartPurchase
import com.galvidex.textfree.call.purchases.presentation.IsStoreProductValidDialogInfoProvider
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.network.NetworkUtils
import errors.LocationErrorReason
import errors.LocationException
import errors.StoreProductValidException
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import resources.SettingsFragmentProvider

/**
 * The get-minutes screen's state: a product is bought only after [CanStartPurchase] lets it
 * through; every refusal becomes a dialog or a Play Services result code, and the screen's other
 * buttons become one-shot actions.
 */
internal class GetMinutesViewModel(
    networkUtils: NetworkUtils,
    voiceManager: VoiceManager,
    private val canStartPurchase: CanStartPurchase,
    private val stringProvider: StringProvider,
    private val isStoreProductValidDialogInfoProvider: IsStoreProductValidDialogInfoProvider
) : ViewModel() {

    /**
     * Only loading is plain MutableLiveData, so it keeps its latest value for new observers; the
     * other streams are SingleLiveEvent.
     */
    private val _dialog = SingleLiveEvent<DialogInfo>()
    private val _purchasedProduct = SingleLiveEvent<BillingProduct>()
    private val _watchVideo = SingleLiveEvent<Action>()
    private val _additionalOffers = SingleLiveEvent<Action>()
    private val _loading = MutableLiveData<Boolean>()
    private val _contactUs = SingleLiveEvent<Action>()
    private val _resultCode = SingleLiveEvent<Int>()
    private val _openSettings = SingleLiveEvent<Action>()

    /**
     * Exposed read-only, so only this class sets values.
     */
    val dialog: LiveData<DialogInfo> = _dialog
    val purchasedProduct: LiveData<BillingProduct> = _purchasedProduct
    val watchVideo: LiveData<Action> = _watchVideo
    val additionalOffers: LiveData<Action> = _additionalOffers
    val loading: LiveData<Boolean> = _loading
    val contactUs: LiveData<Action> = _contactUs
    val resultCode: LiveData<Int> = _resultCode
    val openSettings: LiveData<Action> = _openSettings

    /** A product handed to the screen is bought straight away only when the caller asks for it. */
    fun onProductSelected(product: BillingProduct, shouldStartPurchase: Boolean) {
        if (shouldStartPurchase) {
            onPurchaseClicked(product)
        }
    }

    fun onPurchaseClicked(product: BillingProduct) {
        // Values are set with .value, which must happen on the main thread; viewModelScope's
        // default Main dispatcher provides that.
        viewModelScope.launch {
            _loading.value = true
            try {
                // A plain false carries no specific reason, so the default dialog is shown.
                if (canStartPurchase(product)) {
                    _purchasedProduct.value = product
                } else {
                    _dialog.value = isStoreProductValidDialogInfoProvider.createDefaultDialogInfo()
                }
            } catch (locationException: LocationException) {
                onPurchaseRefused(locationException)
            } catch (validError: StoreProductValidException) {
                _dialog.value = isStoreProductValidDialogInfoProvider.createErrorDialogInfo(validError)
            } finally {
                // Runs on every path, exceptions included, so loading never stays on.
                _loading.value = false
            }
        }
    }

    fun onWatchVideoClicked() {
        _watchVideo.value = Action.WATCH_VIDEO
    }

    fun onAdditionalOffersClicked() {
        _additionalOffers.value = Action.ADDITIONAL_OFFERS
    }

    fun onContactUsClicked() {
        _contactUs.value = Action.CONTACT_US
    }

    fun onOpenSettingsClicked() {
        _openSettings.value = Action.OPEN_SETTINGS
    }

    private fun onPurchaseRefused(locationException: LocationException) {
        when (locationException.reason) {
            // A GPS_UNAVAILABLE refusal without a result code emits nothing; with one, the code is
            // sent on as an Int.
            LocationErrorReason.GPS_UNAVAILABLE -> locationException.resultCode?.let { _resultCode.value = it.toInt() }
            LocationErrorReason.NO_INTERNET_CONNECTION -> _dialog.value = createNoInternetDialog()
            // The only refusal dialog here that offers a negative button.
            LocationErrorReason.NO_GOOGLE_ACCOUNT -> _dialog.value = DialogInfo(
                message = stringProvider.getString(SettingsFragmentProvider.google_account_needed_to_buy_minutes),
                title = stringProvider.getString(StringIds.title_account_missing),
                positiveButtonText = stringProvider.getString(StringIds.button_show_me),
                negativeButtonText = stringProvider.getString(StringIds.cancel),
                tag = "no_google_account_dialog",
            )
            else -> {}
        }
    }

    /**
     * Shown for a no-internet location refusal; it has a single OK button.
     */
    private fun createNoInternetDialog(): DialogInfo = DialogInfo(
        message = stringProvider.getString(StringIds.purchases_network_error_message),
        title = stringProvider.getString(StringIds.purchases_network_error_title),
        positiveButtonText = stringProvider.getString(StringIds.button_ok),
        tag = "no_internet_dialog",
    )

    /**
     * Each value goes out on its own stream, so an observer knows the action from the stream as
     * well as from the value.
     */
    enum class Action {
        WATCH_VIDEO,
        ADDITIONAL_OFFERS,
        CONTACT_US,
        OPEN_SETTINGS
    }
}
