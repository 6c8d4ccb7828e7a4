/*
 * Maps inbox items to InboxUiModel values. A subclass implements convert and can call the two
 * protected helpers, which pass BSM and conversation items to the injected providers'
 * createUiModel. The base class holds those two providers and does no type dispatch itself.
 */
package com.galvidex.textfree.call.inbox.view

import com.galvidex.textfree.call.inbox.view.state.BSMInboxUIModelProvider
import com.galvidex.textfree.call.inbox.view.state.ConversationInboxUIModelProvider

import inbox.BSMInboxItem as BsmInboxItem
import inbox.ConversationInboxItem
import inbox.InboxItem

import app.inbox2.InboxUiModel

abstract class BaseInboxItemUIModelConverter(
    private val conversationInboxUIModelProvider: ConversationInboxUIModelProvider,
    private val bsmInboxUIModelProvider: BSMInboxUIModelProvider
) {

    /**
     * Must yield a model for whatever InboxItem it is given. Any type routing is up to the
     * subclass.
     */
    abstract fun convert(inboxItem: InboxItem): InboxUiModel

    protected fun convertBsmItem(inboxItem: BsmInboxItem) =
        bsmInboxUIModelProvider.createUiModel(inboxItem)

    protected fun convertConversationItem(inboxItem: ConversationInboxItem) =
        conversationInboxUIModelProvider.createUiModel(inboxItem)

}
