/*
 * Runs the login flow: refreshes class-of-services state, then from its callback starts background
 * refreshes of infobars, communications and sync state and notifies the login listener.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.textfree.call.util.helpers.InfobarController
import communications.CommunicationsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listeners.LoginListener
import logging.Logger2 as Logger
import toothpick.InjectConstructor

@InjectConstructor
class LoginUsecase(
    private val refreshClassOfServicesUsecase: RefreshClassOfServicesUsecase,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val infobarController: InfobarController,
    private val communicationsAPI: CommunicationsApi,
    private val loginListener: LoginListener
) {

    fun login() {
        Logger.log("ProContactsSync: Login Usecase")
        refreshClassOfServicesUsecase.refresh {
            onFeaturesStateRefreshed()
        }
    }

    private fun onFeaturesStateRefreshed() {
        Logger.log("ProContactsSync: Login Usecase > onFeaturesStateRefreshed")
        // A new scope is built on each call and kept nowhere, so nothing here cancels the launched
        // job.
        CoroutineScope(dispatcherProvider.backgroundDispatcher()).launch {
            infobarController.refreshInfobars(true)
            communicationsAPI.refreshCommunications(true, true)
            communicationsAPI.refreshSyncState(true)
        }
        // Runs as soon as launch returns, so the listener may fire before the background refreshes
        // finish.
        loginListener.invoke()
    }
}
