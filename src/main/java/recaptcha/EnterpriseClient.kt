package recaptcha

import com.google.android.gms.recaptcha.RecaptchaClient

/**
 * The reCAPTCHA Enterprise client of one activity.
 */
class EnterpriseClient(val client: RecaptchaClient) : ReCaptchaClient
