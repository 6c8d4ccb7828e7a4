/*
 * Registers an email account on the injected IO dispatcher. It first sets the shared flavor
 * profile's country code, then passes the credentials, the EMAIL account type, attestation info
 * and the optional reCAPTCHA token to the repository.
 */
package com.galvidex.textfree.call.registration.domain.usecases

import registration.AccountRepository
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.credential.entities.UserCredentials
import qualifier.ConnectionQualifier as IoDispatcher
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import accountinfo.AccountType

class RegisterAccountWithEmail @Inject constructor(
    private val flavorProfile: FlavorProfile,
    private val accountRepository: AccountRepository,
    private val getAttestationInfo: GetAttestationInfo,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {

    suspend operator fun invoke(email: String? = null, password: String?, reCaptchaToken: String? = null) {
        withContext(ioDispatcher) {
            flavorProfile.countryCode = "US"
            // A null email becomes an empty string only for the attestation lookup; the
            // credentials still hold the null.
            accountRepository.register(UserCredentials(password, email), AccountType.EMAIL, getAttestationInfo(email.orEmpty()), reCaptchaToken)
        }
    }
}
