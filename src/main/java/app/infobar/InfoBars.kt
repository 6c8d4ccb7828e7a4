/*
 * A catalogue of fixed info-bar configurations held as CommonInfoBar values in a companion object
 * and read through getters, plus two factory functions for bars whose call-to-action depends on
 * input. Most constants give the action target either as ctaUrlCore text from InfoBarText, with
 * ctaUrlCoreId 0, or as a string id in ctaUrlCoreId, with ctaUrlCore null. Because CommonInfoBar
 * is an immutable data class, the same instance can be handed to every caller, and variants are
 * made with copy, as the temporary-suspension factory does.
 */
package app.infobar

import app.infobar.InfoBarLevel.ACCOUNT
import app.infobar.InfoBarLevel.USER
import app.resources.StringIds
import com.galvidex.textfree.call.beans.InfoBarText
import app.queue.Priority

/**
 * Holds no state of its own; every value and factory is reached through the companion, as
 * InfoBars.voicemailOn or InfoBars.createSubscriptionInfoBar(...).
 */
sealed class InfoBars {
    companion object {
        /**
         * Builds a new instance on each call. With withCTA false the ctaTextId is 0 in place of a
         * string id, so the bar carries no action text; the message is still referenced through
         * ctaUrlCoreId. The bar is not dismissible, has VERY_HIGH priority and is at USER level.
         */
        fun createSubscriptionInfoBar(withCTA: Boolean): CommonInfoBar {
            return CommonInfoBar(
                clientUniqueId = "subscription_requires_id",
                ctaTextId = if (withCTA) StringIds.subscribe else 0,
                ctaUrlCore = null,
                ctaUrlCoreId = StringIds.subscription_infobar,
                isDismissible = false,
                durationMinutes = 0,
                priority = Priority.VERY_HIGH,
                infoBarLevel = USER
            )
        }

        /**
         * Derives a value from the shared TEMPORARY_SUSPENSION template with copy, so the template
         * stays unchanged. For example, ctaUrl "" gives ctaTextId 0 and ctaUrlCore "", while "x"
         * keeps temporary_suspension_cta_text and stores "x" as the target. This relies on the
         * companion's properties already being initialised, which holds once any companion member
         * has been reached.
         */
        fun createTemporarySuspensionInfoBar(ctaUrl: String): CommonInfoBar {
            val ctaText = if (ctaUrl.isEmpty()) 0 else StringIds.temporary_suspension_cta_text
            return temporarySuspension.copy(ctaTextId = ctaText, ctaUrlCore = ctaUrl)
        }

        /**
         * The only constant here with a non-zero durationMinutes; it is dismissible, HIGH priority
         * and at USER level, with its action pointing at InfoBarText.SUPPORT.
         */
        private val OTHER_SERVER: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "other_server_client_generated_id",
            ctaTextId = StringIds.cta_text_change,
            ctaUrlCore = InfoBarText.SUPPORT.text,
            ctaUrlCoreId = 0,
            isDismissible = true,
            durationMinutes = 86400000,
            priority = Priority.HIGH,
            infoBarLevel = USER
        )

