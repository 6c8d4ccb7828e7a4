/*
 * Wraps a Google Play services CredentialsClient behind the PasswordManagerClient interface,
 * turning each callback-based task into a suspending call. Loading, deleting and saving follow the
 * same path: CredentialFactory builds a request or credential, the client task starts, and its
 * completion listener resumes the suspended coroutine with a PasswordManagerResult. Each call runs
 * inside a one-second withTimeout. The timeout is caught and returned as a result, so callers read
 * success or failure from the result's fields instead of catching exceptions.
 */
package com.galvidex.common.credential.google

import app.credential.PasswordManagerClient
import app.credential.PasswordManagerResult
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.Logger2

/**
 * Both collaborators are injected, and the class keeps no other state, so separate calls share
 * only the credentials client.
 */
class CredentialsRepositoryImpl @Inject constructor(
    private val mCredentialsClient: CredentialsClient,
    private val credentialFactory: CredentialFactory
) : PasswordManagerClient {

    // Each call waits at most one second; a timeout is returned as the result's exception.
    override suspend fun loadCredentials(): PasswordManagerResult = try {
        withTimeout(1000) {
            suspendCancellableCoroutine { continuation ->
                mCredentialsClient.disableAutoSignIn()
                val request = credentialFactory.createCredentialRequest()
                mCredentialsClient.request(request)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                Logger2.log("[PasswordManager] credentials retrieved")
                                // The credential may be null, and the safe calls then yield a
                                // PasswordManagerUserCredentials with null password and id instead
                                // of failing; note the constructor takes the password first and
                                // the id second.
                                val credential = task.result.credential
                                val credentials = PasswordManagerUserCredentials(credential?.password, credential?.id)
                                continuation.resume(PasswordManagerResult(credentials))
                            } else {
                                // Resolvable and other exceptions end in the same result, and only
                                // the log line differs, so callers must check the exception type
                                // themselves to start a resolution.
                                when(task.exception) {
                                    is ResolvableApiException -> {
                                        continuation.resume(PasswordManagerResult(exception = task.exception))
                                    }
                                    else -> {
                                        Logger2.log("[PasswordManager] error retrieving credentials: ${task.exception}")
                                        continuation.resume(PasswordManagerResult(exception = task.exception))
                                    }
                                }
                            }
                        }
            }
        }
    } catch (exception: TimeoutCancellationException) {
        // Only TimeoutCancellationException is caught here, turning the timeout into a normal
        // return; any other cancellation still propagates to the caller.
        PasswordManagerResult(exception = exception)
    }

    /**
     * Deletes the stored credential identified by userCredential.username, and the password field
     * is never read.
     */
    override suspend fun validateCredentials(userCredential: PasswordManagerUserCredentials): PasswordManagerResult = try {
        withTimeout(1000) {
            suspendCancellableCoroutine { continuation ->
                userCredential.username.let { credentials ->

                    Logger2.log("[PasswordManager] credential to delete: $credentials")
                    // A null or empty username resumes at once with an IllegalArgumentException
                    // result, so the client is not called at all.
                    if (credentials!=null) {
                        if (credentials.isNotEmpty()) {
                            val credentialToDelete = credentialFactory.createCredential(credentials)
                            mCredentialsClient.delete(credentialToDelete)
                                    .addOnCompleteListener {
                                        if (it.isSuccessful) {
                                            Logger2.log("[PasswordManager] credential deleted successfully")
                                            // Success carries neither credentials nor an
                                            // exception, so callers detect it by both fields being
                                            // null.
                                            continuation.resume(PasswordManagerResult(null, null))
                                        } else {
                                            Logger2.log("[PasswordManager] error deleting credential: ${it.exception}")
                                            continuation.resume(PasswordManagerResult(null, it.exception))

                                        }
                                    }
                        } else {
                            continuation.resume(PasswordManagerResult(null, IllegalArgumentException("Mail or Password are empty")))
                        }
                    } else {
                        continuation.resume(PasswordManagerResult(null, IllegalArgumentException("Mail or Password are empty")))
                    }
                }
            }
        }
    } catch (exception: TimeoutCancellationException) {
        PasswordManagerResult(exception = exception)
    }

    /**
     * Saves only when both username and password are non-empty, and on success the result carries
     * back the caller's own userCredential object.
     */
    override suspend fun saveCredentials(userCredential: PasswordManagerUserCredentials): PasswordManagerResult = try {
        withTimeout(1000) {
            suspendCancellableCoroutine { continuation ->
                val username = userCredential.username
                val password = userCredential.password
                Logger2.log("[PasswordManager] CredentialsRepository.storeCredentials(): %s", username)
                if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                    val credential = credentialFactory.createCredentialWithPassword(username, password)
                    mCredentialsClient.save(credential).addOnCompleteListener { task ->
                        when {
                            task.isSuccessful -> {
                                Logger2.log("[PasswordManager] credentials updated")
                                continuation.resume(PasswordManagerResult(userCredential))
                            }
                            // As with loading, a resolvable exception is handed back in the result
                            // for the caller to resolve. The log call runs after the coroutine has
                            // been resumed.
                            task.exception is ResolvableApiException -> {
                                continuation.resume(PasswordManagerResult(exception = task.exception))
                                Logger2.log("[PasswordManager] save continue with exception: ${task.exception?.message}")
                            }
                            else -> {
                                continuation.resume(PasswordManagerResult(exception = task.exception))
                                Logger2.log("[PasswordManager] save failed with exception: ${task.exception?.message}")
                            }
                        }
                    }
                } else {
                    // An empty or null username or password returns this result without calling
                    // the client.
                    continuation.resume(PasswordManagerResult(exception = IllegalArgumentException("Mail or Password are empty")))
                    Logger2.log("[PasswordManager] Credentials not saved: either mail or passwords are empty")
                }
            }
        }
    } catch (exception: TimeoutCancellationException) {
        PasswordManagerResult(exception = exception)
    }
}
