/*
 * One-off registration outcomes for the UI: a recaptcha request, the result of saving credentials,
 * completion, or a dialog to show.
 */
package com.galvidex.textfree.call.registration.viewmodel

import com.google.android.gms.common.api.ResolvableApiException
import com.galvidex.base.ui.dialog.ContextlessDialogInfo

sealed class RegistrationEffect {
    data object RequestRecaptcha : RegistrationEffect()
    data object PasswordManagerCredentialsSaved : RegistrationEffect()
    data object OnRegistrationCompleted : RegistrationEffect()
    /**
     * The exception defaults to null and is private, so outside code reaches it only through
     * equality, hashing and toString.
     */
    data class PasswordManagerCredentialsFailedToSave(private val resolvableApiException: ResolvableApiException? = null) :
        RegistrationEffect()

    data class ShowDialog(private val dialogInfo: ContextlessDialogInfo) : RegistrationEffect()
}
