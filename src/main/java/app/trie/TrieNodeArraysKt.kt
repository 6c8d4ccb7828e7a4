/*
 * Array helpers for trie nodes, where each key/value pair takes two adjacent slots and each child
 * node takes one slot after the entries. Every helper returns a new array and leaves the receiver
 * untouched; the internal wrappers only forward to private copy functions.
 */
package app.trie

internal fun <K, V> Array<Any?>.insertEntry(keyIndex: Int, key: K, value: V): Array<Any?> {
    return copyWithInsertedEntry(keyIndex, key, value)
}

internal fun Array<Any?>.removeEntry(keyIndex: Int): Array<Any?> {
    return copyWithoutEntry(keyIndex)
}

internal fun Array<Any?>.removeNode(nodeIndex: Int): Array<Any?> {
    return copyWithoutNode(nodeIndex)
}

internal fun Array<Any?>.replaceEntryWithNode(keyIndex: Int, nodeIndex: Int, newNode: TrieNode<*, *>): Array<Any?> {
    return copyReplacingEntryWithNode(keyIndex, nodeIndex, newNode)
}

internal fun <K, V> Array<Any?>.insertEntryBeforeNode(
    nodeIndex: Int,
    keyIndex: Int,
    key: K,
    value: V
): Array<Any?> {
    return copyWithInsertedEntryBeforeNode(nodeIndex, keyIndex, key, value)
}

// Five bits of the index, taken at the given shift.
internal fun indexAtLevel(index: Int, shift: Int): Int {
    // The result is always 0..31; for example, index 100 at shift 5 gives 100 shr 5 = 3, and 3 and
    // 31 = 3.
    return (index shr shift) and 31
}

private fun <K, V> Array<Any?>.copyWithInsertedEntry(keyIndex: Int, key: K, value: V): Array<Any?> {
    // Example: keyIndex 0 on [a, 1] gives [k, v, a, 1].
    val newNodes = arrayOfNulls<Any>(size + 2)
    this.copyInto(newNodes, 0, 0, keyIndex)
    this.copyInto(newNodes, keyIndex + 2, keyIndex, this.size)
    newNodes[keyIndex] = key
    newNodes[keyIndex + 1] = value
    return newNodes
}

private fun Array<Any?>.copyWithoutEntry(keyIndex: Int): Array<Any?> {
    // Example: keyIndex 2 on [a, 1, b, 2, N] gives [a, 1, N].
    val newNodes = arrayOfNulls<Any>(size - 2)
    this.copyInto(newNodes, 0, 0, keyIndex)
    this.copyInto(newNodes, keyIndex, keyIndex + 2, this.size)
    return newNodes
}

private fun Array<Any?>.copyWithoutNode(nodeIndex: Int): Array<Any?> {
    val newChildren = arrayOfNulls<Any>(size - 1)
    this.copyInto(newChildren, 0, 0, nodeIndex)
    this.copyInto(newChildren, nodeIndex, nodeIndex + 1, this.size)
    return newChildren
}

// The key/value pair at keyIndex is removed and the node is written just before nodeIndex.
private fun Array<Any?>.copyReplacingEntryWithNode(
    keyIndex: Int,
    nodeIndex: Int,
    newNode: TrieNode<*, *>
): Array<Any?> {
    // The array shrinks by one, since two slots go and one node comes. Example: keyIndex 0 and
    // nodeIndex 4 on [a, 1, b, 2, N] with M give [b, 2, M, N]; nodeIndex counts positions in the
    // old array.
    val newNodes = arrayOfNulls<Any>(size - 1)
    this.copyInto(newNodes, 0, 0, keyIndex)
    this.copyInto(newNodes, keyIndex, keyIndex + 2, nodeIndex)
    newNodes[nodeIndex - 2] = newNode
    this.copyInto(newNodes, nodeIndex - 1, nodeIndex, this.size)
    return newNodes
}

// The node at nodeIndex is removed and the key/value pair is written at keyIndex.
private fun <K, V> Array<Any?>.copyWithInsertedEntryBeforeNode(
    nodeIndex: Int,
    keyIndex: Int,
    key: K,
    value: V
): Array<Any?> {
    // The array grows by one. Example: nodeIndex 3 and keyIndex 2 on [a, 1, N0, N1] give [a, 1, k,
    // v, N0]; copying inside newNodes works because copyInto handles overlapping ranges.
    val newNodes = this.copyOf(size + 1)
    newNodes.copyInto(newNodes, nodeIndex + 2, nodeIndex + 1, this.size)
    newNodes.copyInto(newNodes, keyIndex + 2, keyIndex, nodeIndex)
    newNodes[keyIndex] = key
    newNodes[keyIndex + 1] = value
    return newNodes
}
