/*
 * Resynchronises app state for one account, with every step run in order inside a single
 * IO-dispatcher block. Locally stored SIP credentials are cleared and the connection is reset
 * first, then communications, class of services, auto-replies and greetings, profile and number,
 * and feedback probability are refreshed. An exception from any call stops the later steps and
 * reaches the caller, where SwitchAccountUseCase catches it and switches back to the previous
 * account.
 */
package com.galvidex.common.account.domain.usecase

import app.account.Account2 as Account
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.settings.GetProfileProvider
import com.galvidex.common.store.preferences.CommunicationPreferences
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.textfree.call.app.usecase.AppEntryEvent
import com.galvidex.textfree.call.app.usecase.FetchAutoReplyAndGreetings
import com.galvidex.textfree.call.app.usecase.RefreshClassOfServicesUsecase
import com.galvidex.textfree.call.net.requests.phone.GetNumberProvider
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.voice.usecase.RefreshFeedbackProbability
import app.messaging2.CommunicationsRefresher
import kotlinx.coroutines.withContext

/**
 * UseCase class used for synchronising account data.
 */
open class SyncAccountUseCase(
    private val communicationsAPI: CommunicationsRefresher,
    private val refreshClassOfServicesUsecase: RefreshClassOfServicesUsecase,
    private val refreshFeedbackProbability: RefreshFeedbackProbability,
    private val requestService: RequestService,
    private val getNumberProvider: GetNumberProvider,
    private val getProfileProvider: GetProfileProvider,
    private val connectionManager: ConnectionManager,
    private val pstnRedirectManager: PstnRedirectManager,
    private val communicationPreferences: CommunicationPreferences,
    private val fetchAutoReplyAndGreetings: FetchAutoReplyAndGreetings,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * Invoke method that runs all necessary calls to sync data for the given [account]
     */
    open suspend operator fun invoke(account: Account) {
        // Invoke suspends until the whole block completes.
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // Saved SIP credentials are cleared before the connection reset and the fetches below,
            // which run for the given account.
            communicationPreferences.saveSipCredentials(null)
            pstnRedirectManager.syncPstnRedirectState(account)
            connectionManager.reset()

            communicationsAPI.refreshCommunications(runImmediatelyForRealTime = true)
            // The empty lambda means nothing extra runs once the refresh calls back.
            refreshClassOfServicesUsecase.refresh {}

            fetchAutoReplyAndGreetings.onStartPoint(AppEntryEvent.SYNC_ACCOUNT)

            // Profile and number requests go out together as one batch of two rather than
            // separately.
            requestService.sendBatch(listOf(getProfileProvider.get(), getNumberProvider.get()))

            refreshFeedbackProbability(false)
        }
    }

}
