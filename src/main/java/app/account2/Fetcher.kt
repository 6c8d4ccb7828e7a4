package app.account2

/**
 * Fetches data.
 */
interface Fetcher<E> {
    /**
     * fetch returns nothing, and E appears in no signature here.
     */
    suspend fun fetch()
}
