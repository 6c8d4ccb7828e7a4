/*
 * Turns a SafetyNet attest call, which reports through Play services Task listeners, into a
 * suspend function that returns AttestationResult. Each call builds a fresh nonce and passes it
 * with a key string from resources. A Task failure resumes with FAILURE and a message instead of
 * throwing.
 */
package com.galvidex.textfree.call.registration.data.repository

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNetClient
import com.galvidex.common.logger.PingerLogger
import com.galvidex.utilities.providers.StreamProvider
import com.galvidex.utilities.time.SystemTimeProvider
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.SecureRandom
import java.util.logging.Level
import javax.inject.Inject
import app.ui.StringProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import attestation.AttestationResult
import attestation.AttestationStatus
import resources.SettingsFragmentProvider
import kotlin.coroutines.resume

internal class SafetyNetAttestationApi @Inject constructor(
    private val safetyNetClient: SafetyNetClient,
    private val stringProvider: StringProvider,
    private val streamProvider: StreamProvider,
    private val systemTimeProvider: SystemTimeProvider,
    private val pingerLogger: PingerLogger
) {

    /**
     * The nonce is 24 random bytes followed by the UTF-8 bytes of the credential's hashCode and
     * the current millis. For example, hash -42 and time 5000 give the suffix "-425000". A null
     * credential is hashed as an empty string.
     */
    @SuppressWarnings("MagicNumber")
    private fun createNonce(userCredential: String?): ByteArray = streamProvider.createByteArrayOutputStream().apply {
        try {
            val credentialHash = userCredential.orEmpty().hashCode()
            val time = systemTimeProvider.currentTimeMillis()
            val byteNonce = "$credentialHash$time"

            // Make sure that the nonce is at least 16 bytes long.
            val minimumNonceSize = 24
            write(ByteArray(minimumNonceSize).also { SecureRandom().nextBytes(it) })
            write(byteNonce.toByteArray())
        } catch (e: IOException) {
            // On IOException the warning is logged, and the bytes already written are still
            // returned.
            pingerLogger.log(Level.WARNING, e)
        }
    }.toByteArray()

    suspend fun requestAttestation(userCredential: String): AttestationResult =
        suspendCancellableCoroutine { continuation ->
            val nonce = createNonce(userCredential)

            val task = safetyNetClient.attest(
                nonce,
                stringProvider.getString(SettingsFragmentProvider.safety_net_key)
            )
            // A completed Task runs only one of these listeners, so the continuation is resumed
            // once.
            task.addOnSuccessListener {
                continuation.resume(
                    AttestationResult(
                        status = AttestationStatus.SUCCESS,
                        attestation = it.jwsResult
                    )
                )
            }.addOnFailureListener { exception ->
                val message: String? = when (exception) {
                    is ApiException -> "${CommonStatusCodes.getStatusCodeString(exception.statusCode)} - ${exception.message}"
                    else -> exception.message
                }
                // For an ApiException, the info is the CommonStatusCodes name joined to the
                // exception message with " - ". Other exceptions pass only their message, which
                // may be null.
                continuation.resume(
                    AttestationResult(
                        status = AttestationStatus.FAILURE,
                        info = message
                    )
                )
            }
        }
}
