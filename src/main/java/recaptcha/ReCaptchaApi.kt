package recaptcha

/**
 * Fetches a reCAPTCHA token; a failure is thrown as ReCaptchaException.
 */
interface ReCaptchaApi {
    suspend fun getReCaptchaToken(): String
}
