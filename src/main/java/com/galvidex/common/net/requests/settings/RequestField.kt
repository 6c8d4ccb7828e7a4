/*
 * Pairs each settings value with the request parameter name it is sent under: the sealed base
 * holds both, and each subclass fixes the name. The auto-reply and notification switches turn
 * their Boolean into 1 or 0 before storing it. CustomPreferences keeps a raw Boolean. PendingEmail
 * is the only field whose name depends on input, being looked up from PendingEmailKeys for its
 * BuildSku.
 */
package com.galvidex.common.net.requests.settings

import com.galvidex.textfree.call.app.BuildManager.BuildSku

/**
 * Declaring T as out lets String, Int and Boolean fields sit together in one collection typed as
 * RequestField<Any>.
 */
sealed class RequestField<out T>(
    val requestInputField: String,
    open val value: T
) {
    data class FirstName(
        override val value: String
    ) : RequestField<String>(requestInputField = "fname", value = value)

    data class LastName(
        override val value: String
    ) : RequestField<String>(requestInputField = "lname", value = value)

    data class Language(
        override val value: String
    ) : RequestField<String>(requestInputField = "language", value = value)

    data class PendingEmail(
        override val value: String,
        val buildSku: BuildSku
    ) : RequestField<String>(PendingEmailKeys.pendingEmailKey(buildSku), value)

    data class Signature(
        override val value: String,
    ) : RequestField<String>(requestInputField = "textfreeSignature", value = value)

    data class CustomPreferences(
        override val value: Boolean
    ) : RequestField<Boolean>(requestInputField = "optInMarketingNotification", value = value)

    /**
     * The stored value is derived, so AutoReplyForText(true).value is 1 and false gives 0, while
     * equality compares the Boolean argument.
     */
    data class AutoReplyForText(
        val autoReplyValue: Boolean
    ) : RequestField<Int>(requestInputField = "oooAutoReply", (if (autoReplyValue) 1 else 0))

    data class AutoReplyForCalls(
        val autoReplyValue: Boolean
    ) : RequestField<Int>(requestInputField = "oooAutoReplyForCall", (if (autoReplyValue) 1 else 0))

    data class NotifyTextFree(
        val enabled: Boolean
    ) : RequestField<Int>(requestInputField = "notifyTextFree", (if (enabled) 1 else 0))

    /**
     * Uses the same parameter name as NotifyTextFree. Because the classes differ,
     * NotifyTextFree(true) and AllowEmailNotifications(true) are unequal even though they send
     * identical data.
     */
    data class AllowEmailNotifications(
        val allow: Boolean
    ) : RequestField<Int>(requestInputField = "notifyTextFree", (if (allow) 1 else 0))

    /**
     * Sent under the same parameter as AllowEmailNotifications, the one email switch the profile has.
     */
    data class AllowEmailUpdates(
        val allow: Boolean
    ) : RequestField<Int>(requestInputField = "notifyTextFree", (if (allow) 1 else 0))
}
