package com.galvidex.common.user.domain.usecases

import app.account2.RegistrationInfo
import app.account2.RegistrationService
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.credential.entities.UserCredentials
import com.galvidex.textfree.call.registration.domain.usecases.GetPlayIntegrityVerdict
import contacts2.ContactType
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import registration.RegistrationResult

class RegisterUser @Inject constructor(
    private val flavorProfile: FlavorProfile,
    private val getPlayIntegrityVerdict: GetPlayIntegrityVerdict,
    private val userRegistrationRepository: RegistrationService,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Registers the user with the back end, attaching a Play Integrity verdict for the identifier
     * the user registers with.
     *
     * @return the registration results
     */
    suspend operator fun invoke(registrationInfo: RegistrationInfo): RegistrationResult = withContext(ioDispatcher) {
        // The country code is set to US on every call, before any input is read.
        flavorProfile.setCountryCode("US")

        // trim the name and credential strings
        val tempInfo = registrationInfo.firstName.trim()
        val firstName = tempInfo.toString()
        val lastName = registrationInfo.lastName.trim().toString()
        // A null email or phone number stays null; only present values are trimmed.
        val email = registrationInfo.credentials.email?.trim()?.toString()
        val phoneNumber = registrationInfo.credentials.phoneNumberRegistered?.trim()?.toString()

        // Use copy to build a new copy with updated strings
        val updatedInfo = registrationInfo.copy(
            firstName = firstName,
            lastName = lastName,
            credentials = registrationInfo.credentials.copy(email = email, phoneNumberRegistered = phoneNumber)
        )

        // Use the email or phone number we're using for registration.
        val registrationIdentifier = if (updatedInfo.credentials.credentialType == ContactType.EMAIL)
            // Only EMAIL uses the email. Any other credential type uses the phone number, which
            // may be null.
            updatedInfo.credentials.email
        else
            updatedInfo.credentials.phoneNumberRegistered

        // The verdict is requested for the trimmed identifier, matching the credentials submitted.
        val verdict = getPlayIntegrityVerdict.getVerdict(registrationIdentifier)

        return@withContext userRegistrationRepository.submit(updatedInfo, verdict)
    }
}
