/*
 * Toothpick module that binds PhoneNumberName requests to the PhoneNumberNameComponent
 * implementation.
 */
package com.galvidex.textfree.call.spam

import com.galvidex.textfree.call.spam.dal.PhoneNumberNameComponent
import toothpick.config.Module
import phonename.PhoneNumberName

internal class SpamModule : Module() {
    init {
        bind(PhoneNumberName::class.java).to(PhoneNumberNameComponent::class.java)
    }
}
