/*
 * Maps sync states to integer codes 1, 2 and 4, and back.
 */
package app.broadcast

enum class SyncState2(val value: Int) {
    SYNCED(1),
    UPDATED(2),
    DELETED(4);

    companion object SyncStateLookup {
        // Unknown values fall back to SYNCED
        @JvmStatic
        fun getByValue(value: Int) : SyncState2 {
            // Needs an exact match, so a combined code such as 6 matches nothing and yields
            // SYNCED.
            return SyncState2.values().firstOrNull {
                it.value == value
            }?: SYNCED
        }
    }
}
