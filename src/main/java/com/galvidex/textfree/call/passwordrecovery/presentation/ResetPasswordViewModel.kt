/*
 * Holds the email for a password reset and publishes a masked copy of it for display. setEmail has
 * to be called before resetPassword has anything to send. resetPasswordUseCase has to be assigned
 * before a reset with a non-empty email, or the lateinit access throws.
 */
package com.galvidex.textfree.call.passwordrecovery.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callback.StringCallback
import com.galvidex.textfree.call.util.email.ObfuscateEmailProvider
import javax.inject.Inject

class ResetPasswordViewModel @Inject constructor(
    private val obfuscateEmailProvider: ObfuscateEmailProvider,
) : ViewModel() {

    private val _maskedEmail = MutableLiveData<String>()
    val maskedEmail: LiveData<String> get() = _maskedEmail

    private val _emptyEmail = MutableLiveData(false)

    private var email: String? = null

    lateinit var resetPasswordUseCase: StringCallback

    fun resetPassword() {
        // A null or empty email makes the call do nothing.
        email?.takeIf { it.isNotEmpty() }?.let { email ->
            resetPasswordUseCase.accept(email)
        }
    }

    fun setEmail(email: String?) {
        this.email = email
        _maskedEmail.value = obfuscateEmailProvider.obfuscateEmail(email)
        _emptyEmail.value = email.isNullOrEmpty()
    }
}
