/*
 * Contact actions for a conversation, in pairs: add/details, favorite/unfavorite, block/unblock.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel

enum class ConversationContactAction {
    ADD_CONTACT, CONTACT_DETAILS, FAVORITE, UNFAVORITE, BLOCK, UNBLOCK
}
