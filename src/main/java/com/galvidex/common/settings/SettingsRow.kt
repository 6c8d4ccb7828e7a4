package com.galvidex.common.settings

import androidx.annotation.StringRes
import app.resources.StringIds

/**
 * Stateless rows are objects; rows that carry state are data classes, so equality compares that
 * state.
 */
sealed class SettingsRow(
    @StringRes override val title: Int,
    @StringRes override val subtitle: Int? = null,
    override val itemType: SubtitleType = SubtitleType.NoSubtitle,
) : SettingsItem {
    /**
     * The private flag only feeds SWITCHED; callers read it back through itemType.
     */
    data class TextAndCallsNotifications(private val notify: Boolean) : SettingsRow(
        title = StringIds.text_call_notifications,
        itemType = SubtitleType.SWITCHED(notify)
    )

    object AccountInfoRow : SettingsRow(
        title = StringIds.account_info,
    )

    /**
     * The ringtone name is shown as literal status text, with no statusRes.
     */
    data class DefaultRingtone(private val ringtoneName: String) : SettingsRow(
        title = StringIds.default_ringtone,
        itemType = SubtitleType.DYNAMIC_STATUS(ringtoneName)
    )

    data class DefaultTextTone(private val textToneName: String) : SettingsRow(
        title = StringIds.default_text_tone,
        itemType = SubtitleType.DYNAMIC_STATUS(textToneName)
    )

    data class ShowMessagePreview(private val show: Boolean) : SettingsRow(
        title = StringIds.show_message_preview,
        subtitle = StringIds.show_message_preview_hint,
        itemType = SubtitleType.SWITCHED(show)
    )

    object ShareNumberRow : SettingsRow(
        title = StringIds.settings_share_number
    )

    /**
     * statusRes becomes STATUS.statusRes, and colorOverride stays null.
     */
    data class ContentNotifications(@StringRes val statusRes: Int) : SettingsRow(
        title = StringIds.settings_content_prefs_item,
        itemType = SubtitleType.STATUS(statusRes)
    )

    data class EmailNotifications(private val notify: Boolean) : SettingsRow(
        title = StringIds.email_notifications,
        itemType = SubtitleType.SWITCHED(notify)
    )

    object GetHelpRow : SettingsRow(
        title = StringIds.settings_get_help
    )

    object MarkAllMessagesReadRow : SettingsRow(
        title = StringIds.mark_all_messages_read
    )

    /**
     * titleRes can replace the default title, but the EDITABLE hint is always no_signature.
     */
    data class Signature(
        val signature: String,
        @StringRes val titleRes: Int = StringIds.signature
    ) : SettingsRow(titleRes, itemType = SubtitleType.EDITABLE(signature, StringIds.no_signature))

    /**
     * No default title, so callers must supply itemTitleRes; label becomes the status text.
     */
    data class ManageGreetings(
        @StringRes val itemTitleRes: Int,
        val label: String,
    ) : SettingsRow(itemTitleRes, itemType = SubtitleType.DYNAMIC_STATUS(label))

    data class AutoReplyToTexts(
        @StringRes val titleRes: Int = StringIds.auto_reply_to_texts,
        val status: String,
    ) : SettingsRow(titleRes, itemType = SubtitleType.DYNAMIC_STATUS(status))

    data class AutoReplyToCalls(
        @StringRes val titleRes: Int = StringIds.auto_replies_to_calls,
        val status: String,
    ) : SettingsRow(titleRes, itemType = SubtitleType.DYNAMIC_STATUS(status))

    /**
     * The title is fixed; only the switch state varies between instances.
     */
    data class ForwardCallsToVMail(
        private val checked: Boolean,
    ) : SettingsRow(StringIds.forward_calls_to_voicemail, itemType = SubtitleType.SWITCHED(checked))
}
