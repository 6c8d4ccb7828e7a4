/*
 * Builds the texting settings section under the text_sms label. On each load it adds the text
 * auto-reply row, the default text tone row, an optional mark-all-read row and the signature row,
 * in that order. The values are read fresh from the flavor profile, the out-of-office helper and
 * the communications configuration.
 */
package com.galvidex.textfree.settings.usecase

import app.resources.StringIds
import com.galvidex.base.util.SuspendDataSource
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.settings.GetSettingsViewItemsHelper
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.SettingsSection
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.configuration.CommunicationsConfigurationProvider
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper
import com.galvidex.textfree.call.util.helpers.RingtoneHelper
import javax.inject.Inject

class TextingSection @Inject constructor(
    private val getSettingsViewItemsHelper: GetSettingsViewItemsHelper,
    private val profile: FlavorProfile,
    private val ringtoneHelper: RingtoneHelper,
    private val outOfOfficeHelper: OutOfOfficeHelper,
    private val configurationProvider: CommunicationsConfigurationProvider
) :
    SuspendDataSource<SettingsSection> {

    override suspend fun load() = SettingsSection(StringIds.text_sms, buildList {
        // As in CallingSection, the auto-reply label depends on both the profile flag and the
        // stored text auto-reply item.
        add(
            SettingsRow.AutoReplyToTextsRow(
                labelResId =  StringIds.auto_reply_to_texts,
                label = getSettingsViewItemsHelper.getAutoReplyLabel(
                    isEnabled = profile.isAutoReplyToTextsEnabled(),
                    autoReplyItem = outOfOfficeHelper.getTextAutoReply()
                )
            )
        )

        // The text tone is wrapped in a RingtoneSelection whose second argument is 2, where
        // CallingSection passes 1 for the call ringtone.
        val defaultMessageToneName = getSettingsViewItemsHelper.getToneName(
            RingtoneSelection(profile.getTextTone(), 2, ringtoneHelper)
        )
        add(
            SettingsRow.DefaultTextToneRow(
                label = defaultMessageToneName
            )
        )

        // The mark-all-read row is added only when the configuration flag is set, so the section
        // has either three or four rows.
        if (configurationProvider.markAllAsRead) {
            add(SettingsRow.MarkAllMessagesReadRow)
        }

        // A missing signature becomes an empty label instead of null, so the signature row is
        // always present.
        val signature = profile.getSignature() ?: ""
        add(SettingsRow.SignatureRow(
            label = signature
        ))
    })
}
