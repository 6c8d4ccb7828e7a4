package com.galvidex.textfree.call.notifications.common.presentation

import app.account.Account2
import messaging3.CommunicationItemWithContact

/**
 * Shows the notifications of incoming messages: setup() prepares the notification channel once at
 * start, present() shows the account's unread messages and postReply() adds a reply typed in a
 * notification to it.
 */
interface NotificationPresenter {

    fun setup()

    suspend fun present(items: List<CommunicationItemWithContact>, account: Account2)

    fun postReply(message: String, notificationId: Int, timestamp: Long, tag: String)
}
