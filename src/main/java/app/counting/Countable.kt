/*
 * Exposes its contents as a Sequence, and count walks the whole sequence again on every read.
 */
package app.counting

interface Countable<T> {

    fun items(): Sequence<T>

    val count: Int
        get() = items().count()

}
