package com.galvidex.textfree.call.login.view

import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.util.ConsumableValue

/**
 * React to the password manager's read result: resolve it when a resolution is required, or focus or
 * pre populate the username when sign-in is required.
 */
internal class PasswordManagerReadResultConsumer(private val fragment: LoginWithEmailFragment) :
    (ConsumableValue<ResolvableApiException>, ResolvableApiException) -> Unit {
    override fun invoke(
        consumableValue: ConsumableValue<ResolvableApiException>,
        exception: ResolvableApiException
    ) {

        // Only these two status codes are handled. Any other code does nothing, so the username is
        // neither focused nor pre-populated.
        when (exception.statusCode) {
            CommonStatusCodes.RESOLUTION_REQUIRED -> fragment.resolvePasswordManagerReadCredentialResult(
                exception
            )
            CommonStatusCodes.SIGN_IN_REQUIRED -> fragment.setUsernameFocusOrPrePopulate()
        }
    }
}
