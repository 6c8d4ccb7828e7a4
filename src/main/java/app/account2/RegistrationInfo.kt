package app.account2

import com.galvidex.common.credential.entities.UserCredentials

//Contains the user information required for registration

data class RegistrationInfo(
    val firstName: String = "",
    val lastName: String = "",
    val credentials: UserCredentials = UserCredentials(),
    val reCaptchaToken: String? = null
)
