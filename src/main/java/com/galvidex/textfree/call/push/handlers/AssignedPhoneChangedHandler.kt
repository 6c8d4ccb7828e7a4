/*
 * Handles an assigned-phone-changed push by enqueueing a phone-number request from the provider
 * and then reloading the user's accounts.
 */
package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase
import com.galvidex.textfree.call.net.requests.phone.GetNumberProvider
import com.galvidex.textfree.call.push.PushHandler
import javax.inject.Inject

/**
 * Handles the Assigned phone changed push notification.
 *
 */
class AssignedPhoneChangedHandler @Inject constructor(
    private val getNumberProvider: GetNumberProvider,
    private val loadUserAccounts: LoadUserAccountsUseCase,
) : PushHandler {
    /**
     * The extras bundle is never read, so every push of this type runs the same two steps in the
     * same order.
     */
    override suspend fun execute(extras: Bundle) {
        // Request the current phone number
        val getNumber = getNumberProvider.get()
        getNumber.enqueue()

        // Load accounts
        loadUserAccounts()
    }
}
