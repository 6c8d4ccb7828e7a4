/*
 * Hook that receives the database; its default body does nothing, so overriding it is optional.
 */
package app.migration

import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase

interface MigrationCallback {
    fun onPreMigrate(db: MainDatabase) {}
}
