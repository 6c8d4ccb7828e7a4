package com.galvidex.textfree.call.login.view

import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.util.ConsumableValue

/**
 * React to the password manager's store result by letting the fragment resolve it.
 */
internal class PasswordManagerStoreResultConsumer(private val fragment: LoginWithEmailFragment) :
    (ConsumableValue<ResolvableApiException>, ResolvableApiException) -> Unit {
    override fun invoke(
        consumableValue: ConsumableValue<ResolvableApiException>,
        exception: ResolvableApiException
    ) {

        // Unlike the read path, no status code is filtered here; every exception is handed to the
        // fragment.
        fragment.resolvePasswordManagerStoreCredentialResult(exception)
    }
}
