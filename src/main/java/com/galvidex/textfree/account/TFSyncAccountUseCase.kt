/*
 * Makes SyncAccountUseCase available for injection. The @Inject constructor lets a
 * javax.inject-based dependency graph build it, and it forwards each of its eleven dependencies
 * unchanged, in the same order, to the base class. It adds no members or overrides, so all of its
 * behaviour comes from SyncAccountUseCase.
 */
package com.galvidex.textfree.account

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.account.domain.usecase.SyncAccountUseCase
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.settings.GetProfileProvider
import com.galvidex.common.store.preferences.CommunicationPreferences
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import com.galvidex.textfree.call.app.usecase.FetchAutoReplyAndGreetings
import com.galvidex.textfree.call.app.usecase.RefreshClassOfServicesUsecase
import com.galvidex.textfree.call.net.requests.phone.GetNumberProvider
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.voice.usecase.RefreshFeedbackProbability
import app.messaging2.CommunicationsRefresher
import javax.inject.Inject

/**
 * Arguments reach the base constructor by position, so if a base parameter is added, removed or
 * reordered, both this parameter list and the forwarding list must be updated in step.
 */
class TFSyncAccountUseCase @Inject constructor(
    communicationsAPI: CommunicationsRefresher,
    refreshClassOfServicesUsecase: RefreshClassOfServicesUsecase,
    refreshFeedbackProbability: RefreshFeedbackProbability,
    requestService: RequestService,
    getNumberProvider: GetNumberProvider,
    getProfileProvider: GetProfileProvider,
    connectionManager: ConnectionManager,
    pstnRedirectManager: PstnRedirectManager,
    communicationPreferences: CommunicationPreferences,
    fetchAutoReplyAndGreetings: FetchAutoReplyAndGreetings,
    coroutineDispatcherProvider: CoroutineDispatcherProvider
) : SyncAccountUseCase(
    communicationsAPI,
    refreshClassOfServicesUsecase,
    refreshFeedbackProbability,
    requestService,
    getNumberProvider,
    getProfileProvider,
    connectionManager,
    pstnRedirectManager,
    communicationPreferences,
    fetchAutoReplyAndGreetings,
    coroutineDispatcherProvider
)
