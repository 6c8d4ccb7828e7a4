/*
 * Suspending contract for loading a list of strings; call it from a coroutine.
 */
package list

interface StringListLoader {
    suspend fun loadStrings(): List<String>
}
