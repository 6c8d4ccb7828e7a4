package app.credential

import com.galvidex.common.credential.entities.PasswordManagerUserCredentials

/**
 * Data class to keep [PasswordManagerUserCredentials] and any possible [Exception] thrown from Password Manager Client
 */
data class PasswordManagerResult(
    var userCredentials: PasswordManagerUserCredentials? = null,
    var exception: Exception? = null
)
