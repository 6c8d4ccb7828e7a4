/*
 * Runs as a named background task that fetches the server's blocked-number list, reconciles local
 * block flags through the status updater, and sends an event only when that reconciliation reports
 * modified rows. The calling thread is held while reconciliation runs.
 */
package com.galvidex.textfree.call.contacts.runnable

import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.app.BackgroundTask
import com.galvidex.textfree.call.net.requests.blocking.GetBlockedNumbersRequest
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

open class GetBlockedContactsRunnable @Inject constructor(
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val addressBlockStatusUpdater: NabContactsAddressBlockStatusUpdater
) : BackgroundTask {

    private fun handleGetBlockedContacts() {
        val message = GetBlockedNumbersRequest(phoneNumberHelper, phoneNumberValidator).call()

        // Error replies are ignored, so local block flags stay unchanged; a result of any other
        // type is dropped the same way.
        if (!MessageHelper.isError(message)) {
            val result = message.obj
            if (result is GetBlockedNumbersRequest.BlockedContactsResult) {
                val blockedContacts = result.blockedContacts

                // runBlocking bridges the suspending updater into this synchronous run, so the
                // thread waits until reconciliation completes.
                val shouldNotify = runBlocking {
                    addressBlockStatusUpdater.invoke(blockedContacts)
                }

                if (shouldNotify) {
                    // Notifies that the blocked state of contacts changed
                    RequestService.getInstance().sendEvent(2218)
                }
            }
        }
    }

    override fun getTaskName(): String = "get_blocked_contacts"

    override fun run() {
        handleGetBlockedContacts()
    }
}
