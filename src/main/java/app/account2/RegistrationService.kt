package app.account2

import registration.RegistrationResult

// an abstraction over registration
// submit the information provided to register
interface RegistrationService {
    /**
     * integrityVerdict is nullable, so a submission can be made without one.
     */
    suspend fun submit(registrationInfo: RegistrationInfo, integrityVerdict: String?): RegistrationResult
}
