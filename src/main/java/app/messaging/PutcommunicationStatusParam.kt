/*
 * Pairs one communication action with the ids it targets; both fields are mutable.
 */
package app.messaging

import com.galvidex.pingerrestrequest.message.CommunicationStatusRequest

data class PutCommunicationStatusParam(
    var action: CommunicationStatusRequest.CommunicationAction,
    var communicationIds: List<String>
)
