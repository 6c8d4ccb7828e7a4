/*
 * Runs the work that follows a login. It refreshes the class of services, and when that refresh
 * calls back it refreshes communications and notifies the login listener. The permission
 * attributes are updated once refresh has been called.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.app.permissions.BrazePermissionsAttributeSetter
import com.galvidex.common.app.usersession.LoginListener
import app.messaging2.CommunicationsRefresher
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnLoginUsecase @Inject constructor(
    private val refreshClassOfServicesUsecase: RefreshClassOfServicesUsecase,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val communicationsAPI: CommunicationsRefresher,
    private val loginListener: LoginListener,
    private val brazePermissionsAttributeSetter: BrazePermissionsAttributeSetter
) {
    fun onLogin() {
        refreshClassOfServicesUsecase.refresh {
            onFeaturesStateRefreshed()
        }
        brazePermissionsAttributeSetter.updateAttributes()
    }

    private fun onFeaturesStateRefreshed() {
        // This is a new scope on the IO dispatcher, not tied to any lifecycle. The listener below
        // is invoked without waiting for this refresh to finish.
        CoroutineScope(dispatcherProvider.ioDispatcher).launch {
            communicationsAPI.refreshCommunications(true, true)
        }
        loginListener.invoke()
    }
}
