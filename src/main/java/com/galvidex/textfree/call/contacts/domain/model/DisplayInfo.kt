/*
 * Sealed base for display data: id, required name, optional number, avatar.
 */
package com.galvidex.textfree.call.contacts.domain.model

sealed class DisplayInfo {
    abstract val id: Long
    abstract val displayName: String
    abstract val phoneNumberE164: String?
    abstract val avatarUrl: String?
}
