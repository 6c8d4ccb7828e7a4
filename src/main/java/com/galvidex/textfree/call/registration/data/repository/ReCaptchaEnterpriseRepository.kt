/*
 * Obtains a reCAPTCHA Enterprise token for the "signup" action. It opens a handle with the site
 * key from string resources, executes the action on that handle, then closes the handle whether
 * execute succeeds or fails. A failure in either init or execute logs a signup reCAPTCHA analytics
 * event with its status code and surfaces as a ReCaptchaException.
 */
package com.galvidex.textfree.call.registration.data.repository

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.recaptcha.RecaptchaAction
import com.google.android.gms.recaptcha.RecaptchaActionType
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.ui.StringProvider
import recaptcha.EnterpriseClient
import app.resources.StringIds
import recaptcha.ReCaptchaClient
import registration.ReCaptchaRepository

class ReCaptchaEnterpriseRepository @Inject constructor(
    private val stringProvider: StringProvider,
    private val analyticsWrapper: AnalyticsWrapper
) : ReCaptchaRepository {
    /**
     * Only EnterpriseClient is supported. Other client types throw at once with status -1 and send
     * no analytics event.
     */
    override suspend fun getToken(client: ReCaptchaClient): String =
        if (client is EnterpriseClient) {
            val reCaptchaHandle = initHandle(client)
            suspendCancellableCoroutine { cont ->
                client.client
                    .execute(reCaptchaHandle, RecaptchaAction(RecaptchaActionType("signup")))
                    .addOnSuccessListener {
                        closeHandle(client, reCaptchaHandle)
                        cont.resume(it.tokenResult)
                    }
                    .addOnFailureListener {
                        // A failure that is not an ApiException has no status code, so -1 is used
                        // for both the event and the exception.
                        val statusCode = if (it is ApiException) it.statusCode else -1
                        sendSignupErrorEvent(statusCode)
                        closeHandle(client, reCaptchaHandle)
                        cont.resumeWithException(ReCaptchaException(statusCode))
                    }
            }
        } else {
            throw (ReCaptchaException(-1))
        }

    private fun closeHandle(client: EnterpriseClient, reCaptchaHandle: RecaptchaHandle) {
        client.client.close(reCaptchaHandle)
    }

    /**
     * If init fails, the error event is sent and the exception is thrown here, so getToken never
     * reaches execute and there is no handle to close.
     */
    private suspend fun initHandle(client: EnterpriseClient): RecaptchaHandle =
        suspendCancellableCoroutine { cont ->
            client.client.init(stringProvider.getString(StringIds.recaptcha_enterprise_key))
                .addOnSuccessListener { cont.resume(it) }
                .addOnFailureListener {
                    val statusCode = if (it is ApiException) it.statusCode else -1
                    sendSignupErrorEvent(statusCode)
                    cont.resumeWithException(ReCaptchaException(statusCode))
                }
        }

    private fun sendSignupErrorEvent(statusCode: Int) {
        analyticsWrapper.eventBuilder(
            "Signup_Recaptcha_Error",
            AnalyticsProviderId
        ).log("error" to statusCode)
    }
}
