/*
 * Copies one gateway contact entity into a flat, read-only search row when it is built, with the
 * group and company fields beside the address fields.
 */
package com.galvidex.textfree.call.beans

import contacts.GatewayContactEntity

/**
 * One row of a contact search: a contact address, or a group with its members.
 */
class ContactBean(entity: GatewayContactEntity) {
    val id: Long = entity.id
    /**
     * A missing native id reads as 0, so 0 stands for no native contact.
     */
    val nativeContactId: Long = entity.nativeContactId ?: 0
    val displayName: String? = entity.displayName
    val addressE164: String = entity.addressE164
    /**
     * Keeps the enum's int value, not the enum itself.
     */
    val addressType: Int = entity.contactAddressType.value
    val addressLabel: Byte = entity.addressLabel
    val customAddressLabel: String? = entity.customAddressLabel
    val pictureUrl: String? = entity.pictureUrl
    /**
     * Narrowed to a byte, the same type as Contact2.onnetStatus.
     */
    val onnetStatus: Byte = entity.onnetStatus.value.toByte()
    val isFavorite: Boolean = entity.isFavorite
    val isGroup: Boolean = entity.isGroup
    val groupMembersCount: Int = entity.groupMembersCount
    val members: String? = entity.members
    val companyName: String? = entity.companyName
    val companyServerId: String? = entity.companyServerId
}
