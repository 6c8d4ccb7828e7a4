/*
 * Suspending contract to delete all or expired opportunities and fetch one InboxItem.
 */
package data.dao

import inbox.InboxItem

interface OpportunityDao {
    suspend fun deleteAll()
    suspend fun deleteExpired()
    suspend fun getOpportunity(isFromShowOpportunity: Boolean): InboxItem?
}
