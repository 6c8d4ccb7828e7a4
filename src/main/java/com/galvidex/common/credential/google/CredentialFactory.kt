/*
 * Builds Play Services credentials keyed by email, with or without a password, and a credential
 * request that enables password login.
 */
package com.galvidex.common.credential.google

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import javax.inject.Inject

class CredentialFactory @Inject constructor() {
    fun createCredentialWithPassword(email: String, password: String): Credential =
        Credential.Builder(email).setPassword(password).build()

    fun createCredential(email: String): Credential = Credential.Builder(email).build()

    fun createCredentialRequest(): CredentialRequest =
        CredentialRequest.Builder().setPasswordLoginSupported(true).build()
}
