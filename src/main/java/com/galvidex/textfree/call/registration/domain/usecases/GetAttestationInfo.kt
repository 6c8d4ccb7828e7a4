/*
 * Requests an attestation result for an email, but only when Google Play Services is available.
 * Otherwise it returns a failure result without making the call.
 */
package com.galvidex.textfree.call.registration.domain.usecases

import attestation.AttestationResult
import attestation.AttestationStatus
import com.galvidex.textfree.call.util.googleplayservices.domain.usecases.IsGooglePlayServicesAvailable
import javax.inject.Inject
import attestation.AttestationClient

/**
 * Use case used to create a remote request for attestation.
 */
class GetAttestationInfo @Inject constructor(
    private val isGooglePlayServicesAvailable: IsGooglePlayServicesAvailable,
    private val attestationRepository: AttestationClient,
) {

    suspend operator fun invoke(email: String): AttestationResult =
        if (isGooglePlayServicesAvailable()) {
            attestationRepository.getAttestation(email)
        } else {
            // This failure is built locally with an explanatory message, so when Play Services is
            // missing callers get an ordinary AttestationResult rather than an exception.
            AttestationResult(
                status = AttestationStatus.FAILURE,
                info = "Google Play Services not available"
            )
        }

}
