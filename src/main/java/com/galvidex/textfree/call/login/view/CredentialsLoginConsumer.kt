/*
 * Function object that takes credentials read from the password manager, delivered as a consumable
 * event, and starts a login with them through the fragment's view model.
 */
package com.galvidex.textfree.call.login.view

import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.credential.entities.PasswordManagerUserCredentials

/**
 * Logs in with the credentials read from the password manager.
 */
internal class CredentialsLoginConsumer(private val fragment: LoginWithEmailFragment) :
    (ConsumableValue<PasswordManagerUserCredentials>, PasswordManagerUserCredentials) -> Unit {
    override fun invoke(
        consumableValue: ConsumableValue<PasswordManagerUserCredentials>,
        userCredentials: PasswordManagerUserCredentials
    ) {
        // The username and password are passed on unchanged, and the consumable wrapper is not
        // read.
        fragment.loginWithEmailViewModel.performLogin(
            userCredentials.username,
            userCredentials.password
        )
    }
}
