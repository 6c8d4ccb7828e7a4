package com.galvidex.textfree.call.util.email

import com.galvidex.base.util.replaceWithPadding
import javax.inject.Inject
import kotlin.math.max

class ObfuscateEmailProvider @Inject constructor() {

    /**
     * Masks part of the local part and part of the domain of [emailAddress] with "*".
     * Returns an empty string for a null or empty address.
     */
    fun obfuscateEmail(emailAddress: String?): String {
        if (emailAddress.isNullOrEmpty()) {
            return ""
        }

        val firstPart = emailAddress
            .replaceWithPadding(emailAddress.substring(1, max(emailAddress.indexOf("@") - 1, 1)), "*")

        val secondPart = firstPart
            .replaceWithPadding(emailAddress.substring(emailAddress.indexOf("@") + 2).substringBefore("."), "*")

        return secondPart
    }
}
