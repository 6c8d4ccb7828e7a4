/*
 * Runs the refresh-time requests on ioDispatcher in one sequential block. It refreshes class of
 * services and communications, then sends profile, number and voice balance as one batch. Next it
 * fetches auto-reply and greetings for APP_ENTERED, refreshes feedback probability, and may
 * request the registered phone number. Rate-app state is refreshed last. Because everything sits
 * inside a single withContext, runRefreshRequests returns only after the whole block completes.
 */
package com.galvidex.textfree.call.app.usecase

import app.messaging2.CommunicationsRefresher
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.settings.GetProfileProvider
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.net.requests.phone.GetNumberProvider
import com.galvidex.textfree.call.net.requests.phone.GetVoiceBalance
import com.galvidex.textfree.call.registration.domain.usecases.RequestRegisteredPhoneNumber
import com.galvidex.textfree.call.util.helpers.RequestHelper
import com.galvidex.textfree.call.voice.usecase.RefreshFeedbackProbability
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

/**
 * Use case responsible for triggering requests at app refresh
 */
class TriggerUserRequestsAtAppRefresh @Inject constructor(
    private val requestHelper: RequestHelper,
    private val requestService: RequestService,
    private val communicationsAPI: CommunicationsRefresher,
    private val refreshClassOfServicesUsecase: RefreshClassOfServicesUsecase,
    private val fetchAutoReplyAndGreetings: FetchAutoReplyAndGreetings,
    private val userRepository: FlavorUserRepository,
    private val applicationPreferences: ApplicationPreferences,
    private val systemTimeProvider: SystemTimeProvider,
    private val requestRegisteredPhoneNumber: RequestRegisteredPhoneNumber,
    private val refreshRateApp: RefreshRateApp,
    private val refreshFeedbackProbability: RefreshFeedbackProbability,
    private val getNumberProvider: GetNumberProvider,
    private val getProfileProvider: GetProfileProvider,
    private val getVoiceBalanceFactory: GetVoiceBalance.Factory,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun runRefreshRequests() {
        withContext(ioDispatcher) {
            // The callback passed here is empty, so nothing in this method reacts to the outcome
            // of the class-of-services refresh.
            refreshClassOfServicesUsecase.refresh { }

            communicationsAPI.refreshCommunications(false, true)

            // Profile, number and voice balance requests are sent together as one batch through requestService.
            requestHelper.batchRequests(
                requestService,
                getProfileProvider.get(),
                getNumberProvider.get(),
                getVoiceBalanceFactory.create(),
            ).send()

            fetchAutoReplyAndGreetings.onStartPoint(AppEntryEvent.APP_ENTERED)

            refreshFeedbackProbability(true)

            // Request the registered phone number when it's missing and a day has passed since the scheduled time
            val isUserMaster = userRepository.getUser().registeredNumber
            // isUserMaster holds the registeredNumber string, not a flag, so a null number and an
            // empty one both count as missing.
            if (isUserMaster.isNullOrEmpty()) {
                // 86400000 ms = 24 hours
                if ((applicationPreferences.schedulePhoneRegisterRequest + 86400000L)
                    <= systemTimeProvider.currentTimeMillis()
                ) {
                    // Example: if schedulePhoneRegisterRequest is 1,000,000, this sends once
                    // currentTimeMillis reaches 87,400,000. A stored value of 0 lets it send on
                    // every refresh while the number is missing.
                    requestRegisteredPhoneNumber.sendRequest()
                }
            }

            // This runs on every refresh, whether or not the phone-number request was sent.
            refreshRateApp()
        }
    }
}
