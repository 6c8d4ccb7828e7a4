/*
 * On the background dispatcher, walks the list backward from the item before startIndex. It
 * replaces each item that has a predecessor with the result of withPreviousInformation, based on
 * whether that predecessor has the same type and falls on the same day. The list passed in is
 * changed in place and also returned.
 */
package com.galvidex.textfree.call.conversation

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.utilities.date.PingerDateUtils
import javax.inject.Inject
import kotlinx.coroutines.withContext
import op.CommunicationItem

class CommunicationItemsUpdater @Inject constructor(
    private val pingerDateUtils: PingerDateUtils,
    private val coroutineDispatcher: CoroutineDispatcherProvider
) {
    /**
     * Updates the items before [startIndex] with information about the item preceding each of them.
     */
    suspend fun getItemsWithPreviousInformationUpdated(
        communicationItems: MutableList<CommunicationItem>,
        startIndex: Int
    ): List<CommunicationItem> = withContext(coroutineDispatcher.backgroundDispatcher()) {
        // If startIndex is 0 or greater than the size, the list comes back unchanged. With 5 items
        // and startIndex 3, indices 2 and 1 are updated.
        if (startIndex in 1..communicationItems.size) {
            // Iterate backwards from the item before startIndex down to the first item.
            for (index in startIndex - 1 downTo 0) {
                val item = communicationItems[index]

                // Index 0 is still visited but has no predecessor, so it keeps its current value.
                if (index > 0) {
                    val previousItem = communicationItems[index - 1]
                    val areOfSameType: Boolean = item.getType() == previousItem.getType()
                    val isInSameDay: Boolean =
                        pingerDateUtils.isSameDay(item.getDate(), previousItem.getDate())
                    // The third argument is the negation of isInSameDay, so it is true exactly
                    // when the day changes between the two items.
                    communicationItems[index] = item.withPreviousInformation(
                        areOfSameType,
                        isInSameDay,
                        !isInSameDay
                    )
                }
            }
        }

        // This is the same list object the caller passed in, not a new list.
        return@withContext communicationItems
    }
}
