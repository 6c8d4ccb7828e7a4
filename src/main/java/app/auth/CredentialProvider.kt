/*
 * Supplies optional Credentials to callers through one read-only property.
 */
package app.auth

import app.credentials.Credentials

interface CredentialProvider {
    val credentials: Credentials?
}
