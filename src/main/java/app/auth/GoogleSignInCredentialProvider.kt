/*
 * Builds a new Credentials object on every read from the wrapped signed-in account's email and ID
 * token.
 */
package app.auth

import app.credentials.Credentials
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class GoogleSignInCredentialProvider(
    private val account: GoogleSignInAccount,
) : CredentialProvider {

    override val credentials: Credentials
        get() = Credentials(
            account.email,
            account.idToken
        )
}
