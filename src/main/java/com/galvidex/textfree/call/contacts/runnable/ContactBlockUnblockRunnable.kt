package com.galvidex.textfree.call.contacts.runnable

import android.os.Message
import app.messaging.block.AddBlockRequest
import com.galvidex.textfree.call.net.requests.blocking.BaseBlockNumberRequest
import app.messaging.block.DeleteBlockRequest
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.DefaultBatchRequest as RequestBatch
import com.galvidex.textfree.call.app.BackgroundTask
import com.galvidex.textfree.call.contacts.domain.model.ContactBlockResult
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.validation.ValidationUtils
import kotlinx.coroutines.runBlocking
import contacts.data.ContactRepository
import logging.Logger2

/**
 * A BackgroundTask that blocks or unblocks the given contact addresses on the server
 * and stores the new blocking state in the contacts.
 */

class ContactBlockUnblockRunnable(
    private val contactAddressList: List<String>,
    private val isBlockOperation: Boolean,
    private val validationUtils: ValidationUtils,
    private val networkUtils: NetworkUtils,
    private val nabContactRepository: ContactRepository
    ): BackgroundTask {

    override fun getTaskName(): String {
        return if (isBlockOperation) "block_contact" else "unblock_contact"
    }

    override fun run() {
        handleContactBlockUnblock()
    }

    /**
     * runBlocking holds the calling thread until the repository update returns. Result messages
     * are therefore sent only after the stored block state has changed.
     */
    private fun handleContactBlockUnblock() = runBlocking {
        val op = if (isBlockOperation) "block" else "unblock"

        if (!networkUtils.isNetworkConnected()) {
            Logger2.tag(TAG).log("Cannot call $op contact without an Internet connection")
            // -2 reports a missing connection. Every error result goes out as message 2155 with an
            // empty address list, and arg1 carries the code.
            sendErrorResult(-2, isBlockOperation)
            return@runBlocking
        }

        val requestBatch = RequestBatch()

        // All addresses go into one batch, one request each. Anything that is not a valid email is
        // sent as "phone", even if it is not a valid number.
        contactAddressList.forEach { contactAddress ->
            Logger2.tag("JalriTo:").log("Calling $op contact for $contactAddress")

            // Determine address form (email/phone)
            val addressForm = if (validationUtils.isValidEmail(contactAddress)) {
                "email"
            } else {
                "phone"
            }

            // insert request into the request batch
            requestBatch.addRequestArray(
                if (isBlockOperation) {
                    AddBlockRequest(contactAddress, addressForm)
                } else {
                    DeleteBlockRequest(contactAddress, addressForm)
                }
            )
        }

        // call the block request on same thread
        val batchMessage = requestBatch.call()

        // Check what the normal response code was (our final one for any global network related issues).
        if (MessageHelper.isError(batchMessage)) {
            // A batch-level failure forwards the batch's own code, and no per-address results are
            // read.
            sendErrorResult(batchMessage.arg1, isBlockOperation)
            return@runBlocking
        }

        // iterate each result to get the responses
        val responseList = batchMessage.obj as ArrayList<Message>

        // An empty response list ends the task with no message at all, so listeners get neither
        // success nor error.
        if (responseList.size <= 0) {
            return@runBlocking
        }

        val successfulContactAddresses = ArrayList<String>()

        responseList.forEach { message ->
            if (message.arg1 == 0) {
                // The request was successful, get the target it pertains to
                val blockTarget = message.obj as BaseBlockNumberRequest.Response
                successfulContactAddresses.add(blockTarget.address)
            }
        }

        // If every request failed, only the first response's code is reported. On partial success,
        // the failed addresses are silently dropped from the result.
        if (successfulContactAddresses.size <= 0) {
            // All requests failed, forward the first failure we can find.
            sendErrorResult(responseList[0].arg1, isBlockOperation)
        } else {
            // We have at least one successful block, update our databases first (hence run on this thread).

            val numUpdatedRows = nabContactRepository.updateBlockedStatus(successfulContactAddresses, isBlockOperation)

            // If the server accepted the change but no stored rows changed, nothing is posted.
            if (numUpdatedRows > 0) {
                // Notify our view layer of the changed state.
                RequestService.getInstance().postMessage(2155, ContactBlockResult(successfulContactAddresses, isBlockOperation))
            }
        }
    }

    /**
     * The flag is echoed in the result so a listener can tell whether a block or an unblock
     * failed.
     */
    private fun sendErrorResult(errorCode: Int, isBlock: Boolean) {
        val msg = Message.obtain()
        msg.what = 2155
        msg.arg1 = errorCode
        msg.obj = ContactBlockResult(emptyList(), isBlock)
        RequestService.getInstance().sendMessage(msg)
    }

    private companion object {
        const val TAG = "ContactBlockingHandler "
    }
}
