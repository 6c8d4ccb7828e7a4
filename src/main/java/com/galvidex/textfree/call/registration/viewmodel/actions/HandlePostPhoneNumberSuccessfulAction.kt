/*
 * Runs after a phone number is assigned. It calls a pre-navigation hook, logs analytics when
 * needed, sends the inbox start command, and then restarts the voice client if calls are
 * available. The doBeforeNavigating and updateViewState hooks are open so subclasses can add
 * steps, while execute fixes the order they run in.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2 as AnalyticsLogger
import com.galvidex.common.store.preferences.DnxFlowPreferences
import com.galvidex.textfree.call.registration.viewmodel.NumberSearchViewModel
import com.galvidex.textfree.call.registration.viewmodel.StartEvent
import com.galvidex.textfree.call.util.CallStateChecker
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.voice.managers.VoiceManager
import account.api.AccountRepository
import registration.AssignNumberMode

open class HandlePostPhoneNumberSuccessfulAction(
    private val isNewUser: Boolean,
    private val assignNumberMode: AssignNumberMode?,
    private val viewModel: NumberSearchViewModel,
    private val voiceManager: VoiceManager,
    private val pstnRedirectManager: PstnRedirectManager,
    private val dnxFlowPreferences: DnxFlowPreferences,
    private val callStateChecker: CallStateChecker,
    private val analytics: AnalyticsLogger,
    private val accountRepository: AccountRepository,
) : SuspendTask {

    override suspend fun execute() {
        doBeforeNavigating()

        // True only for an existing user in NO_ASSIGNED_NUMBER mode. For example, isNewUser=false
        // with that mode gives true, while a new user or a null mode gives false.
        val isAfterGetNewNumber =
            assignNumberMode == AssignNumberMode.NO_ASSIGNED_NUMBER && !isNewUser
        if (isAfterGetNewNumber) {
            analytics.logEvent(AnalyticsLogger.AnalyticType.CLIENT, "Get_new_number_finished")
        }

        // isNewUser becomes startedFromRegistration and the flag above becomes
        // startedFromExpiredNumber.
        updateViewState(isNewUser, isAfterGetNewNumber)

        if (callStateChecker.isAvailable()) {
            // The old client is torn down first, so the forced credential refresh applies to the
            // newly started one.
            voiceManager.destroyClient(false)

            // Pre-connect the Voice client
            voiceManager.setForceCredentialRefresh(true)
            voiceManager.startVoiceClient()
        }
    }

    protected open suspend fun doBeforeNavigating() {
        // With no active account, the PSTN redirect state is left as is, but the DNX last-known
        // data is still cleared.
        accountRepository.getActiveAccount()?.let {
            pstnRedirectManager.forcePstnRedirectState(PstnRedirectManager.PstnRedirectState.PSTN_CALLING, it)
        }
        dnxFlowPreferences.clearLastKnown()
    }

    protected open fun updateViewState(
        startedFromRegistration: Boolean,
        startedFromExpiredNumber: Boolean,
    ) {
        viewModel.sendCommand(
            StartEvent.StartInbox(
                startedFromLogin = false,
                startedFromRegistration = startedFromRegistration,
                startedFromExpiredNumber = startedFromExpiredNumber
            )
        )
    }
}
