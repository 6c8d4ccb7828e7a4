/*
 * Treats a communication as a group one when it has more than one recipient.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.pingerrestrequest.communications.model.CommunicationObject

fun CommunicationObject.isGroupCommunication(): Boolean = to.size > 1
