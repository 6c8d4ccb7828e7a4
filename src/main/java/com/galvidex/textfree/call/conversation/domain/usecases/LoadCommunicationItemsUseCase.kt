/*
 * Loads one page of communication items for a conversation, working out from the group id whether
 * it is a group thread.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import javax.inject.Inject
import lo.CommunicationItemsRepository
import op.CommunicationItem

class LoadCommunicationItemsUseCase @Inject constructor(
      private val communicationItemsRepository: CommunicationItemsRepository,
) {
      suspend fun loadCommunicationItems(addressE164: String, groupId: Long, startPosition: Int, limit: Int): List<CommunicationItem> {
            // Only a positive id means a group: groupId 7 gives isGroup true, while 0 or -3 give
            // false.
            val isGroup = groupId > 0L
            return communicationItemsRepository.loadCommunicationItems(addressE164, isGroup, groupId, startPosition, limit)
      }
}
