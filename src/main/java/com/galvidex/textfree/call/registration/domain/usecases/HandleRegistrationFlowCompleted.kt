/*
 * Runs the follow-up work after registration in a single synchronous call. It logs a successful
 * sign-up, requests A/B test tracking, logs account attributes and the favorite contacts count,
 * syncs the PSTN redirect state of the active account, and then sends a fixed request message.
 */
package com.galvidex.textfree.call.registration.domain.usecases

import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.abtest.AbTestManager
import com.galvidex.textfree.call.logging.braze.AbstractBrazeAccountAttributesLogger
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import com.galvidex.textfree.call.util.PstnRedirectManager
import javax.inject.Inject
import account.api.AccountRepository

/**
 * Executed when registration flow is finished.
 */
class HandleRegistrationFlowCompleted @Inject constructor(
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val abTestManager: AbTestManager,
    private val pstnRedirectManager: PstnRedirectManager,
    private val accountRepository: AccountRepository,
    private val requestService: RequestService,
    private val brazeAccountAttributesLogger: AbstractBrazeAccountAttributesLogger
) {
    /**
     * The steps are called in this order. The sign-up event is logged as a success because this
     * runs when registration finishes.
     */
    fun execute() {
        firebaseAnalyticsEventsLogger.logSignUp(isSuccess = true)
        abTestManager.requestTrackingAsync()
        brazeAccountAttributesLogger.logAccountAttributes()
        brazeAccountAttributesLogger.logFavoriteContactsCount()
        // When there is no active account, only the redirect sync is skipped; every other step
        // still runs.
        accountRepository.getActiveAccount()?.let {
            pstnRedirectManager.syncPstnRedirectState(it)
        }
        // The message code is passed as a literal and is sent after all other steps have run.
        requestService.sendMessage(2221)
    }
}
