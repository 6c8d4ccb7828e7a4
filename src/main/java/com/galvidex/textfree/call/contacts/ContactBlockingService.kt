/*
 * Runs blocked-contact work on a background intent service: the companion's starters queue an
 * intent with an action and, for block or unblock, an address list, and onHandleIntent routes each
 * action to a handler. The fetch handler reconciles the server's blocked list with
 * BlockedContactsStore in both directions and sends message 2218 when the store changed. Block and
 * unblock batch one request per address and store only the addresses whose request succeeded. They
 * then report a ContactBlockResult or an error code as message 2155 on the RequestService.
 */
package com.galvidex.textfree.call.contacts

import android.content.Context
import android.content.Intent
import android.os.Message
import com.assertion.AssertConfig
import debug.Assertions
import com.galvidex.common.logger.CLog
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.messaging.Messages as MessageStatus
import com.galvidex.common.net.requests.BatchRequest
import com.galvidex.textfree.call.app.LimitedTasksIntentService
import com.galvidex.textfree.call.contacts.domain.model.ContactBlockResult
import com.galvidex.textfree.call.db.store.BlockedContactsStore
import com.galvidex.textfree.call.net.requests.blocking.BaseBlockNumberRequest
import com.galvidex.textfree.call.net.requests.blocking.BlockContactRequest
import com.galvidex.textfree.call.net.requests.blocking.GetBlockedNumbersRequest
import com.galvidex.textfree.call.net.requests.blocking.UnblockContactRequest
import com.galvidex.textfree.call.util.BundleBuilder
import com.galvidex.textfree.call.util.helpers.AppUtils
import com.galvidex.textfree.call.util.helpers.ConnectionManager

/**
 * Background worker that syncs blocked contacts with the server and posts the outcome on the
 * RequestService.
 */
class ContactBlockingService: LimitedTasksIntentService("ContactBlockingService") {

    /**
     * Intents with a null or empty action are dropped before the superclass handler. An unknown
     * non-empty action matches no branch but still reaches super.onHandleIntent.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent != null && !intent.action.isNullOrEmpty()) {
            when (intent.action) {
                ACTION_GET_BLOCKED_CONTACTS -> handleGetBlockedContacts()
                ACTION_BLOCK_CONTACT -> handleBlockContact(intent.getStringArrayListExtra(KEY_CONTACT_ADDRESSES))
                ACTION_UNBLOCK_CONTACT -> handleUnblockContact(intent.getStringArrayListExtra(KEY_CONTACT_ADDRESSES))
            }

            super.onHandleIntent(intent)
        }
    }

    private fun handleBlockContact(contactAddressList: ArrayList<String>) {
        handleContactBlockUnblock(contactAddressList,true)
    }

    private fun handleUnblockContact(contactAddressList: ArrayList<String>) {
        handleContactBlockUnblock(contactAddressList, false)
    }

    /**
     * Makes the server list win: remote-only addresses are marked blocked locally and local-only
     * ones unblocked. For example, remote {A, B} and local {B, C} give addressesToBlock [A] and
     * addressesToUnblock [C], and B is untouched. A failed request or another response type leaves
     * the store alone and sends nothing.
     */
    private fun handleGetBlockedContacts() {
        val responseMsg = GetBlockedNumbersRequest().executeSync()
        if (!MessageStatus.isError(responseMsg) && responseMsg.obj is GetBlockedNumbersRequest.Response) {
            val getBlockedResponse = responseMsg.obj as GetBlockedNumbersRequest.Response
            val remoteBlockedContacts = getBlockedResponse.getAddresses()
            val localBlockedContacts = BlockedContactsStore.getBlockedAddresses()

            // Either pass can set this, so only one 2218 is sent even when both updates change the
            // store.
            var shouldNotify = false
            val addressesToBlock = remoteBlockedContacts - localBlockedContacts
            if (addressesToBlock.isNotEmpty()) {
                if (BlockedContactsStore.updateBlockedState(addressesToBlock, true)) {
                    shouldNotify = true
                }
            }

            val addressesToUnblock = localBlockedContacts - remoteBlockedContacts
            if (addressesToUnblock.isNotEmpty()) {
                if (BlockedContactsStore.updateBlockedState(addressesToUnblock, false)) {
                    shouldNotify = true
                }
            }

            if (shouldNotify) {
                // 2218: the locally stored blocked contacts changed
                RequestService.getInstance().sendEmptyMessage(2218)
            }
        }
    }

