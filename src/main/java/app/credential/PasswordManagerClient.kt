/*
 * Defines the suspending operations of a password manager provider to load, validate and save
 * credentials, each returning a PasswordManagerResult that can carry credentials or an exception.
 */
package app.credential

import com.galvidex.common.credential.entities.PasswordManagerUserCredentials

/**
 * Interface for communicating with different Password Manager providers
 */
interface PasswordManagerClient {
    suspend fun loadCredentials(): PasswordManagerResult
    suspend fun validateCredentials(userCredential: PasswordManagerUserCredentials): PasswordManagerResult
    suspend fun saveCredentials(userCredential: PasswordManagerUserCredentials): PasswordManagerResult
}
