/*
 * Specializes the auto-reply management screen for incoming calls. It reads the call reply list
 * from `callObriTra` and looks replies up with the lookup flag set to false. Its header switch
 * turns the calls feature on or off in the profile. When texts are already enabled, turning calls
 * on shows the shared "both enabled" dialog.
 */
package com.galvidex.textfree.call.fragments

import android.annotation.SuppressLint
import android.text.SpannableString
import android.view.View
import app.analytics2.TrackingRegistry.Events.CALL_AUTO_REPLY_ENABLED_BY_USER
import app.contacts.AutoReplyAdapter
import app.resources.StringIds
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.textfree.call.beans.AutoReplyBean
import com.galvidex.textfree.call.util.HtmlUtils
import java.util.HashSet

class CallAutoReplyItemsFragment : ManageAutoReplyItemsFragment() {

    override fun getTitle(): String {
        return resources.getString(StringIds.auto_replies_to_calls)
    }

    override fun getAdapterConfig(): AutoReplyAdapter.AutoReplyType {
        return AutoReplyAdapter.AutoReplyType.AUTO_REPLY_TO_CALLS
    }

    override fun getListText(): String {
        return resources.getString(StringIds.auto_replies)
    }

    /**
     * Replaces the text list with the call list, so `parseObriTra` in the base class builds its
     * items from this JSON.
     */
    override fun getRawItemsJson(): String? = obriTraPreferences.callObriTra

    /**
     * Passes false where the base class passes true, so lookups run against call replies instead
     * of text replies.
     */
    override fun findAutoReply(serverId: String?): AutoReplyBean? =
        outOfOfficeHelper.findAutoReplyById(serverId, false)

    override fun getSubText(): SpannableString {
        return HtmlUtils.linkify(
            getString(
                StringIds.auto_reply_to_call_sub_text
            )
        )
    }

    override val isFeatureEnabled: Boolean
        get() = pingerService.profile.isAutoReplyToCallsEnabled

    /**
     * False marks each parsed bean, and the editor intent extra, as a call reply.
     */
    override fun isTextAutoReply(): Boolean = false

    @SuppressLint("NotifyDataSetChanged")
    override fun setFeatureEnabled(enabled: Boolean) {
        // The profile setter runs first because `updateAddButtonState` reads `isFeatureEnabled`,
        // which reads this profile's calls flag.
        val profile = pingerService.profile

        profile.setAutoReplyToCalls(enabled)
        // Only the one changed field is sent, so the set is sized for a single entry.
        val fields = HashSet<RequestField<Any>>(1)
        fields.add(RequestField.AutoReplyForCalls(enabled))
        profileUpdater.update(fields)

        adapter?.notifyDataSetChanged()

        updateAddButtonState()

        if (enabled) {
            analytics.event(CALL_AUTO_REPLY_ENABLED_BY_USER).into(Braze).log()
        }

        // The dialog appears only when this change leaves both features on. Disabling calls, or
        // enabling them while texts are off, shows nothing.
        if (enabled && profile.isAutoReplyToTextsEnabled) {
            showEnabledDialog()
        }
    }

    override fun setupViews(view: View) {
        super.setupViews(view)

        setHeaderText(getString(StringIds.auto_replies_to_calls))
    }

}
