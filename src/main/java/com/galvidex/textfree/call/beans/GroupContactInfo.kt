package com.galvidex.textfree.call.beans

import java.io.Serializable

/**
 * One member of a group conversation as the group screens show it: number, name and picture, and
 * the ids of the native and remote contacts it was taken from.
 */
data class GroupContactInfo(
    val addressE164: String = "",
    val name: String? = null,
    val avatarUrl: String? = null,
    val attachedContactId: Long = 0,
    val nativeId: Long = 0,
    val remoteDirectoryId: Long = 0,
    val phoneLabel: String = "",
    val onnetStatus: Boolean = false,
) : Serializable {

    private companion object {
        private const val serialVersionUID = 1L
    }
}
