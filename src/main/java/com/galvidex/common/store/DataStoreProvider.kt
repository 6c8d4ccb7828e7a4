/*
 * Supplies one app-wide Preferences DataStore backed by a named file. On first use, the store
 * migrates the old shared preferences through FieldMigration. If the file is corrupt, the error is
 * logged and the file is replaced with empty preferences. DataStore allows only one active
 * instance per file in a process, and the singleton scope with a single delegate keeps it that
 * way.
 */
package com.galvidex.common.store

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.store.migrations.FieldMigration

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.properties.ReadOnlyProperty

@Singleton
class DataStoreProvider @Inject constructor(
    private val application: Application,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    /**
     * The delegate creates the store lazily on first access and caches it, so produceMigrations
     * only runs when the store first loads data.
     */
    private val userDataStoreDelegate: ReadOnlyProperty<Context, DataStore<Preferences>> =
        preferencesDataStore(
            name = USER_DATA_STORE_NAME,
            corruptionHandler = ReplaceFileCorruptionHandler {
                // On corruption the error goes to Timber and Crashlytics, and the stored data is
                // replaced by empty preferences, so all user settings are lost instead of the read
                // failing.
                timber.log.Timber.e(it, "User data store got corrupted returning an empty one")
                crashlyticsLogger.recordException(it)
                emptyPreferences()
            },
            produceMigrations = ::produceMigrations
        )

    /**
     * Binding the delegate to the Application context means the store outlives any single screen.
     */
    private val Application.userDataStore: DataStore<Preferences> by userDataStoreDelegate

    fun getDataStore(): DataStore<Preferences> = application.userDataStore

    /**
     * Wraps the stock shared-preferences migration so that keys are renamed after the values are
     * copied.
     */
    private fun produceMigrations(context: Context): List<DataMigration<Preferences>> =
        listOf(FieldMigration(SharedPreferencesMigration(context, APP_SHARED_PREFS_NAME)))

    private companion object {
        const val USER_DATA_STORE_NAME = "com.galvidex.textfree.application.datastore"
        // The migration copies only from a file with this exact name; changing it leaves old
        // values behind.
        const val APP_SHARED_PREFS_NAME = "com.galvidex.textfree.application"
    }
}
