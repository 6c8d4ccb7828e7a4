/*
 * Shows a non-cancelable progress dialog while SIP registration is pending. It then either retries
 * the dialed call when a 1062 completion arrives, or shows a connection error if neither
 * completion arrives within the timeout. startRegistration must run first because it sets the
 * lateinit activity and number that every other method reads. The timeout callback and the 1062
 * path both go through cancelRegistrationWait, which dismisses the spinner, unregisters 1062 and
 * cancels the timer. A 1072 completion only closes the spinner, records it as dismissed and
 * unregisters 1072.
 */
package com.galvidex.textfree.call.util.calling

import android.os.Message
import androidx.fragment.app.FragmentActivity
import com.galvidex.base.ui.dialog.DialogBuilder
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.common.store.preferences.CommunicationPreferences
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.providers.TimerProvider
import java.util.Timer
import javax.inject.Inject
import app.resources.StringIds
import toothpick.Lazy

/**
 * Controller to enable observation and check the result of SIP registration operations.
 */
class SipRegistrationController @Inject constructor(
    private val requestService: RequestService,
    private val analyticsWrapper: AnalyticsWrapper,
    private val dialogHelper: DialogHelper,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val timerProvider: TimerProvider,
    private val communicationPreferences: CommunicationPreferences,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val navigationHelper: Lazy<NavigationHelper>
) : RequestCompletionListener {

    companion object {
        /**
         * 10 * 1000 = 10000, which the inline note reads as ten seconds; it is passed to
         * timerProvider.startTimer.
         */
        private const val TIMEOUT_DURATION = 10 * 1000L // 10 sec
        private const val TAG_NOT_REGISTERED_DIALOG = "sip_not_registered_tag"
    }

    /**
     * Both lateinit fields are only set in startRegistration, so calling any other method first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var dialedPhoneNumber: String
    private var callId: String? = null
    /**
     * Kept so that cancelRegistrationWait can stop the pending timeout; it stays null until the
     * spinner is shown.
     */
    private var timeoutTimer: Timer? = null

    fun startRegistration(activity: FragmentActivity, phoneNumber: String, callId: String?) {
        this.activity = activity
        this.dialedPhoneNumber = phoneNumber
        this.callId = callId
        // The same listener takes both codes, but they are removed separately: 1062 in
        // cancelRegistrationWait, and 1072 only when a 1072 completion arrives.
        requestService.registerListener(1062, this)
        requestService.registerListener(1072, this)
        showRegistrationProgress()
    }

    private fun showRegistrationProgress() {
        dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
            .setCancelable(false)
            .setTag(TAG_NOT_REGISTERED_DIALOG)
            .showIn(activity.supportFragmentManager)
        analyticsWrapper.eventBuilder("Voip Calling", AnalyticsProviderId)
            .log("sip_not_registered_spinner_displayed" to "sip_not_registered_spinner_displayed")
        // If no 1062 completion cancels this first, the spinner is torn down and the error dialog
        // is shown in its place.
        timeoutTimer = timerProvider.startTimer({
            cancelRegistrationWait()
            showConnectionErrorDialog()
        }, TIMEOUT_DURATION)
    }

    private fun showConnectionErrorDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.call_couldnt_connect_explanation)
            .setTitleResource(StringIds.call_couldnt_connect)
            .setPositiveButtonText(StringIds.call_couldnt_connect_action)
            .setNegativeButton(StringIds.button_close)
            .setTag("voice_not_ready_dialog")
            .showIn(activity.supportFragmentManager)
        analyticsWrapper.eventBuilder("Voip Calling", AnalyticsProviderId)
            .log(
                "sip_not_registered_bad_connection_dialog_displayed" to
                    "sip_not_registered_bad_connection_dialog_displayed"
            )
    }

    private fun cancelRegistrationWait() {
        // If the spinner is no longer found, for example after a 1072 completion dismissed it, the
        // dismissed flag is reset to false instead.
        if (activity.supportFragmentManager.findFragmentByTag(TAG_NOT_REGISTERED_DIALOG) != null) {
            dialogHelper.dismissDialog(activity.supportFragmentManager, TAG_NOT_REGISTERED_DIALOG)
        } else {
            communicationPreferences.setSipNotRegisteredDialogDismissed(false)
        }
        // Only 1062 is unregistered here, so the 1072 listener stays active after a retry or a
        // timeout.
        requestService.unregisterListener(1062, this)

        timeoutTimer?.cancel()
    }

    private fun retryCallAfterRegistration() {
        cancelRegistrationWait()
        persistentApplicationPreferences.isSipPushDisabled = false

        navigationHelper.get().callNumber(
            activity,
            phoneNumberHelper.normalizeForComparison(dialedPhoneNumber) ?: dialedPhoneNumber,
            callId,
            null,
            false
        )
        analyticsWrapper.eventBuilder("Voip Calling", AnalyticsProviderId)
            .log("retried_call_after_sip_registered" to "retried_call_after_sip_registered")
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        // A null message makes the subject null, so no branch matches; any other code is ignored
        // as well.
        when (message?.what) {
            1062 -> retryCallAfterRegistration()
            1072 -> {
                // This leaves the 1062 listener and the timer running, so a later 1062 completion
                // still retries the call.
                dialogHelper.dismissDialog(activity.supportFragmentManager, TAG_NOT_REGISTERED_DIALOG)
                communicationPreferences.setSipNotRegisteredDialogDismissed(true)
                requestService.unregisterListener(1072, this)
            }
        }
    }
}
