package com.galvidex.textfree.call.registration.domain.usecases

import account.api.AccountEventListener
import com.galvidex.textfree.call.app.reservenumber.ReservedNumberController
import javax.inject.Inject

/**
 * Use case for registering a reserved number.
 */
class RegisterReservedNumber @Inject constructor(
    private val reservedNumberController: ReservedNumberController,
    private val accountPhoneRepository: AccountEventListener,
) {

    /**
     * Registers a reserved number if it exists.
     *
     * @return [Choice.Secondary] if registered, [Choice.Primary] otherwise.
     */
    fun registerReservedNumber(): Choice {
        val reservedNumber = reservedNumberController.getReservedPhoneNumber()
        val reservedAccountId = reservedNumberController.getReservedAccountId()

        // An empty number counts as absent. The account id is passed as it is, even when null.
        // Secondary is returned only when the event is sent.
        return if (!reservedNumber.isNullOrEmpty()) {
            accountPhoneRepository.onAccountEvent(reservedNumber, reservedAccountId, true)
            Choice.Secondary
        } else {
            Choice.Primary
        }
    }
}
