/*
 * Builds the calling settings section when load is called. It reads the enabled voicemail
 * greeting, the forward-to-voicemail redirect state of the active account, the call auto-reply and
 * the stored ringtone. Each one becomes one row, and the rows are added in that fixed order under
 * the calling label.
 */
package com.galvidex.textfree.settings.usecase

import android.content.Context
import account.api.AccountRepository
import app.resources.StringIds
import com.galvidex.base.util.SuspendDataSource
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.settings.GetSettingsViewItemsHelper
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.SettingsSection
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper
import com.galvidex.textfree.call.util.helpers.RingtoneHelper
import javax.inject.Inject

class CallingSection @Inject constructor(
    private val context: Context,
    private val getSettingsViewItemsHelper: GetSettingsViewItemsHelper,
    private val profile: FlavorProfile,
    private val ringtoneHelper: RingtoneHelper,
    private val accountRepository: AccountRepository,
    private val outOfOfficeHelper: OutOfOfficeHelper,
    private val pstnRedirectManager: PstnRedirectManager
) :
    SuspendDataSource<SettingsSection> {

    override suspend fun load() = SettingsSection(StringIds.calling_label, buildList {
        val greeting = outOfOfficeHelper.getEnabledVoiceMailGreeting()
        // The default label is used when there is no enabled greeting or when its label is blank.
        // Otherwise the label is trimmed, so "  Work " shows as "Work" and "   " shows the default
        // text.
        val label =
            greeting?.getLabel()?.takeIf { it.isNotBlank() }?.trim()?.toString()
                ?: context.getString(StringIds.default_label)
        add(SettingsRow.ManageGreetingsRow(label = label, labelResId = StringIds.voicemail_greeting))
        // This step needs an active account. The !! throws NullPointerException when
        // getActiveAccount returns null, and that aborts the whole load.
        val isForwardCallsToVoicemailEnabled = pstnRedirectManager.isPstnRedirectStateEnabled(
            PstnRedirectManager.PstnRedirectState.FORWARD_CALLS_TO_VOICEMAIL,
            accountRepository.getActiveAccount()!!
        )
        add(SettingsRow.ForwardCallsToVoicemailRow(isForwardCallsToVoicemailEnabled))
        // The label is built from two inputs, the profile's on/off flag and the stored call
        // auto-reply item. GetSettingsViewItemsHelper chooses the text from them.
        add(
            SettingsRow.AutoReplyToCallsRow(
                labelResId =  StringIds.auto_replies_to_calls,
                label =  getSettingsViewItemsHelper.getAutoReplyLabel(
                    isEnabled = profile.isAutoReplyToCallsEnabled(),
                    autoReplyItem = outOfOfficeHelper.getCallAutoReply()
                )
            )
        )

        // The tone name comes from the profile's ringtone, wrapped in a RingtoneSelection whose
        // second argument is 1. TextingSection passes 2 in that position for the text tone.
        val defaultRingToneName = getSettingsViewItemsHelper.getToneName(
            RingtoneSelection(profile.getRingtone(), 1, ringtoneHelper)
        )
        add(
            SettingsRow.DefaultRingtoneRow(
                label = defaultRingToneName
            )
        )
    })
}
