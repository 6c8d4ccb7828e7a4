/*
 * Backs the change-number screen by exposing read-only LiveData that the view observes and writing
 * to it from the action methods the view calls. onChangeNumberClicked runs the state use case in a
 * coroutine and turns the result into one of several dialogs. It also logs analytics events, and
 * thrown failure reasons go through showErrorDialog. Navigation and purchase requests are emitted
 * through separate event holders. The shared number is always read from flavorProfile.phoneNumber
 * and passed through the formatter.
 */
package com.galvidex.textfree.call.changenumber.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import changephonenumber.ChangeNumberFailure
import changephonenumber.ChangePhoneNumberException
import changephonenumber.ChangePhoneNumberState
import livedata.SingleLiveEvent
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.common.app.AuthErrorDialogState
import com.galvidex.common.app.GlobalDialogChannel
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.changenumber.domain.usecases.GetChangePhoneNumberState
import com.galvidex.textfree.call.util.dialog.NetworkErrorAlertFactory
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * All mutable state is kept in private holders, and each is exposed only through a LiveData-typed
 * getter, so only this class can publish values.
 */
class ChangeNumberViewModel @Inject constructor(
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val stringProvider: StringProvider,
    private val analyticsWrapper: AnalyticsWrapper,
    private val flavorProfile: FlavorProfile,
    private val networkErrorAlertFactory: NetworkErrorAlertFactory,
    private val getChangePhoneNumberState: GetChangePhoneNumberState,
    private val globalDialogChannel: GlobalDialogChannel
) : ViewModel() {
    /**
     * Holds no value until loadFormattedPhoneNumber is called, so observers see nothing before
     * then.
     */
    private val _formattedPhoneNumber = MutableLiveData<String>()

    /**
     * Shared by the click outcomes and showErrorDialog, so whichever path writes last decides the
     * dialog, and a newly attached observer receives that latest value.
     */
    private val _dialogState = MutableLiveData<DialogInfo>()

    private val _shareContent = MutableLiveData<ShareInfo>()

    /**
     * Both one-off request streams use SingleLiveEvent rather than MutableLiveData, unlike the
     * dialog, share and number holders.
     */
    private val _navigationEvents = SingleLiveEvent<NavigationEvent>()
    private val _purchaseEvents = SingleLiveEvent<NavigationEvent>()

    /**
     * Written only for the NO_INTERNET failure, so the view must observe this stream separately
     * from dialogState.
     */
    private val _networkErrorAlert = MutableLiveData<NetworkErrorAlertFactory.DialogInformation>()

    val formattedPhoneNumber: LiveData<String>
        get() = _formattedPhoneNumber

    val dialogState: LiveData<DialogInfo>
        get() = _dialogState

    val navigationEvents: LiveData<NavigationEvent>
        get() = _navigationEvents

    val networkErrorAlert: LiveData<NetworkErrorAlertFactory.DialogInformation>
        get() = _networkErrorAlert

    val purchaseEvents: LiveData<NavigationEvent> get() = _purchaseEvents

    val shareContent: LiveData<ShareInfo>
        get() = _shareContent

    /**
     * Every branch except NO_INTERNET builds a non-cancelable dialog with a single OK button. The
     * else branch covers any reason not named above with the default message.
     */
    private fun showErrorDialog(reason: ChangeNumberFailure) {
        when (reason) {
            ChangeNumberFailure.NO_INTERNET -> {
                _networkErrorAlert.value = networkErrorAlertFactory.create()
            }

            ChangeNumberFailure.NO_ASSIGN_PHONE_NUMBER -> {
                _dialogState.value = DialogInfo(
                    message = stringProvider.getString(StringIds.phone_number_not_assigned),
                    positiveButtonText = stringProvider.getString(StringIds.ok),
                    cancelable = false
                )
            }

            ChangeNumberFailure.HAS_PORTED_NUMBER -> {
                _dialogState.value = DialogInfo(
                    message = stringProvider.getString(StringIds.account_has_ported_number),
                    positiveButtonText = stringProvider.getString(StringIds.ok),
                    cancelable = false
                )
            }

            ChangeNumberFailure.COMPANY_MANAGED_ACCOUNT -> {
                _dialogState.value = DialogInfo(
                    message = stringProvider.getString(StringIds.company_managed_account_not_allowed),
                    positiveButtonText = stringProvider.getString(StringIds.ok),
                    cancelable = false
                )
            }

            else -> {
                _dialogState.value = DialogInfo(
                    message = stringProvider.getString(StringIds.cannot_change_number_default),
                    positiveButtonText = stringProvider.getString(StringIds.ok),
                    cancelable = false
                )
            }
        }
    }

    /**
     * Emits CHANGE_NUMBER with no eligibility check, so any gating must already have happened
     * through the dialog flow started by onChangeNumberClicked.
     */
    fun requestChangeNumber() {
        _navigationEvents.value = NavigationEvent.CHANGE_NUMBER
    }

    fun onChangeNumberClicked() {
        // Setting .value after the suspending call is only valid on the main thread, which
        // viewModelScope's Main dispatcher provides when the coroutine resumes.
        viewModelScope.launch {
            // Failures while resolving or handling the state are shown as error dialogs
            try {
                val state = getChangePhoneNumberState()
                // Allowed and PromoteApp are matched by equality. TemporarilyPaused is
                // matched by type because it carries a link. Every remaining state is shown as
                // denied.
                if (state == ChangePhoneNumberState.Allowed) {
                    // Only this outcome offers continue and cancel buttons, and its tag marks it
                    // as the allowed dialog for whoever handles the button result.
                    _dialogState.value = DialogInfo(
                        message = stringProvider.getString(StringIds.change_number_allowed_body),
                        title = stringProvider.getString(StringIds.change_number_allowed_title),
                        positiveButtonText = stringProvider.getString(StringIds.button_continue),
                        negativeButtonText = stringProvider.getString(StringIds.cancel),
                        tag = "change_number_allowed"
                    )
                } else if (state == ChangePhoneNumberState.PromoteApp) {
                    // Offers a purchase-style action instead of OK, with cancel as the way out.
                    _dialogState.value = DialogInfo(
                        message = stringProvider.getString(StringIds.change_number_promote_subscription_body),
                        title = stringProvider.getString(StringIds.change_number_denied_title),
                        positiveButtonText = stringProvider
                            .getString(StringIds.change_number_promote_subscription_action_button),
                        negativeButtonText = stringProvider.getString(StringIds.cancel),
                        tag = "change_number_promote_subscription"
                    )
                    // Logs the same event name as the generic denied branch, so analytics cannot
                    // tell these two outcomes apart by name.
                    analyticsWrapper.eventBuilder("change_number_blocked", Firebase, AnalyticsProviderId).log()
                } else if (state is ChangePhoneNumberState.TemporarilyPaused) {
                    // Goes to the global dialog channel instead of _dialogState, so this screen's
                    // dialog observer never sees this case, and the link from the state becomes
                    // the dialog's call-to-action URL.
                    globalDialogChannel.postDialog(
                        AuthErrorDialogState.ActionTemporarilyPausedDialog(
                            ctaUrl = state.link,
                            message = StringIds.temporary_blocked_change_phone_action_message,
                            onButtonActionTaken = {
                                analyticsWrapper.eventBuilder(
                                    "Abuse_Temporary_Suspension_Popup_Learn_More",
                                    AnalyticsProviderId
                                ).log()
                            }
                        )
                    )
                    // Logged as soon as the dialog is posted, whereas the Learn_More event above
                    // fires only if the user takes the button action.
                    analyticsWrapper.eventBuilder(
                        "Abuse_Temporary_Suspension_Popup_APN_Change",
                        AnalyticsProviderId
                    ).log()
                } else {
                    // Has no negative button and a tag distinct from the allowed and promote
                    // dialogs.
                    _dialogState.value = DialogInfo(
                        message = stringProvider.getString(StringIds.change_number_denied_body),
                        title = stringProvider.getString(StringIds.change_number_denied_title),
                        positiveButtonText = stringProvider.getString(StringIds.ok),
                        tag = "change_number_denied"
                    )
                    analyticsWrapper.eventBuilder("change_number_blocked", Firebase, AnalyticsProviderId).log()
                }
            } catch (e: ChangePhoneNumberException) {
                // Only ChangePhoneNumberException is caught here, and its reason picks the dialog; any
                // other exception thrown by resolveChangeState is not handled in this block.
                showErrorDialog(e.reason)
            }
        }
    }

    /**
     * Reads the profile number at call time, so calling it again after the number changes
     * republishes the new formatted value.
     */
    fun loadFormattedPhoneNumber() {
        _formattedPhoneNumber.value =
            phoneNumberFormatter.formatPhoneNumber(flavorProfile.phoneNumber)
    }

    /**
     * Uses the same enum as navigationEvents but a separate stream, so observers of one never
     * receive the other's emissions.
     */
    fun openPurchaseScreen() {
        _purchaseEvents.value = NavigationEvent.OPEN_PURCHASE_SCREEN
    }

    /**
     * Logs to Firebase only, without the AnalyticsProviderId target that the change-number events
     * also use.
     */
    fun shareNumber() {
        analyticsWrapper.eventBuilder("share_number", Firebase).log()

        // The body template receives the formatted number first and the app name second, so the
        // placeholders in settings_share_number_body must follow that order.
        _shareContent.value = ShareInfo(
            chooserTitle = stringProvider.getString(StringIds.settings_share_number),
            shareNumberBody = stringProvider.format(
                StringIds.settings_share_number_body,
                phoneNumberFormatter.formatPhoneNumber(flavorProfile.phoneNumber),
                stringProvider.getString(StringIds.app_name)
            )
        )
    }

    /**
     * Shared by both event streams, where CHANGE_NUMBER comes only from requestChangeNumber and
     * OPEN_PURCHASE_SCREEN only from openPurchaseScreen.
     */
    enum class NavigationEvent {
        CHANGE_NUMBER,
        OPEN_PURCHASE_SCREEN
    }
}
