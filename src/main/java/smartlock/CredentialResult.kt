package smartlock

import com.galvidex.common.credential.entities.SmartLockUserCredentials

/**
 * What a password-manager (Smart Lock) request gave: the credentials, or the error it failed with.
 * A delete that worked carries neither.
 */
class CredentialResult(
    val credentials: SmartLockUserCredentials? = null,
    val error: Exception? = null
) {
    fun exceptionOrNull(): Exception? = error
}
