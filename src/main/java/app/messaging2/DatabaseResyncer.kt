package app.messaging2

/**
 * Brings the local database back in step with the account's data after a destructive migration
 * dropped its tables.
 */
interface DatabaseResyncer {

    /**
     * Starts the resync; it may go on after this returns.
     */
    fun syncDatabase()
}
