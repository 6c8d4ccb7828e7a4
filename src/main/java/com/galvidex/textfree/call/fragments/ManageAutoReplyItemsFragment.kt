/*
 * Lists auto-replies (text replies by default) and drives a header switch that turns the feature
 * on or off. `onAttach` registers for message codes 2185, 2186 and 1021, and each resume enqueues
 * `ObriTraRequest`. When 2185 arrives, the JSON is parsed from preferences into the adapter and
 * the loading state is cleared. 2186 triggers a fresh fetch, and 1021 resyncs the switch and add
 * button. Subclasses change the JSON source, the lookup, the feature flag and `isTextAutoReply` to
 * reuse this flow for another reply type.
 */
package com.galvidex.textfree.call.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Message
import android.text.SpannableString
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.analytics2.TrackingRegistry.Events.TEXT_AUTO_REPLY_ENABLED_BY_USER
import app.contacts.AutoReplyAdapter
import app.resources.ResourceIds
import app.resources.StringIds
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.base.util.replaceUrlSpansNoUnderline
import com.galvidex.common.net.requests.Request
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.common.store.preferences.ObriTraPreferences
import com.galvidex.textfree.call.activities.CustomAutoReplyActivity
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.beans.AutoReplyBean
import com.galvidex.textfree.call.beans.LabeledToggleItem
import com.galvidex.textfree.call.fragments.base.AbstractManageItemsFragment
import com.galvidex.textfree.call.net.requests.account.ObriTraRequest
import com.galvidex.textfree.call.net.requests.account.PostAutoReplyRequest
import com.galvidex.textfree.call.util.CustomLinkMovementMethod
import com.galvidex.textfree.call.util.ProfileUpdater
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper
import com.galvidex.utilities.network.NetworkUtils
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList
import java.util.HashSet
import logging.Logger2
import javax.inject.Inject

/**
 * Acts as the check listener only for the header switch; other buttons are ignored.
 */
open class ManageAutoReplyItemsFragment : AbstractManageItemsFragment(), CompoundButton.OnCheckedChangeListener {

    companion object {}

    @Inject
    lateinit var accountUtils: AccountUtils

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject
    lateinit var obriTraPreferences: ObriTraPreferences

    @Inject
    lateinit var dialogHelper: DialogHelper

    @Inject
    lateinit var infobarController: InfobarController

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    lateinit var outOfOfficeHelper: OutOfOfficeHelper

    @Inject
    lateinit var pingerService: TFService

    @Inject
    lateinit var profileUpdater: ProfileUpdater

    /**
     * Assigned in `setupViews`; reading it before then throws.
     */
    private lateinit var headerSubTextView: TextView

    override fun getAddButtonText(): String {
        return resources.getString(StringIds.add_custom_reply)
    }

    override fun getAdapterConfig(): AutoReplyAdapter.AutoReplyType {
        return AutoReplyAdapter.AutoReplyType.AUTO_REPLY_TO_TEXT
    }

    override fun getListText(): String {
        return resources.getString(StringIds.auto_replies)
    }

    override fun getMaxItemsMessage(): String {
        return resources.getString(StringIds.too_many_obritra)
    }

    override fun getTitle(): String {
        return resources.getString(StringIds.auto_reply_to_texts)
    }

    /**
     * The order number is ignored; adding always opens the editor with no reply id.
     */
    override fun onAddItem(nextOrderSeq: Int) {
        startCustomReplyActivity()
    }

    /**
     * `item` is a server id. Nothing happens if no reply matches it or no callback is attached.
     */
    override fun onItemClicked(item: String?) {
        val autoReply = findAutoReply(item)
        if (autoReply == null || callback == null) return

        // A reply that is already active opens in the editor. An inactive one is switched on in
        // place and posted, and loading stays shown until a list update clears it.
        if (autoReply.isActive) {
            onServerIdSelected(item)
            return
        } else {
            autoReply.isActive = true
            callback?.setLoading(true)

            PostAutoReplyRequest(autoReply).enqueue()
            analytics.event("auto_reply_type").into(Firebase)
                .param("type", if (autoReply.isDefault) "Default" else "custom")
                .log()
        }
    }

    override fun onServerIdSelected(id: String?) {
        startCustomReplyActivity(id)
    }

    protected fun updateAddButtonState() {
        // For example, with the feature off the button is disabled and drawn at half opacity.
        addNewElementView?.isEnabled = isFeatureEnabled
        addNewElementView?.alpha = if (isFeatureEnabled) 1f else 0.5f
    }

    protected open fun getRawItemsJson(): String? = obriTraPreferences.textObriTra

    protected open fun findAutoReply(serverId: String?): AutoReplyBean? =
        outOfOfficeHelper.findAutoReplyById(serverId, true)

