/*
 * Moshi adapter base whose toString returns the name given at construction.
 */
package se.belnetra.kotshi

import com.squareup.moshi.JsonAdapter

public abstract class NamedJsonAdapter<T> protected constructor(private val toString: String) : JsonAdapter<T>() {
    public final override fun toString(): String = toString
}
