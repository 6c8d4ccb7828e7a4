/*
 * Callback that tells the fragment's view model the registration flow finished, passing the retry
 * state and the typed email; both invoke arguments are ignored.
 */
package com.galvidex.textfree.call.registration.view

import com.galvidex.base.util.ConsumableValue

internal class EmailCheckLambda(private val fragment: RegisterWithEmailFragment) : (ConsumableValue<Boolean>, Boolean) -> Unit {
    override fun invoke(callbackValue: ConsumableValue<Boolean>, t2: Boolean) {
        fragment.registerWithEmailViewModel.onRegistrationFlowCompleted(
            fragment.registrationRetry,
            fragment.etEmail.editTextContent
        )
    }
}
