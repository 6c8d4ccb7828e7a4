package com.galvidex.textfree.call.notifications.messages.presentation

/**
 * Presenter that is responsible for formatting message notifications and posting them to android OS notification bar
 */
interface MessageNotificationPresenter {
    fun reset()
    fun dismiss()

    /**
     * Posting a message notification
     * @param messageNotificationItem    object that represent the conversation item.
     * @param canDisplayPrivateInfo      true if the private info is allowed to be displayed.
     * @param isMultiNumberUser          true if the user has multiple numbers.
     * */
    suspend fun presentMessage(
        messageNotificationItem: MessageNotificationItem,
        canDisplayPrivateInfo: Boolean,
        isMultiNumberUser: Boolean
    )

    fun postNotification(message: String, notificationId: Int, timestamp: Long, tag: String, replierName: String)

    fun isPosted(tag: String): Boolean

    /**
     * Unlike presentMessage, refresh is not suspending, so it can be called outside a coroutine.
     */
    fun refresh(messageNotificationItem: MessageNotificationItem, isMultiNumberUser: Boolean)

    fun getPostedTime(tag: String): Long

    fun clearAll()
}
