package com.galvidex.textfree.call.inbox

import inbox.InboxItem
import javax.inject.Inject

/**
 * Utility class for merging and sorting inbox items.
 */
class InboxItemsSorter @Inject constructor() {

    /**
     * Merges and sorts the given items.
     */
    fun mergeAndSort(
        vararg listsOfInboxItems: List<InboxItem>,
    ) = mutableListOf<InboxItem>().apply {
        listsOfInboxItems.forEach(::addAll)
    }.asSequence().sortedWith(NewestFirstComparator()).toList()

    private class NewestFirstComparator : Comparator<InboxItem> {
        // Arguments are swapped so larger timestamps come first; the sort is stable, so equal
        // timestamps keep their merged input order.
        override fun compare(o1: InboxItem, o2: InboxItem): Int = compareValues(o2.timestamp, o1.timestamp)
    }
}
