package registration

import android.app.Activity
import recaptcha.ReCaptchaClient

/**
 * Gives the reCAPTCHA client for an activity.
 */
interface ReCaptchaClientProvider {
    fun provideClient(activity: Activity): ReCaptchaClient
}
