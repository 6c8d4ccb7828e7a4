/*
 * Events sent into the settings screen's view model, in two sealed groups. StateUpdate holds
 * changes to the screen's state, and IntentEvent holds user or system intents. Because both levels
 * are sealed, a when over them can be exhaustive without an else branch. MessageReceived sits
 * inside the class but does not extend it.
 */
package com.galvidex.common.settings.viewmodel

import android.app.Activity
import android.net.Uri
import com.galvidex.common.settings.SettingsItem
import com.galvidex.common.util.MessageDialog
import com.galvidex.textfree.call.beans.RingtoneSelection

sealed class SettingsEvent {
    /**
     * The result of one request the settings screen listens for; not an event itself.
     */
    data class MessageReceived(val what: Int, val isError: Boolean, val extraArg: Int)

    sealed class StateUpdate : SettingsEvent() {
        data class UpdateKeyboardState(val open: Boolean) : StateUpdate()
        data class UpdateItem(val item: SettingsItem) : StateUpdate()

        data class ShowMessageDialog(val messageDialog: MessageDialog?) :
            StateUpdate()

        /**
         * Each instance holds a reference to the Activity, so the Activity stays reachable as long
         * as the event does.
         */
        data class EditableItemValueChanged(
            val item: SettingsItem,
            val value: String,
            val activity: Activity
        ) : StateUpdate()
    }

    sealed class IntentEvent : SettingsEvent() {
        data class HandleDeeplink(val deeplinkKey: String) : IntentEvent()
        object ResetEvent : IntentEvent()
        object ClearEvent : IntentEvent()
        data class OnWhatError(val whatMsg: Int, val extraData: Int) : IntentEvent()
        object ExitEvent : IntentEvent()
        data class ItemClicked(val item: SettingsItem, val activity: Activity) :
            IntentEvent()

        data class SetTone(val uri: Uri?, val type: RingtoneSelection.ToneType) : IntentEvent()
        /**
         * With both defaults, SetAutoReplyToCalls() means enable auto-reply with autoNav set to
         * true.
         */
        data class SetAutoReplyToCalls(val value: Boolean = true, val autoNav: Boolean = true) : IntentEvent()
    }
}
