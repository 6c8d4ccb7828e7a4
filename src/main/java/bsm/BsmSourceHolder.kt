package bsm

import app.resources.StringIds
import bars.ClientInfoBarKind
import com.galvidex.textfree.call.beans.InfoBarText
import infobars.ClientInfoBar

/**
 * The info bars the app raises itself, one per source: voicemail forwarding on, auto-reply on, no
 * data connection and notifications off. Each carries its settings button and the action that
 * button opens; the bar's message is given where it is added. The ids, buttons and actions are
 * those of the matching bars in app.infobar.InfoBars; the auto-reply id is the one the upgrade to
 * 427 deletes.
 */
class BsmSourceHolder(
    val voicemailSource: ClientInfoBar,
    val autoReplySource: ClientInfoBar,
    val noDataSource: ClientInfoBar,
    val notificationsOffSource: ClientInfoBar
) {
    companion object {
        @JvmField
        val sources = BsmSourceHolder(
            voicemailSource = ClientInfoBar(
                id = "voicemail_on_client_generated_id",
                titleResId = StringIds.cta_text_settings,
                actionResId = 0,
                action = InfoBarText.OPEN_SETTINGS.text,
                kind = ClientInfoBarKind.MEDIUM,
                duration = 0,
                isRepeating = false
            ),
            autoReplySource = ClientInfoBar(
                id = "auto_reply_on_client_generated_id",
                titleResId = StringIds.cta_text_settings,
                actionResId = 0,
                action = InfoBarText.OPEN_SETTINGS.text,
                kind = ClientInfoBarKind.MEDIUM,
                duration = 0,
                isRepeating = false
            ),
            noDataSource = ClientInfoBar(
                id = "data_off_id",
                titleResId = StringIds.cta_text_settings,
                actionResId = 0,
                action = InfoBarText.DEVICE_SETTINGS.text,
                kind = ClientInfoBarKind.HIGH,
                duration = 0,
                isRepeating = false
            ),
            notificationsOffSource = ClientInfoBar(
                id = "notifications_off_client_generated_id",
                titleResId = StringIds.cta_text_settings,
                actionResId = 0,
                action = InfoBarText.OPEN_SETTINGS.text,
                kind = ClientInfoBarKind.HIGH,
                duration = 0,
                isRepeating = false
            )
        )
    }
}
