/*
 * Defines the closed set of settings rows, each pairing a string-resource title with a
 * SubtitleType that describes its second line. Rows with no state are singleton objects. Rows
 * carrying a flag or label are data classes that pass it into their subtitle, so two rows built
 * from equal inputs compare equal. Because the class is sealed, a when over SettingsRow can be
 * exhaustive.
 */
package com.galvidex.common.settings

import androidx.annotation.StringRes
import app.resources.StringIds

/**
 * The defaults give no subtitle resource and NoSubtitle, which is what every object row below
 * inherits; subclasses override only what differs.
 */
sealed class SettingsRow(
    @StringRes override val title: Int,
    @StringRes override val subtitle: Int? = null,
    override val itemType: SubtitleType = SubtitleType.NoSubtitle,
) : SettingsItem {
    /**
     * The private flag only feeds SwitchedSubtitle; callers read it back through itemType.
     */
    data class TextAndCallsNotificationsRow(private val notify: Boolean) : SettingsRow(
        title = StringIds.text_call_notifications,
        itemType = SubtitleType.SwitchedSubtitle(notify)
    )

    object AccountInfoRow : SettingsRow(
        title = StringIds.account_info,
    )

    /**
     * The label goes straight into DynamicStatusSubtitle with statusRes left null, so the subtitle
     * carries raw text rather than a resource id.
     */
    data class DefaultRingtoneRow(private val label: String) : SettingsRow(
        title = StringIds.default_ringtone,
        itemType = SubtitleType.DynamicStatusSubtitle(label)
    )

    data class DefaultTextToneRow(private val label: String) : SettingsRow(
        title = StringIds.default_text_tone,
        itemType = SubtitleType.DynamicStatusSubtitle(label)
    )

    /**
     * This is the only row that sets both a subtitle resource and a SwitchedSubtitle.
     */
    data class ShowMessagePreviewRow(private val show: Boolean) : SettingsRow(
        title = StringIds.show_message_preview,
        subtitle = StringIds.show_message_preview_hint,
        itemType = SubtitleType.SwitchedSubtitle(show)
    )

    object ShareNumberRow : SettingsRow(
        title = StringIds.settings_share_number
    )

    /**
     * statusRes becomes StatusSubtitle.statusRes, and colorOverride stays null.
     */
    data class ContentNotificationsRow(@StringRes val statusRes: Int) : SettingsRow(
        title = StringIds.settings_content_prefs_item,
        itemType = SubtitleType.StatusSubtitle(statusRes)
    )

    /**
     * Like the other switch rows, it leaves enabled at its default of true, so no row here builds
     * a disabled switch.
     */
    data class EmailNotificationsRow(private val notify: Boolean) : SettingsRow(
        title = StringIds.email_notifications,
        itemType = SubtitleType.SwitchedSubtitle(notify)
    )

    object GetHelpRow : SettingsRow(
        title = StringIds.settings_get_help
    )

    object MarkAllMessagesReadRow : SettingsRow(
        title = StringIds.mark_all_messages_read
    )

    /**
     * titleRes can replace the default title, but the editable hint is always no_signature.
     */
    data class SignatureRow(
        val label: String,
        @StringRes val titleRes: Int = StringIds.signature
    ) : SettingsRow(titleRes, itemType = SubtitleType.EditableSubtitle(label, StringIds.no_signature))

    /**
     * No default title, so callers must supply labelResId; label becomes the status text.
     */
    data class ManageGreetingsRow(
        @StringRes val labelResId: Int,
        val label: String,
    ) : SettingsRow(labelResId, itemType = SubtitleType.DynamicStatusSubtitle(label))

    /**
     * Because labelResId has a default and comes before label, keeping the default title means
     * label must be passed by name.
     */
    data class AutoReplyToTextsRow(
        @StringRes val labelResId: Int = StringIds.auto_reply_to_texts,
        val label: String,
    ) : SettingsRow(labelResId, itemType = SubtitleType.DynamicStatusSubtitle(label))

    data class AutoReplyToCallsRow(
        @StringRes val labelResId: Int = StringIds.auto_replies_to_calls,
        val label: String,
    ) : SettingsRow(labelResId, itemType = SubtitleType.DynamicStatusSubtitle(label))

    /**
     * Only the checked state is stored; the title is fixed.
     */
    data class ForwardCallsToVoicemailRow(
        private val checked: Boolean,
    ) : SettingsRow(StringIds.forward_calls_to_voicemail, itemType = SubtitleType.SwitchedSubtitle(checked))
}
