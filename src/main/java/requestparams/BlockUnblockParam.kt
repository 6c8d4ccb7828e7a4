/*
 * Holds an address and its AddressType, which defaults to PHONE when omitted.
 */
package requestparams

data class BlockUnblockParam(
    val address: String,
    val type: AddressType = AddressType.PHONE
)
