/*
 * On entering a logged-in state, starts a class-of-services refresh and refreshes communications
 * and sync state, passing false to each.
 */
package com.galvidex.textfree.call.app.usecase

import communications.CommunicationsApi
import toothpick.InjectConstructor

@InjectConstructor
class OnLoggedEnteredUsecase(
    private val refreshClassOfServicesUsecase: RefreshClassOfServicesUsecase,
    private val communicationsAPI: CommunicationsApi
) {

    fun onLoggedEntered() {
        // The callback is empty, so the following refreshes run without waiting for this one.
        refreshClassOfServicesUsecase.refresh {}
        // The second argument keeps its default value
        communicationsAPI.refreshCommunications(false)
        communicationsAPI.refreshSyncState(false)
    }
}
