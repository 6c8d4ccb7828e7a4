package com.galvidex.textfree.call.calling.viewmodel.factories

import calldata.CallData
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.calling.viewmodel.CallIntent
import com.galvidex.textfree.call.calling.viewmodel.CallState
import com.galvidex.textfree.call.calling.viewmodel.UserCallDetailsProvider
import javax.inject.Inject

/**
 * Maps the call screen intents that change what is shown to their reducers.
 */
class VoipCallReducerFactory @Inject constructor(
    private val userCallDetailsProvider: UserCallDetailsProvider
) {

    /**
     * ShowCallData shows a loaded contact; UpdateIncomingCallDetails refreshes the details of the
     * shown contact from the incoming call's metadata. Every other intent has no reducer.
     */
    fun createReducer(intent: CallIntent): ViewStateMapper<CallState>? = when (intent) {
        is CallIntent.ShowCallData -> ShowCallDataReducer(intent)
        is CallIntent.UpdateIncomingCallDetails -> intent.incomingCallMetadata?.let { metadata ->
            object : ViewStateMapper<CallState> {
                override suspend fun reduce(viewState: CallState): CallState {
                    val contact = viewState.contact ?: return viewState
                    return viewState.copy(userCallDetails = userCallDetailsProvider.getCallDetails(contact, metadata))
                }
            }
        }
        else -> null
    }

    private class ShowCallDataReducer(private val intent: CallIntent.ShowCallData) : ViewStateMapper<CallState> {
        override suspend fun reduce(viewState: CallState): CallState = viewState.copy(
            contact = intent.contact,
            userCallDetails = intent.userCallDetails,
            callData = CallData(
                intent.contact.phoneNumberE164,
                intent.contact.displayName,
                intent.contact.onnetStatus
            )
        )
    }
}
