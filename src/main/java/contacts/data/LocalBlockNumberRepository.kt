package contacts.data

/**
 * Where the blocked state of phone numbers is kept on this device.
 */
interface LocalBlockNumberRepository {
    fun block(addressesE164: List<String>)

    fun unblock(addressesE164: List<String>)
}
