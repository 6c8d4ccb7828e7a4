package list.header

import java.util.concurrent.atomic.AtomicLong

/**
 * A header row of a sectioned list: the data index it precedes, its title, and its position among
 * all rows once headers are counted in.
 */
open class SectionHeader(val index: Int, val title: String) {

    var sectionedPosition: Int = index

    private var itemId: Long = 0

    fun getId(): Long = itemId

    fun setId(id: Long) {
        itemId = id
    }

    /** A new id, unique within the process. */
    protected fun createId(): Long = nextId.incrementAndGet()

    private companion object {
        val nextId = AtomicLong()
    }
}
