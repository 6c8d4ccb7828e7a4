/*
 * Holds formatted and normalized number strings, both empty by default.
 */
package com.galvidex.textfree.call.dialpad.viewmodel

data class PhoneNumberViewInfo(
    val formattedPhoneNumber: String = "",
    val normalizedPhoneNumber: String = ""
)
