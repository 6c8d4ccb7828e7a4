/*
 * Handles an account-state push by reloading the user's accounts and then refreshing class of
 * services, both on the IO dispatcher, with a log line before and after.
 */
package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase
import com.galvidex.textfree.call.app.usecase.RefreshClassOfServicesUsecase
import com.galvidex.textfree.call.push.PushHandler
import javax.inject.Inject
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * Handles the account state push notification.
 *
 */
class AccountStatePushHandler @Inject constructor(
    private val loadUserAccounts: LoadUserAccountsUseCase,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val refreshClassOfServicesUsecase: RefreshClassOfServicesUsecase
): PushHandler {
    override suspend fun execute(extras: Bundle) {
        Logger2.log("Account State Changed Push Received - Handling updates")
        // execute suspends until this block finishes, so the second log line is written only after
        // both calls return.
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            loadUserAccounts()
            // The completion callback is empty, so the result of the refresh is ignored here.
            refreshClassOfServicesUsecase.refresh {  }
            Logger2.log("Account State Changed Push - Data Updated")
        }
    }
}