        /**
         * LOW priority and ACCOUNT level, with the action target taken from the clipboard-copy
         * entry of InfoBarText.
         */
        private val ASSIGN_NUMBER: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "assign_number_client_generated_id",
            ctaTextId = StringIds.cta_text_copy,
            ctaUrlCore = InfoBarText.COPY_ASSIGNED_NR_TO_CLIPBOARD.text,
            ctaUrlCoreId = 0,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.LOW,
            infoBarLevel = ACCOUNT
        )

        /**
         * Shares its CTA text and target with VOICEMAIL_ON but has HIGH priority; unlike
         * NOTIFICATIONS_NATIVE_OFF it sits at ACCOUNT level.
         */
        private val NOTIFICATIONS_OFF: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "notifications_off_client_generated_id",
            ctaTextId = StringIds.cta_text_settings,
            ctaUrlCore = InfoBarText.OPEN_SETTINGS.text,
            ctaUrlCoreId = 0,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.HIGH,
            infoBarLevel = ACCOUNT
        )

        /**
         * At USER level, where NOTIFICATIONS_OFF is at ACCOUNT level, and it uses the learn_why
         * text instead of a settings text.
         */
        private val NOTIFICATIONS_NATIVE_OFF: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "notifications_native_off_client_generated_id",
            ctaTextId = StringIds.learn_why,
            ctaUrlCore = InfoBarText.NATIVE_APP_SETTINGS_INFOBAR.text,
            ctaUrlCoreId = 0,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.HIGH,
            infoBarLevel = USER
        )

        private val VOICEMAIL_ON: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "voicemail_on_client_generated_id",
            ctaTextId = StringIds.cta_text_settings,
            ctaUrlCore = InfoBarText.OPEN_SETTINGS.text,
            ctaUrlCoreId = 0,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.MEDIUM,
            infoBarLevel = ACCOUNT
        )

        /**
         * Not dismissible, whereas CONTACT_PERMISSION, which is otherwise built the same way, can
         * be dismissed.
         */
        private val PHONE_PERMISSION: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "phone_permission_required_id",
            ctaTextId = StringIds.learn_why,
            ctaUrlCore = InfoBarText.PHONE_PERMISSION_DENIED.text,
            ctaUrlCoreId = 0,
            isDismissible = false,
            durationMinutes = 0,
            priority = Priority.HIGH,
            infoBarLevel = USER
        )

        private val OVERLAY_PERMISSION: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "overlay_permission_required_id",
            ctaTextId = StringIds.learn_why,
            ctaUrlCore = null,
            ctaUrlCoreId = StringIds.overlay_permission_infobar,
            isDismissible = false,
            durationMinutes = 0,
            priority = Priority.MEDIUM,
            infoBarLevel = USER
        )

        private val VOIP_CALLING: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "voip_calling_id",
            ctaTextId = StringIds.disable,
            ctaUrlCore = null,
            ctaUrlCoreId = StringIds.voip_on_infobar,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.MEDIUM,
            infoBarLevel = ACCOUNT
        )

        private val PORTIN_PENDING: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "portin_pending_id",
            ctaTextId = StringIds.more_cta_text,
            ctaUrlCore = null,
            ctaUrlCoreId = StringIds.number_porting_infobar,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.LOW,
            infoBarLevel = ACCOUNT
        )

        private val PORTIN_COMPLETED: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "portin_completed_id",
            ctaTextId = StringIds.more_cta_text,
            ctaUrlCore = null,
            ctaUrlCoreId = StringIds.conversation_infobar,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.HIGH,
            infoBarLevel = ACCOUNT
        )

        private val SUBSCRIPTION: CommonInfoBar = createSubscriptionInfoBar(withCTA = true)

        /**
         * Dismissible USER-level bar whose action target is the device-settings entry of
         * InfoBarText.
         */
        private val DATA_OFF: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "data_off_id",
            ctaTextId = StringIds.cta_text_settings,
            ctaUrlCore = InfoBarText.DEVICE_SETTINGS.text,
            ctaUrlCoreId = 0,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.HIGH,
            infoBarLevel = USER
        )

        private val SIGNIFICANT_NAME: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "significant_name_id",
            ctaTextId = StringIds.name_cta_text,
            ctaUrlCore = InfoBarText.OPEN_MY_ACCOUNT.text,
            ctaUrlCoreId = 0,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.MEDIUM,
            infoBarLevel = USER
        )

        /**
         * Same shape as PHONE_PERMISSION and MICROPHONE_PERMISSION except that isDismissible is
         * true.
         */
        private val CONTACT_PERMISSION: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "contact_permission_required_id",
            ctaTextId = StringIds.learn_why,
            ctaUrlCore = InfoBarText.CONTACT_PERMISSION_DENIED.text,
            ctaUrlCoreId = 0,
            isDismissible = true,
            durationMinutes = 0,
            priority = Priority.HIGH,
            infoBarLevel = USER
        )

        /**
         * Like PHONE_PERMISSION, it cannot be dismissed and has HIGH priority.
         */
        private val MICROPHONE_PERMISSION: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "microphone_permission_required_id",
            ctaTextId = StringIds.learn_why,
            ctaUrlCore = InfoBarText.MICROPHONE_PERMISSION_DENIED.text,
            ctaUrlCoreId = 0,
            isDismissible = false,
            durationMinutes = 0,
            priority = Priority.HIGH,
            infoBarLevel = USER
        )

        /**
         * Has no action at all: ctaTextId is 0 and ctaUrlCore is an empty string rather than null.
         * It cannot be dismissed and is at ACCOUNT level.
         */
        private val FMS_LITE_DOWNLOAD: CommonInfoBar = CommonInfoBar(
            clientUniqueId = "fms_lite_download_in_progress",
            ctaTextId = 0,
            ctaUrlCore = "",
            ctaUrlCoreId = 0,
            isDismissible = false,
            durationMinutes = 0,
            priority = Priority.HIGH,
            infoBarLevel = ACCOUNT
        )

        /**
         * Template for createTemporarySuspensionInfoBar, which replaces both its CTA text and its
         * target; it is the only constant here with HIGHEST priority and cannot be dismissed.
         */
        private val TEMPORARY_SUSPENSION = CommonInfoBar(
            clientUniqueId = "temporary_suspension_infobar_id",
            ctaTextId = StringIds.temporary_suspension_cta_text,
            ctaUrlCore = "",
            ctaUrlCoreId = 0,
            isDismissible = false,
            durationMinutes = 0,
            priority = Priority.HIGHEST,
            infoBarLevel = ACCOUNT
        )

        /**
         * Each getter returns the same private instance on every read, not a fresh copy; this is
         * fine because CommonInfoBar has only val properties.
         */
        val voicemailOn get() = VOICEMAIL_ON
        val contactPermission get() = CONTACT_PERMISSION
        val dataOff get() = DATA_OFF
        val fmsLiteDownload get() = FMS_LITE_DOWNLOAD
        val microphonePermission get() = MICROPHONE_PERMISSION
        val notificationsNativeOff get() = NOTIFICATIONS_NATIVE_OFF
        val notificationsOff get() = NOTIFICATIONS_OFF
        val assignNumber get() = ASSIGN_NUMBER
        val otherServer get() = OTHER_SERVER
        val phonePermission get() = PHONE_PERMISSION
        val significantName get() = SIGNIFICANT_NAME
        /**
         * Read by createTemporarySuspensionInfoBar as well as by callers; callers get the template
         * with ctaUrlCore "", not a URL.
         */
        val temporarySuspension get() = TEMPORARY_SUSPENSION
    }
}
