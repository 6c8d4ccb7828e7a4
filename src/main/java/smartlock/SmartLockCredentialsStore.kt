package smartlock

import com.galvidex.common.credential.entities.SmartLockUserCredentials

/**
 * The device's password manager (Smart Lock); failures come back in the result, not thrown.
 */
interface SmartLockCredentialsStore {
    suspend fun retrieveCredentials(): CredentialResult

    suspend fun storeCredentials(userCredential: SmartLockUserCredentials): CredentialResult

    suspend fun deleteCredentials(userCredential: SmartLockUserCredentials): CredentialResult
}
