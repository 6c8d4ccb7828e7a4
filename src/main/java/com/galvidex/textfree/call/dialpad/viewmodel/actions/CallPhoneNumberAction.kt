/*
 * Handles a dial request from the dialpad. It returns early if outbound communications are
 * blocked, logs analytics and activity events, and then picks one of three paths based on the
 * entered text. A special dial code dismisses the dialpad, and blank input refills the field with
 * the last contacted number. Any other input is validated into a contact, which is stored and
 * passed to showCallScreen; a validation failure becomes an error action instead. Subclasses can
 * override showCallScreen to change how the call starts.
 */
package com.galvidex.textfree.call.dialpad.viewmodel.actions

import app.analytics2.TrackingRegistry
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.calling.domain.usecases.ContactValidationException
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.communications.OutboundCommunicationsRestrictionChecker
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadAction as DialpadViewModelAction
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.voice.managers.VoiceManager
import incoming.PhoneNumberInput

internal open class CallPhoneNumberAction(
    private val phoneNumberToCall: String,
    private val viewModel: DialpadViewModel,
    private val analytics: Analytics,
    private val pingerAdjustLogger: PingerAdjustLogger,
    private val logUtil: LogUtil,
    private val flavorProfile: FlavorProfile,
    private val stringProvider: StringProvider,
    private val applicationPreferences: ApplicationPreferences,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val voiceManager: VoiceManager,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val outboundCommunicationsRestrictionChecker: OutboundCommunicationsRestrictionChecker
) : SuspendTask {

    override suspend fun execute() {
        // The restriction check runs before any logging, so a blocked account records no call
        // analytics and reaches none of the branches below.
        if (outboundCommunicationsRestrictionChecker.accountHasBlockedCommunications(true)) return

        analytics.event("make_calls")
            .into(Firebase)
            .param("From", "dialpad")
            .log()
        analytics.event("Call_initiated")
            .into(Firebase)
            .log()
        // The Braze event is limited to once a day. The two Firebase events above fire on every
        // attempt that passes the restriction check, including blank input and the dismiss code.
        analytics.event(TrackingRegistry.eventNames.CALL_INITIATED)
            .into(Braze)
            .logOnceADay()
        pingerAdjustLogger.trackWithCallbacks(stringProvider.getString(StringIds.call_token))
        logUtil.onSignupActive()
        logUtil.onLoginActive(flavorProfile.userId)

        // The exact dial code is checked before blankness, and only the remaining input goes to
        // validation.
        when {
            // Special dial code handled by the view model instead of placing a call
            phoneNumberToCall == "*#9999#" -> viewModel.dispatch(DialpadViewModelAction.Dismiss)
            // Blank input never places a call. If a last contacted number is stored, it is put
            // into the field; otherwise nothing happens.
            phoneNumberToCall.isBlank() -> {
                val lastContacted = applicationPreferences.dialpadLastContacted
                if (!lastContacted.isNullOrBlank()) {
                    viewModel.dispatch(DialpadViewModelAction.SetNumber(lastContacted))
                }
            }

            else -> startPhoneNumberValidation()
        }
    }

    private suspend fun startPhoneNumberValidation() {
        try {
            val contact = getValidatedContactForCalling.getValidatedContact(phoneNumberToCall, true)
            // The raw input is stored as last contacted only after validation succeeds, so a
            // failed number is never offered again on blank input.
            applicationPreferences.dialpadLastContacted = phoneNumberToCall
            viewModel.handleIntent(DialpadIntent.UpdateContact(contact))
            showCallScreen(contact)
        } catch (e: ContactValidationException) {
            // Only ContactValidationException is caught here; any other exception from validation
            // propagates to the caller.
            showValidationError(e)
        }
    }

    /**
     * An emergency number produces the emergency error action carrying that number. A registered
     * or assigned number produces a plain error carrying its message.
     */
    protected fun showValidationError(phoneNumberValidationError: ContactValidationException) {
        viewModel.dispatch(
            when (val reason = phoneNumberValidationError.reason) {
                is PhoneNumberInput.EmergencyNumber -> DialpadViewModelAction.HandleEmergencyCallError(reason.phoneNumber)
                is PhoneNumberInput.RegisterOrAssignedNumber -> DialpadViewModelAction.HandleError(reason.stringMessage)
            },
        )
    }

    protected open fun showCallScreen(contact: ContactItem) {
        val activeCallBase = voiceManager.activeCall
        // The ongoing call's number is normalized before it is compared with the contact's E.164
        // number. Its id is kept only on a match; with no active call, or a different number, the
        // id is null.
        val activeCallId = if (activeCallBase != null &&
            phoneNumberHelper.isSameAddress(
                contact.phoneNumberE164,
                phoneNumberHelper.normalizeForComparison(activeCallBase.phoneAddress.number)
            )
        ) activeCallBase.callId else null
        viewModel.dispatch(DialpadViewModelAction.StartVoipCall(activeCallId, contact))
    }
}
