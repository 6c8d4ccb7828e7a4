package com.galvidex.textfree.call.calling.viewmodel.factories

import app.calls.VoipCallArgs
import calldata.CallData
import callmetadata.IncomingCallMetadataRepo
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.calling.viewmodel.AbstractCallViewModel
import com.galvidex.textfree.call.calling.viewmodel.CallAction
import com.galvidex.textfree.call.calling.viewmodel.CallIntent
import com.galvidex.textfree.call.calling.viewmodel.UserCallDetailsProvider
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import javax.inject.Inject

/**
 * Maps the call screen intents that load data to their tasks.
 */
class VoipCallActionFactory @Inject constructor(
    private val getOrInsertContact: GetOrInsertContact,
    private val userCallDetailsProvider: UserCallDetailsProvider,
    private val incomingCallMetadataRepo: IncomingCallMetadataRepo
) {

    /**
     * LoadActiveCall loads and shows the called party, then asks the screen to start the call.
     * LoadIncomingCall loads and shows the caller and watches for the incoming call's metadata.
     * RegisterToCallMetadataCache reads the metadata of the call. UpdateContact reloads the
     * contact after it changed. The reducer-only intents have no task.
     */
    fun createAction(intent: CallIntent, viewModel: AbstractCallViewModel): SuspendTask? = when (intent) {
        is CallIntent.LoadActiveCall -> object : SuspendTask {
            override suspend fun execute() {
                val contact = showContact(viewModel, intent.voipCallArgs)
                viewModel.sendCommand(
                    CallAction.StartCall(CallData(contact.phoneNumberE164, contact.displayName, contact.onnetStatus))
                )
            }
        }
        is CallIntent.LoadIncomingCall -> object : SuspendTask {
            override suspend fun execute() {
                showContact(viewModel, intent.voipCallArgs)
                viewModel.sendIntent(CallIntent.RegisterToCallMetadataCache(intent.voipCallArgs.lastCallId))
            }
        }
        is CallIntent.RegisterToCallMetadataCache -> intent.lastCallId?.let { callId ->
            object : SuspendTask {
                override suspend fun execute() {
                    viewModel.sendIntent(CallIntent.UpdateIncomingCallDetails(incomingCallMetadataRepo.get(callId)))
                }
            }
        }
        is CallIntent.UpdateContact -> object : SuspendTask {
            override suspend fun execute() {
                showContact(viewModel, VoipCallArgs(null, intent.phoneNumber, intent.lastCallId))
            }
        }
        else -> null
    }

    /**
     * Uses the contact passed in, or looks the number up (adding it when unknown), and shows it.
     */
    private suspend fun showContact(viewModel: AbstractCallViewModel, args: VoipCallArgs): ContactItem {
        val contact = args.contact ?: getOrInsertContact.getOrInsert(args.phoneNumber)
        val details = userCallDetailsProvider.get(contact, args.lastCallId)
        viewModel.sendIntent(CallIntent.ShowCallData(contact, details))
        return contact
    }
}
