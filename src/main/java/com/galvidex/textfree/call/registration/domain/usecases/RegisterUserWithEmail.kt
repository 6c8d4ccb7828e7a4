package com.galvidex.textfree.call.registration.domain.usecases

import app.account2.RegistrationInfo
import app.account2.RegistrationService
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.credential.entities.UserCredentials
import contacts2.ContactType
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import registration.RegistrationResult

/**
 * Register user on the backend via email.
 */
class RegisterUserWithEmail @Inject constructor(
    private val flavorProfile: FlavorProfile,
    private val userRegistrationRepository: RegistrationService,
    private val getPlayIntegrityVerdict: GetPlayIntegrityVerdict,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Register user with the provided email address and password.
     *
     * @param email - email address to associate with new user account.
     * @param password - password for new user account.
     * @param reCaptchaToken - recaptcha token sent with the registration request.
     */
    suspend fun registerWithEmail(
        email: String? = null,
        password: String?,
        reCaptchaToken: String? = null,
    ): RegistrationResult = withContext(ioDispatcher) {
        // Every email registration sets the country code to US before the request is built.
        flavorProfile.countryCode = "US"
        val userCreds = UserCredentials(
            password = password,
            email = email,
            credentialType = ContactType.EMAIL,
        )
        val registrationInfo = RegistrationInfo(
            credentials = userCreds,
            reCaptchaToken = reCaptchaToken,
        )
        // email defaults to null, so the verdict may be requested with no email.
        val playVerdict = getPlayIntegrityVerdict.getVerdict(email)

        // Runs on ioDispatcher, and the RegistrationResult from submit is returned directly.
        userRegistrationRepository.submit(registrationInfo, playVerdict)
    }
}
