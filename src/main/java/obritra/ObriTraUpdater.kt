package obritra

/**
 * Updates auto replies.
 */
interface ObriTraUpdater {
    /**
     * Updates the auto replies with the given [obriTraIds]
     * Returns a result of the operation
     */
    suspend fun updateObriTra(obriTraIds: List<String>): UpdateStatus
}
