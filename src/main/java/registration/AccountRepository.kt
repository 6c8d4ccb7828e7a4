package registration

import accountinfo.AccountType
import attestation.AttestationResult
import com.galvidex.common.credential.entities.UserCredentials

/**
 * Registers accounts and their phone numbers with the server.
 */
interface AccountRepository {

    /**
     * Registers an account for the given credentials; the server's answer, success or refusal, goes
     * to the listeners of the registration request.
     */
    suspend fun register(
        userCredentials: UserCredentials,
        accountType: AccountType?,
        attestationInfo: AttestationResult?,
        reCaptchaToken: String?
    ): RegistrationOutcome

    /**
     * Posts the number the user reserved, to be assigned to the account.
     */
    fun postReservedNumber(reservedNumber: String, token: String?, isForced: Boolean)
}
