/*
 * Builds each inbox item's UI model by checking its runtime type. Native ad and verification items
 * go to this class's own providers, while BSM and conversation items go to the base class helpers.
 * The when checks types in order, so an item matching several types takes the first matching
 * branch, starting with native ad. All four providers come through constructor injection, and the
 * last two are handed to the base class, which keeps them.
 */
package com.galvidex.textfree.call.inbox.view

import com.galvidex.textfree.call.inbox.view.state.BSMInboxUIModelProvider
import com.galvidex.textfree.call.inbox.view.state.ConversationInboxUIModelProvider
import com.galvidex.textfree.call.inbox.view.state.NativeAdUIModelProvider
import com.galvidex.textfree.call.inbox.view.state.VerificationUIModelProvider

import inbox.BSMInboxItem as BsmInboxItem
import inbox.ConversationInboxItem
import inbox.InboxItem
import inbox.NativeAdInboxItem
import inbox.VerificationInboxItem

import app.inbox2.InboxUiModel

import javax.inject.Inject

/**
 * The conversation and BSM providers are not stored here. They are passed straight to the base
 * constructor.
 */
class TextFreeInboxItemUIModelConverter @Inject constructor(
    private val nativeAdUIModelProvider: NativeAdUIModelProvider,
    private val verificationUIModelProvider: VerificationUIModelProvider,
    conversationInboxUIModelProvider: ConversationInboxUIModelProvider,
    bsmInboxUIModelProvider: BSMInboxUIModelProvider
) : BaseInboxItemUIModelConverter(conversationInboxUIModelProvider, bsmInboxUIModelProvider) {

    /**
     * Only convert calls this, after the type check has narrowed the item to NativeAdInboxItem.
     */
    private fun convertNativeAdItem(inboxItem: NativeAdInboxItem) =
        nativeAdUIModelProvider.createUiModel(inboxItem)

    /**
     * Reached only from convert's VerificationInboxItem branch.
     */
    private fun convertVerificationItem(inboxItem: VerificationInboxItem) =
        verificationUIModelProvider.createUiModel(inboxItem)

    /**
     * InboxItem is an open interface, so a subtype without a branch here fails at run time.
     */
    override fun convert(inboxItem: InboxItem): InboxUiModel = when (inboxItem) {
        is NativeAdInboxItem -> convertNativeAdItem(inboxItem)
        is BsmInboxItem -> convertBsmItem(inboxItem)
        is ConversationInboxItem -> convertConversationItem(inboxItem)
        is VerificationInboxItem -> convertVerificationItem(inboxItem)
        else -> throw NoWhenBranchMatchedException()
    }
}
