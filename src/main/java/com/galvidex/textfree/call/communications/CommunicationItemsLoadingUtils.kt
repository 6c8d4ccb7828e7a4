/*
 * Stateless page arithmetic for loading communication items in pages of 100: one method reports
 * whether more items remain, and two raise a requested count to at least one page.
 */
package com.galvidex.textfree.call.communications

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CommunicationItemsLoadingUtils @Inject constructor() {

    fun hasUnloadedItems(alreadyLoadedItemsCount: Int, numberOfExistingCommunicationItems: Int): Boolean {
        return alreadyLoadedItemsCount < numberOfExistingCommunicationItems
    }

    /**
     * There is no upper bound: 30 gives 100, and 250 gives 250.
     */
    fun clampToBatchSize(currentItemsCount: Int): Int {
        return when {
            currentItemsCount < MESSAGES_PAGE_SIZE -> MESSAGES_PAGE_SIZE
            else -> currentItemsCount
        }
    }

    /**
     * With a total of 500, 30 gives 100 and 250 gives 250. 600 gives 500. When the total is below
     * a page, (30, 50) still gives 100, and (150, 50) gives 50 because the range is empty.
     */
    fun clampItemsCount(currentItemsCount: Int, totalNumberOfCommunicationItems: Int): Int {
        return when {
            currentItemsCount < MESSAGES_PAGE_SIZE -> MESSAGES_PAGE_SIZE
            currentItemsCount in MESSAGES_PAGE_SIZE..totalNumberOfCommunicationItems -> currentItemsCount
            else -> totalNumberOfCommunicationItems
        }
    }

    companion object {
        const val MESSAGES_PAGE_SIZE = 100
    }
}
