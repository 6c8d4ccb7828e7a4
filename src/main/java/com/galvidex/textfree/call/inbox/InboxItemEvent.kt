package com.galvidex.textfree.call.inbox

/**
 * A change to the inbox items that a finished request reports.
 */
sealed class InboxItemEvent {
    object Refresh : InboxItemEvent()
    object Update : InboxItemEvent()
    object Sync : InboxItemEvent()
    object MarkRead : InboxItemEvent()
    data class Rename(val address: String?) : InboxItemEvent()
    data class Archive(val address: String?) : InboxItemEvent()
    object Create : InboxItemEvent()
    object Delete : InboxItemEvent()
    object Mute : InboxItemEvent()
    object Unmute : InboxItemEvent()
    object Pin : InboxItemEvent()
    object Unpin : InboxItemEvent()
    object Block : InboxItemEvent()
    object Clear : InboxItemEvent()
    object Star : InboxItemEvent()
    object Unstar : InboxItemEvent()
    object Hide : InboxItemEvent()

    /**
     * The outcome of a sync; [obj] is the value the request reported, unless [noValue].
     */
    data class Result(val success: Boolean, val obj: Boolean? = null, val noValue: Boolean = false) : InboxItemEvent()

    object Failure : InboxItemEvent()
    data class Status(val isSuccess: Boolean) : InboxItemEvent()
    object Empty : InboxItemEvent()
}
