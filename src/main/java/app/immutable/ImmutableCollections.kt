/*
 * Factory functions that return empty immutable map, list and set instances.
 */
package app.immutable

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.l_2
import app.immutable.maps.DefaultPersistentMap
import app.immutable.sets.DefaultPersistentSet

public fun <K, V> emptyMap(): ImmutableMap<K, V> = DefaultPersistentMap.empty()

/**
 * The result is typed as PersistentList, so callers can add to it and get new lists.
 */
public fun <E> emptyList(): PersistentList<E> = l_2.b()

public fun <E> emptySet(): PersistentSet<E> = DefaultPersistentSet.empty()
