/*
 * Completes a suspended reCAPTCHA request by resuming the waiting coroutine with the token string
 * from a successful SafetyNet response.
 */
package com.galvidex.textfree.call.registration.data.repository

import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class RecaptchaTokenSuccessListener(
    private val continuation: CancellableContinuation<String>,
) : OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {
    override fun onSuccess(response: SafetyNetApi.RecaptchaTokenResponse) {
        continuation.resume(response.getTokenResult())
    }
}
