package registration

import recaptcha.ReCaptchaClient

/**
 * Gets reCaptcha tokens that prove to the server that a registration comes from a person.
 */
interface ReCaptchaRepository {

    suspend fun getToken(client: ReCaptchaClient): String

    suspend fun fetchToken(client: ReCaptchaClient): String = getToken(client)
}
