package com.galvidex.textfree.call.dialpad.viewmodel

import com.galvidex.base.util.StringMessage

/**
 * Data class to hold the view information for the contact on the dialpad
 */
data class DialpadContactViewInfo(
    val addToContainerVisibility: Boolean = false,
    val contactNameVisibility: Boolean = false,
    val displayNameOrAddressLength: Int = 0,
    val contactNameText: StringMessage = StringMessage()
)