    /**
     * isBlockOperation picks the request class, the state written to the store and the flag
     * carried in the result or error message.
     */
    private fun handleContactBlockUnblock(contactAddressList: ArrayList<String>, isBlockOperation: Boolean) {
        val action = if (isBlockOperation) "block" else "unblock"
        // This is checked before any request is built, so an offline call sends error -2 on 2155
        // and leaves the store untouched.
        if (!ConnectionManager.getInstance().getNetworkUtils().isNetworkAvailable()) {
            CLog.getInstance().warn("ContactBlockingService Cannot call $action contact without an Internet connection")
            notifyErrorBlockingContact(-2, isBlockOperation)
            return
        }

        val networkRequests = BatchRequest()
        contactAddressList.forEach {
            CLog.getInstance().info("ContactBlockingService Calling $action contact for $it")
            // Each address is typed by its own format, so one batch can mix email and phone
            // entries.
            val requestType = if (AppUtils.addressUtils.isEmailAddress(it)) ADDRESS_TYPE_EMAIL else ADDRESS_TYPE_PHONE
            val request: BaseBlockNumberRequest = if (isBlockOperation) BlockContactRequest(it, requestType) else UnblockContactRequest(it, requestType)
            networkRequests.addRequests(request)
        }

        val responseMsg = networkRequests.executeSync()
        // A batch-level error reports its arg1 and skips every per-address result.
        if (MessageStatus.isError(responseMsg)) {
            notifyErrorBlockingContact(responseMsg.arg1, isBlockOperation)
            return
        }

        val requestsResults = responseMsg.obj as ArrayList<*>
        // An empty result list returns with no success or error message.
        if (requestsResults.size <= 0) {
            return
        }

        val blockedAddresses = ArrayList<String>()
        // Each entry is a per-request Message; arg1 of 0 counts as success, and its response
        // supplies the address to store.
        requestsResults.forEach {
            val requestResult = it as Message
            if (requestResult.arg1 == 0) {
                val response = requestResult.obj as BaseBlockNumberRequest.Response
                blockedAddresses.add(response.getAddress())
            }
        }

        // Partial success counts as success: if 2 of 3 addresses succeed, those 2 are stored and
        // the third failure is not reported. An error is sent only when none succeed.
        if (blockedAddresses.size > 0) {
            val shouldNotify = BlockedContactsStore.updateBlockedState(blockedAddresses, isBlockOperation)
            // The result goes out only when the store reports a change, so repeating an already
            // applied block sends nothing.
            if (shouldNotify) {
                RequestService.getInstance().sendMessage(2155, ContactBlockResult(blockedAddresses, isBlockOperation))
            }
        } else {
            // The first result's arg1 stands for the whole batch, even if later entries failed
            // with other codes.
            val failedRequest = requestsResults[0] as Message
            notifyErrorBlockingContact(failedRequest.arg1, isBlockOperation)
        }
    }

    /**
     * The message is built by hand so the error code sits in arg1, while obj carries the Boolean
     * that lets receivers tell block from unblock.
     */
    private fun notifyErrorBlockingContact(errorCode: Int, isBlockOperation: Boolean) {
        // 2155 carries the block/unblock result; arg1 holds the error code
        val message = Message.obtain().apply {
            this.what = 2155
            this.arg1 = errorCode
            this.obj = isBlockOperation
        }

        RequestService.getInstance().sendMessage(message)
    }

    companion object {
        private const val ACTION_BLOCK_CONTACT = "block_contact"
        private const val ACTION_GET_BLOCKED_CONTACTS = "get_blocked_contacts"
        private const val ACTION_UNBLOCK_CONTACT = "unblock_contact"
        private const val ADDRESS_TYPE_EMAIL = "email"
        private const val ADDRESS_TYPE_PHONE = "phone"
        private const val KEY_CONTACT_ADDRESSES = "contact_addresses"

        /**
         * The list travels in the intent extras under KEY_CONTACT_ADDRESSES and is read back in
         * onHandleIntent.
         */
        fun blockContact(context: Context, contactAddressList: ArrayList<String>) {
            Assertions.check(AssertConfig.enabled && !contactAddressList.isEmpty(), "Cannot block a list of empty addresses")
            LimitedTasksIntentService.startIntent(context, ACTION_BLOCK_CONTACT,
                    BundleBuilder()
                            .putStringArrayList(KEY_CONTACT_ADDRESSES, contactAddressList)
                            .build(), ContactBlockingService::class.java)

        }

        fun unBlockContact(context: Context, contactAddressList: ArrayList<String>) {
            Assertions.check(AssertConfig.enabled && !contactAddressList.isEmpty(), "Cannot unblock a list of empty addresses")
            LimitedTasksIntentService.startIntent(context, ACTION_UNBLOCK_CONTACT,
                    BundleBuilder()
                            .putStringArrayList(KEY_CONTACT_ADDRESSES, contactAddressList)
                            .build(), ContactBlockingService::class.java)
        }

        /**
         * No extras are passed, since the fetch handler reads nothing from the intent.
         */
        fun getBlockedContacts(context: Context) {
            LimitedTasksIntentService.startIntent(context, ACTION_GET_BLOCKED_CONTACTS, null, ContactBlockingService::class.java)
        }
    }
}
