package com.galvidex.textfree.call.contacts.domain.model

/**
 * Represents a NAB (Native Address Book) contact.
 * @param nativeContactId The contact id that corresponds to the native device contact.
 * @param addressLabelType Type of the address label used for this number.
 * @param customAddressLabel Custom name of the [addressLabelType] label.
 */
data class NabContact(
    override val id: Long,
    override val name: String?,
    override val displayName: String,
    override val phoneNumberE164: String,
    override val label: String? = null,
    override val avatarUrl: String? = null,
    override val isFavorite: Boolean = false,
    override val isBlocked: Boolean = false,
    override val onnetStatus: OnnetStatus = OnnetStatus.UNDETERMINED,
    val nativeContactId: Long = 0,
    val addressLabelType: Int? = null,
    val customAddressLabel: String? = null,
) : ContactItem()