    /**
     * Returns an empty list for null or empty JSON. On a `JSONException` the error is logged and
     * the items parsed before the bad element are kept: if index 3 fails, items 0 to 2 are
     * returned.
     */
    protected open fun parseObriTra(): MutableList<LabeledToggleItem> {
        val toggleItems: MutableList<LabeledToggleItem> = ArrayList()

        try {
            val rawItems = getRawItemsJson()
            if (rawItems.isNullOrEmpty()) return toggleItems

            val replies = JSONArray(rawItems)
            val length = replies.length()
            repeat(length) {
                val replyJson = replies.getJSONObject(it)
                val autoReply = AutoReplyBean(replyJson).apply {
                    // The label calls the fragment's method, because inside `apply` the
                    // unqualified name would resolve to the bean's own member.
                    isTextAutoReply = this@ManageAutoReplyItemsFragment.isTextAutoReply()
                }
                toggleItems.add(autoReply)
            }
        } catch (e: JSONException) {
            Logger2.logError(e)
        }

        return toggleItems
    }

    protected open fun getSubText(): SpannableString {
        return SpannableString(getString(StringIds.auto_reply_to_text_sub_text))
    }

    protected open val isFeatureEnabled: Boolean
        get() = pingerService.profile.isAutoReplyToTextsEnabled

    protected open fun isTextAutoReply(): Boolean = true

    @SuppressLint("NotifyDataSetChanged")
    protected open fun setFeatureEnabled(enabled: Boolean) {
        val profile = pingerService.profile
        // The profile stores this flag as 1 or 0 rather than as a Boolean.
        profile.setOooAutoReply(if (enabled) 1 else 0)
        val fields = HashSet<RequestField<Any>>(1)
        fields.add(RequestField.AutoReplyForText(enabled))
        profileUpdater.update(fields)

        if (enabled) {
            // Shows the combined dialog only when calls were already on, so both features end up
            // enabled.
            if (profile.isAutoReplyToCallsEnabled) {
                showEnabledDialog()
            }

            analytics.event(TEXT_AUTO_REPLY_ENABLED_BY_USER).into(Braze).log()
        }

        adapter?.notifyDataSetChanged()
        updateAddButtonState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 matches the editor launch in `startCustomReplyActivity`. A saved edit
        // shows loading until the list message arrives.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            callback?.setLoading(true)
        }
    }

    override fun onAttach(activity: Activity) {
        // Registers for the three codes handled in `onRequestCompleted` before delegating to the
        // superclass.
        setupListeners()
        super.onAttach(activity)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            ResourceIds.header_switch -> {
                // Profile changes are sent only when online. Offline, the switch is set back to
                // the opposite of its current value, which is the state before the tap.
                if (networkUtils.isNetworkConnected()) {
                    setFeatureEnabled(isChecked)
                } else {
                    headerSwitch?.also { revertSwitch(it, !it.isChecked) }
                }
            }
            else -> {}
        }
    }

    override fun onRequestCompleted(req: Request, message: Message) {
        when (message.what) {
            // Clears loading and replaces the adapter items with a freshly parsed list.
            2185 -> runSafely {
                callback?.setLoading(false)
                adapter?.setItems(parseObriTra())
            }
            1021 -> runSafely {
                updateAddButtonState()
                updateSwitch()
            }
            // A null callback counts as not stopped, so the fetch still runs; it is skipped only
            // when the callback reports stopped.
            2186 -> {
                if (callback?.isStopped() != true) ObriTraRequest().enqueue()
            }
        }
        // The superclass sees every message after the local handling.
        super.onRequestCompleted(req, message)
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume refreshes the list after returning from the editor.
        ObriTraRequest().enqueue()
        updateAddButtonState()
        updateSwitch()
    }

    protected fun showEnabledDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.call_and_text_enabled_dialog_text)
            .setTitleResource(StringIds.call_and_text_enabled_dialog_title)
            .showIn(requireActivity().supportFragmentManager)
    }

    protected fun revertSwitch(switch: CompoundButton, savedState: Boolean) {
        val message = Message.obtain().apply {
            what = 1051
        }
        requestService.sendMessage(message)
        switch.isChecked = savedState
    }

    protected fun setupListeners() {
        requestService.registerListener(2185, this)
        requestService.registerListener(2186, this)
        requestService.registerListener(1021, this)
    }

    private fun startCustomReplyActivity(id: String? = null) {
        val intent = Intent(activity, CustomAutoReplyActivity::class.java)
        // The id extra is left out for a null or empty id, so the editor receives only the
        // reply-type flag and starts a new reply.
        if (!id.isNullOrEmpty()) {
            intent.putExtra("custom_reply_id", id)
        }
        intent.putExtra("is_text_auto_reply", isTextAutoReply())
        startActivityForResult(intent, 1)
    }

    // Syncs the switch with the stored state without triggering the listener.
    private fun updateSwitch() {
        headerSwitch?.setOnCheckedChangeListener(null)
        // Without detaching, this assignment would reach `onCheckedChanged` and send a profile
        // update for a value that is already stored.
        headerSwitch?.isChecked = isFeatureEnabled
        headerSwitch?.setOnCheckedChangeListener(this)
    }

    override fun setupViews(view: View) {
        super.setupViews(view)
        headerSubTextView = view.findViewById<TextView>(ResourceIds.header_subtext_text).apply {
            // URL spans are swapped for versions without underlines, and the custom movement
            // method makes those links respond to taps.
            text = getSubText().replaceUrlSpansNoUnderline()
            movementMethod = CustomLinkMovementMethod.getInstance()
        }
        // Loading is shown from view setup until message 2185 clears it.
        callback?.setLoading(true)
    }

}
