/*
 * Yields a trie node's buffer as mutable map entries tied to the parent iterator.
 */
package app.trie

import app.common.assertCondition

internal class EntryIterator<K, V>(
    private val parentIterator: TrieNodeIterator<K, V>
) : TrieIterator<K, V, MutableMap.MutableEntry<K, V>>() {

    @Suppress("UNCHECKED_CAST")
    override fun next(): MutableMap.MutableEntry<K, V> {
        assertCondition(hasNextKey())
        // Key and value sit in adjacent slots: index 4 moves to 6, and the entry reads slots 4 and
        // 5.
        setIndex(currentIndex() + 2)
        val currentKey = buffer()[currentIndex() - 2] as K
        val currentValue = buffer()[currentIndex() - 1] as V
        return MapEntry(parentIterator, currentKey, currentValue)
    }
}
