package com.galvidex.textfree.call.beans

import android.Manifest
import android.database.Cursor
import com.galvidex.permissions.PermissionChecker
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import contacts.GatewayContactEntity
import java.io.Serializable

/**
 * One contact address as stored in the contacts table: the address, its contact's name and
 * picture, and its on-net, favorite and blocked state.
 */
class Contact2(
    val id: Long,
    val nativeContactId: Long,
    val displayName: String?,
    val address: String?,
    val addressE164: String?,
    val addressType: Int,
    val addressLabel: Byte,
    val customAddressLabel: String?,
    val pictureUrl: String?,
    val onnetStatus: Byte,
    val isFavorite: Boolean,
    val isBlocked: Boolean,
) : Serializable {

    /**
     * An address that is not stored yet, e.g. a number typed in to call.
     */
    constructor(address: String?, displayName: String?, addressType: Int) : this(
        id = -1,
        nativeContactId = 0,
        displayName = displayName,
        address = address,
        addressE164 = address,
        addressType = addressType,
        addressLabel = 0,
        customAddressLabel = null,
        pictureUrl = null,
        onnetStatus = ONNET_STATUS_UNDETERMINED,
        isFavorite = false,
        isBlocked = false,
    )

    /**
     * A phone number that is not stored yet, e.g. one picked to call.
     */
    constructor(address: String?) : this(address, null, 1)

    /**
     * Reads the current row of a cursor over the contact projection
     * ([com.galvidex.textfree.call.db.textfree.ContactProjection]).
     */
    constructor(cursor: Cursor) : this(
        id = cursor.getLong(0),
        nativeContactId = cursor.getLong(1),
        displayName = cursor.getString(2),
        address = cursor.getString(3),
        addressE164 = cursor.getString(14) ?: cursor.getString(3),
        addressType = cursor.getInt(4),
        addressLabel = cursor.getInt(5).toByte(),
        customAddressLabel = cursor.getString(6),
        pictureUrl = cursor.getString(7),
        onnetStatus = cursor.getInt(8).toByte(),
        isFavorite = cursor.getInt(9) == 1,
        isBlocked = cursor.getInt(20) == 1,
    )

    constructor(entity: GatewayContactEntity) : this(
        id = entity.id,
        nativeContactId = entity.nativeContactId ?: 0,
        displayName = entity.displayName,
        address = entity.address,
        addressE164 = entity.addressE164,
        addressType = entity.contactAddressType.value,
        addressLabel = entity.addressLabel,
        customAddressLabel = entity.customAddressLabel,
        pictureUrl = entity.pictureUrl,
        onnetStatus = entity.onnetStatus.value.toByte(),
        isFavorite = entity.isFavorite,
        isBlocked = entity.isBlocked || entity.isAddressBlocked,
    )

    /**
     * The contact's name, or its address when it has none or the contacts may not be read.
     */
    fun getDisplayNameOrAddress(permissionChecker: PermissionChecker): String? =
        if (displayName.isNullOrEmpty() || !permissionChecker.hasPermission(Manifest.permission_group.CONTACTS)) address else displayName

    /**
     * As [getDisplayNameOrAddress], with the address formatted as a phone number.
     */
    fun getFormattedDisplayNameOrAddress(permissionChecker: PermissionChecker, phoneNumberFormatter: PhoneNumberFormatter): String =
        if (displayName.isNullOrEmpty() || !permissionChecker.hasPermission(Manifest.permission_group.CONTACTS)) phoneNumberFormatter.format(address) else displayName

    companion object {
        private const val serialVersionUID = 1L

        private const val ONNET_STATUS_UNDETERMINED: Byte = 1
        private const val ONNET_STATUS_PINGER_ASSIGNED = 4
        private const val ONNET_STATUS_PINGER_REGISTERED = 8

        /**
         * Whether an address with this on-net status belongs to a user of the app.
         */
        @JvmStatic
        fun onPinger(onnetStatus: Byte): Boolean {
            val status = onnetStatus.toInt()
            return status == ONNET_STATUS_PINGER_ASSIGNED || status == ONNET_STATUS_PINGER_REGISTERED
        }
    }
}
