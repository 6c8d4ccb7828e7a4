package com.galvidex.textfree.call.contacts.domain.model

import java.io.Serializable

sealed class ContactItem: Serializable {
    abstract val id: Long
    abstract val onnetStatus: OnnetStatus
    abstract fun getPhoneNumberE164(): String
    abstract fun getDisplayName(): String?
    abstract fun getName(): String?
    abstract fun getAvatarUrl(): String?
    abstract fun getLabel(): String?
    abstract val isBlocked: Boolean
    abstract val isFavorite: Boolean

    companion object {
        /**
         * Fixed at 1 so that existing serialized instances still deserialize while the class shape
         * stays compatible.
         */
        private const val serialVersionUID = 1L
    }
}
