package com.galvidex.textfree.call.model

/**
 * An account that was signed in on this device before, as the server lists it for the login
 * history screen.
 */
data class PastAuthAccount(
    val id: Long,
    val username: String?,
    val email: String?,
    val phoneNumber: String?,
    val dateTimeLastUsed: String?,
)
