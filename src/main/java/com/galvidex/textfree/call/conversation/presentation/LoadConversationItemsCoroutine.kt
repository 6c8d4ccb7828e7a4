/*
 * Loads the next page of conversation items into the view model. The page starts at the number of
 * items already shown. It is placed ahead of the previous items, and the combined list and a
 * scroll offset are published before the thread is queried.
 */
package com.galvidex.textfree.call.conversation.presentation

import conversationitems.ConversationItem

internal suspend fun ConversationViewModel.loadConversationItemsCoroutine(
    previousConversationItemsList: List<ConversationItem>?,
    addressE164: String?,
    groupId: Long,
    limit: Int
) {
    val currentConversationSize = previousConversationItemsList?.size ?: 0

    val newConversationList = mutableListOf<ConversationItem>()
    newConversationList.addAll(
        loadCommunicationItemsUseCase.load(
            addressE164,
            groupId,
            currentConversationSize,
            limit
        )
    )

    var newScrollOffsetPosition = newConversationList.size

    if (previousConversationItemsList.isNullOrEmpty().not()) {
        newConversationList.addAll(previousConversationItemsList.orEmpty())
        // For example, 20 previous items and 10 fetched give 30 items and an offset of 11.
        newScrollOffsetPosition++
    }

    communicationItems.value = communicationItemsUpdater.update(newConversationList, newScrollOffsetPosition)
    conversation?.queryThread(addressE164)
}
