package com.galvidex.textfree.call.util.extensions.android

/**
 * Split a list in two lists of the original elements generic type.
 *
 * @param T the type of the elements contained within the list.
 * @param matcher will decide which list of the pair will get the element. If true, it goes to the first list.
 * Otherwise it goes to the second list.
 *
 * @return pair of two lists: first the one that contains those elements that were true for the matcher.
 */
fun <T> List<T>.partition(matcher: (T) -> Boolean): Pair<MutableList<T>, MutableList<T>> {
    // Each list keeps the input order, and the matcher runs once per element. An empty list gives
    // two empty lists.
    val listA = mutableListOf<T>()
    val listB = mutableListOf<T>()
    forEach { element ->
        if (matcher(element)) listA.add(element) else listB.add(element)
    }

    return listA to listB
}
