/*
 * Models the states of a block-number flow as a sealed set, from loading to confirmations and
 * errors; only the invalid-number, emergency-number and I/O error variants carry data.
 */
package app.contact

import com.galvidex.base.util.StringMessage

sealed class BlockNumberState {
    data object Loading : BlockNumberState()

    data class InvalidNumberError(
        val message: StringMessage,
    ) : BlockNumberState()

    data object VerificationCodeConfirmation : BlockNumberState()

    data object CallOwnNumberError : BlockNumberState()

    data object BlockOwnNumberError : BlockNumberState()

    data object BlockNumberConfirmation : BlockNumberState()

    data class EmergencyNumberError(
        val phoneNumber: String,
    ) : BlockNumberState()

    /**
     * isBlockingOperation is true when the failed operation was a block, false for an unblock.
     */
    data class BlockUnblockIOError(
        val isBlockingOperation: Boolean,
    ) : BlockNumberState()
}
