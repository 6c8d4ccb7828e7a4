/*
 * Defines a closed set of analytics events and maps a navigation entry point to the matching
 * event. Each event carries a mutable name with a default. Contact-linked events also carry a
 * ContactItem.
 */
package events

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import java.io.Serializable
import navigation.EntryPoint

/**
 * Being sealed lets when-expressions over events be exhaustive. Being Serializable means every
 * property, including the contact in contact events, must itself be serializable or Java
 * serialization fails.
 */
sealed class AnalyticsEvent : Serializable {

    data class EarlyAccess(
        override var eventName: String = "Early Access"
    ) : AnalyticsEvent()

    data class LimitedSendMessage(
        override var eventName: String = "Limited send message"
    ) : AnalyticsEvent()

    data class LimitedCallAttempt(
        override var eventName: String = "Limited Call Attempt"
    ) : AnalyticsEvent()

    data class ChangeNumber(
        override var eventName: String = "Change Number"
    ) : AnalyticsEvent()

    data class Deeplink(
        override var eventName: String = "Deep Link"
    ) : AnalyticsEvent()

    data class Other(
        override var eventName: String = "Other"
    ) : AnalyticsEvent()

    data class ExpiredNumber(
        override var eventName: String = "After expired number"
    ) : AnalyticsEvent()

    data class AppEntered(
        override var eventName: String = "On application entered"
    ) : AnalyticsEvent()

    data class Help(
        override var eventName: String = "Help"
    ) : AnalyticsEvent()

    data class SettingsRow(
        override var eventName: String = "Settings Row"
    ) : AnalyticsEvent()

    data class Ads(
        override var eventName: String = "Ads"
    ) : AnalyticsEvent()

    /**
     * Groups the events tied to a contact. The contact has no default, so each subclass must be
     * given one.
     */
    sealed class ContactEvent : AnalyticsEvent() {
        abstract val contact: ContactItem
    }

    data class VerificationCodeUpsell(
        override var eventName: String = "Verification Code Upsell",
        override val contact: ContactItem
    ) : ContactEvent()

    data class VerificationCodeUpsellNotification(
        override var eventName: String = "Verification Code Notification",
        override val contact: ContactItem
    ) : ContactEvent()

    data class MessageVerificationCodeOpenThread(
        override var eventName: String = "Message Verification Code Thread",
        override val contact: ContactItem
    ) : ContactEvent()

    /**
     * A var, so a caller can rename an event after creation; data-class equality and hashing
     * include it.
     */
    abstract var eventName: String

    companion object {
        /**
         * Fixes the serialization version so it isn't recomputed from the class shape.
         */
        private const val serialVersionUID = 1L

        /**
         * A null or unlisted entry point falls to Other with its default name. MIGRATION instead
         * yields Other("Migration"), so these two Other values differ only by eventName.
         */
        fun fromSource(
            source: EntryPoint?
        ): AnalyticsEvent = when (source) {
            EntryPoint.SETTINGS -> SettingsRow()
            EntryPoint.DEEPLINK -> Deeplink()
            EntryPoint.EARLY_ACCESS -> EarlyAccess()
            EntryPoint.EXPIRED_NUMBER -> ExpiredNumber()
            EntryPoint.APP_ENTERED -> AppEntered()
            EntryPoint.SEND_MESSAGE_LIMITED -> LimitedSendMessage()
            EntryPoint.HELP -> Help()
            EntryPoint.MIGRATION -> Other("Migration")
            else -> Other()
        }
    }
}
