package com.galvidex.textfree.call.calling.viewmodel

import app.calls.UserCallDetails
import calldata.CallData
import com.galvidex.textfree.call.contacts.domain.model.ContactItem

/**
 * What the active and incoming call screens show: the other party's contact, the details
 * displayed for it and, once loaded, the data of the call to that party.
 */
data class CallState(
    val contact: ContactItem? = null,
    val userCallDetails: UserCallDetails = UserCallDetails(),
    val callData: CallData? = null
)
