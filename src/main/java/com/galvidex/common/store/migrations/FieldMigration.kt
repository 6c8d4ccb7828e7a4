/*
 * Runs the wrapped shared-preferences migration first, then rewrites the user id keys in its
 * result. shouldMigrate and cleanUp are delegated unchanged to the wrapped migration.
 */
package com.galvidex.common.store.migrations

import androidx.datastore.core.DataMigration
import androidx.datastore.migrations.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

class FieldMigration(private val sharedPreferencesMigration: SharedPreferencesMigration<Preferences>) :
    DataMigration<Preferences> by sharedPreferencesMigration {

    override suspend fun migrate(currentData: Preferences): Preferences {
        return sharedPreferencesMigration.migrate(currentData).toMutablePreferences().apply {
            get(stringPreferencesKey("user_id"))?.also {
                if (contains(stringPreferencesKey("shared_user_id"))) {
                    remove(stringPreferencesKey("shared_user_id"))
                }
                remove(stringPreferencesKey("user_id"))
                set(stringPreferencesKey("selected_account_id"), it)
            }
        }.toPreferences()
    }
}
