package com.galvidex.common.settings

/**
 * Intents to handle user actions.
 */
sealed class SettingsMessageEvent {

    /**
     * Data class representing a message that has been received which indicates if it was successful or not,
     * as well as any payload of the message.
     *
     * @property what the id of the message, potentially denoting different actions
     * @property isError Value denoting if the operation was a success or failure
     * @property extraArg payload from the message being sent.
     */
    data class MessageReceived(val what: Int, val isError: Boolean, val extraArg: Int) : SettingsMessageEvent()
}
