/*
 * Keeps a mutable set of map entries where membership is decided by the abstract matchesEntry and
 * removal by the overridable removeEntry. Since contains and remove are final, subclasses change
 * behaviour only through these two hooks.
 */
package app.collections

/**
 * Base class for implementing [Map.Entry] sets for [Map] implementations on top of [AbstractMutableSet].
 *
 */

abstract class EntrySetBase<E : Map.Entry<K, V?>, K, V> : AbstractMutableSet<E>() {
    abstract fun matchesEntry(element: Map.Entry<K, V?>): Boolean
    final override fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    fun containsEntry(element: E): Boolean {
        return this.matchesEntry(element)
    }

    /**
     * The unchecked cast lets callers pass any entry type, and by default the call falls through
     * to the inherited AbstractMutableSet removal.
     */
    @Suppress("UNCHECKED_CAST")
    open fun removeEntry(entry: Map.Entry<*, *>?): Boolean {
        return super.remove(entry as E)
    }

    final override fun remove(element: E): Boolean {
        return removeEntry(element)
    }
}
