/*
 * Serializable sealed base of contact entries such as NabContact, declaring the fields every
 * subtype exposes, with serialVersionUID fixed at 1.
 */
package com.galvidex.textfree.call.contacts.domain.model

import java.io.Serializable

sealed class ContactItem: Serializable {
    abstract val id: Long
    abstract val onnetStatus: OnnetStatus
    abstract val phoneNumberE164: String
    abstract val displayName: String?
    abstract val name: String?
    abstract val avatarUrl: String?
    abstract val label: String?
    abstract val isBlocked: Boolean
    abstract val isFavorite: Boolean

    companion object {
        private const val serialVersionUID = 1L
    }
}
