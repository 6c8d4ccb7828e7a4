/*
 * Wraps the Play Services credentials client as a SmartLockCredentialsStore and turns its
 * callback-based tasks into suspending calls limited to 1000 ms each. Each operation suspends in
 * suspendCancellableCoroutine, starts a client call with an object built by the injected
 * CredentialFactory, and resumes with a CredentialResult from the completion listener. Task
 * failures, blank input and timeouts all come back as the result's error instead of being thrown.
 * Calls share no mutable state, so they need no particular order.
 */
package com.galvidex.common.credential.google

import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.common.credential.entities.SmartLockUserCredentials
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import smartlock.CredentialResult
import smartlock.SmartLockCredentialsStore
import logging.Logger2 as Logger

/**
 * Holds only the two injected collaborators and builds a fresh request or credential on every
 * call.
 */
class SmartLockRepositoryImpl @Inject constructor(
    private val mCredentialsClient: CredentialsClient,
    private val credentialFactory: CredentialFactory
) : SmartLockCredentialsStore {

    override suspend fun retrieveCredentials(): CredentialResult =
        try {
            // The limit is in milliseconds; when it expires the coroutine is cancelled and
            // TimeoutCancellationException is thrown, which the catch below turns into an error
            // result.
            withTimeout(1000) {
                suspendCancellableCoroutine<CredentialResult> {
                    // Runs on every retrieval, before the request is sent; the task it returns is
                    // not awaited.
                    mCredentialsClient.disableAutoSignIn()

                    val credentialRequest = credentialFactory.createCredentialRequest()
                    mCredentialsClient.request(credentialRequest).addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            Logger.log("[SmartLock] credentials retrieved")

                            // Credentials are built even when no credential came back (both fields null).
                            val credential = task.result.credential
                            val username = credential?.id
                            val password = credential?.password

                            // The constructor takes password first and username second.
                            val credentials = SmartLockUserCredentials(password, username)

                            it.resume(CredentialResult(credentials))
                        } else {
                            val exception = task.exception
                            // Both branches resume with the same error result; only a
                            // non-resolvable failure is logged, so a ResolvableApiException
                            // reaches the caller without a log line.
                            if (exception is ResolvableApiException) {
                                it.resume(CredentialResult(error = exception))
                            } else {
                                Logger.log("[SmartLock] error retrieving credentials: $exception")
                                it.resume(CredentialResult(error = exception))
                            }
                        }
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // Callers see a timeout the same way as any other failure, as an error result rather
            // than a thrown exception.
            CredentialResult(error = e)
        }

    override suspend fun storeCredentials(userCredential: SmartLockUserCredentials): CredentialResult =
        try {
            withTimeout(1000) {
                suspendCancellableCoroutine<CredentialResult> {
                    val mail = userCredential.username
                    val password = userCredential.password
                    Logger.log("[SmartLock] SmartLockRepository.storeCredentials(): %s", mail)
                    // Both values must be non-null and non-empty; for example, username "a@b" with
                    // password "" skips the save and resumes at once with an
                    // IllegalArgumentException.
                    if (!mail.isNullOrEmpty() && !password.isNullOrEmpty()) {

                        val credential = credentialFactory.createCredentialWithPassword(mail, password)
                        mCredentialsClient.save(credential).addOnCompleteListener { saveTask ->
                            if (saveTask.isSuccessful) {
                                Logger.log("[SmartLock] credentials updated")
                                // On success the caller's own credentials object is returned
                                // unchanged.
                                it.resume(CredentialResult(userCredential))
                            } else {
                                if (saveTask.exception is ResolvableApiException) {
                                    // Here the result is resumed before logging, so the log line
                                    // runs after the continuation has already been handed its
                                    // value.
                                    it.resume(CredentialResult(error = saveTask.exception))
                                    Logger.log("[SmartLock] save continue with exception: ${saveTask.exception?.message}")
                                } else {
                                    it.resume(CredentialResult(error = saveTask.exception))
                                    Logger.log("[SmartLock] save failed with exception: ${saveTask.exception?.message}")
                                }
                            }
                        }
                    } else {
                        it.resume(CredentialResult(error = IllegalArgumentException("Mail or Password are empty")))
                        Logger.log("[SmartLock] Credentials not saved: either mail or passwords are empty")
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            CredentialResult(error = e)
        }

    override suspend fun deleteCredentials(userCredential: SmartLockUserCredentials): CredentialResult =
        try {
            withTimeout(1000) {
                suspendCancellableCoroutine { continuation ->
                    val username = userCredential.username
                    Logger.log("[SmartLock] credential to delete: $username")

                    // Only the username is checked, because deletion builds its credential from
                    // the username alone; the error message below is the same text used by
                    // storeCredentials.
                    if (!username.isNullOrEmpty()) {
                        val credential = credentialFactory.createCredential(username)
                        mCredentialsClient.delete(credential).addOnCompleteListener { saveTask ->
                            if (saveTask.isSuccessful) {
                                Logger.log("[SmartLock] credential deleted successfully")
                                // A successful delete yields a result with neither credentials nor
                                // error set.
                                continuation.resume(CredentialResult(null, null))
                            } else {
                                Logger.log("[SmartLock] error deleting credential: ${saveTask.exception}")
                                continuation.resume(CredentialResult(null, saveTask.exception))
                            }
                        }
                    } else {
                        continuation.resume(CredentialResult(null, IllegalArgumentException("Mail or Password are empty")))
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // As in the other operations, a timeout becomes an error result rather than
            // propagating.
            CredentialResult(error = e)
        }
}
