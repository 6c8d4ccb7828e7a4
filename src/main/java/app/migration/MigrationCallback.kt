package app.migration

import database.MainDatabase

interface MigrationCallback {
    /**
     * The body is empty, so implementers override it only when they need a step before migrating.
     */
    fun onPreMigrate(db: MainDatabase) {}
}
