/*
 * Reads one page of inbox previews from the preview DAO and passes them to
 * MessageInboxItemConverter, which turns them into typed inbox items.
 */
package com.galvidex.textfree.call.inbox.data.repository

import com.galvidex.common.db.main.daos.ConversationMediaPreviewDao
import com.galvidex.textfree.call.inbox.converters.MessageInboxItemConverter
import data.dao.ThreadSummaryDao
import inbox.TypedInboxItem
import javax.inject.Inject

class LocalInboxRepositoryImpl @Inject constructor(
    private val inboxDao: ConversationMediaPreviewDao,
    private val messageInboxItemConverter: MessageInboxItemConverter
) : ThreadSummaryDao {

	override suspend fun getSummaries(
		limit: Int,
		seedTimestamp: Long,
		isDescending: Boolean
	): List<TypedInboxItem> {
		// When not descending, this reads previews after seedTimestamp; otherwise it reads
		// previews before it, with limit capping either query.
		val inboxItems = if (!isDescending) {
			inboxDao.getPreviewsAfter(limit, seedTimestamp)
		} else {
			inboxDao.getPreviewsBefore(limit, seedTimestamp)
		}

		return messageInboxItemConverter.convertItems(inboxItems)
	}
}
