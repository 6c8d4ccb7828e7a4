/*
 * Turns SafetyNet's callback-based reCAPTCHA check into a suspending call that returns the token
 * string. The site key is read from string resources. On success the coroutine resumes through
 * RecaptchaTokenSuccessListener, and on failure it resumes with a ReCaptchaException that carries
 * a status code.
 */
package com.galvidex.textfree.call.registration.data.repository

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.safetynet.SafetyNetClient
import com.google.android.gms.tasks.OnFailureListener
import com.galvidex.textfree.R
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import javax.inject.Inject
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import recaptcha.ReCaptchaApi
import app.ui.StringProvider

class SafetyNetReCaptchaApi @Inject constructor(
    private val safetyNetClient: SafetyNetClient,
    private val stringProvider: StringProvider,
    private val analyticsWrapper: AnalyticsWrapper,
) : ReCaptchaApi {

    override suspend fun getReCaptchaToken(): String {
        // The coroutine stays suspended until the task completes and one of the two listeners
        // resumes the continuation.
        return suspendCancellableCoroutine { continuation ->
            safetyNetClient.verifyWithRecaptcha(stringProvider.getString(R.string.recaptcha_key))
                .addOnSuccessListener(RecaptchaTokenSuccessListener(continuation))
                .addOnFailureListener(
                    object : OnFailureListener {
                        override fun onFailure(e: Exception) {

                            // -1 marks a failure that carries no status code
                            val code = if (e is ApiException) {
                                // Only ApiException failures are logged to analytics, with their
                                // status code under "error"; other exceptions skip logging.
                                analyticsWrapper.createEvent(
                                    "Signup_Recaptcha_Error",
                                    AnalyticsProviderId,
                                )
                                    .log("error" to e.statusCode)
                                e.statusCode
                            } else {
                                -1
                            }

                            // The caller of getReCaptchaToken receives this as a thrown exception,
                            // for example with code 7 for an ApiException whose status is 7, or -1
                            // for any other exception.
                            continuation.resumeWithException(ReCaptchaException(code))
                        }
                    },
                )
        }
    }
}
