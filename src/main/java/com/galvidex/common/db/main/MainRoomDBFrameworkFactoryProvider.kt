/*
 * Supplies the SupportSQLiteOpenHelper that Room opens the main database with: a framework helper
 * whose callback forwards configure, create, downgrade and open to Room's own callback taken from
 * defaultConfig. Corruption reported by the framework goes to MainDatabaseErrorHandler instead. An
 * upgrade that throws IllegalStateException or SQLiteException is logged through CrashlyticsLogger
 * and then sent to the base Callback's default corruption handling. Other exceptions propagate
 * unchanged.
 */
package com.galvidex.common.db.main

import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.db.MainDatabaseErrorHandler
import javax.inject.Inject

class MainRoomDBFrameworkFactoryProvider @Inject constructor(
    private val databaseErrorHandler: MainDatabaseErrorHandler,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    /**
     * The log text carries both versions and the throwable's localized message, for example
     * "Upgrade from: 48 to 49 failed because: ..." for a step from 48 to 49.
     */
    private fun logUpgradeFailure(throwable: Throwable, oldVersion: Int, newVersion: Int) {
        crashlyticsLogger.logThrowable(throwable,
            "Upgrade from: $oldVersion to $newVersion failed because: ${throwable.localizedMessage}")
    }

    fun createOpenHelper(defaultConfig: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // Only the context, name and callback of defaultConfig are carried over; no other setting
        // in it is copied into the new Configuration.
        return FrameworkSQLiteOpenHelperFactory()
            .create(
                Configuration.builder(defaultConfig.context)
                    .name(defaultConfig.name)
                    .callback(object : SupportSQLiteOpenHelper.Callback(defaultConfig.callback.version) {
                        override fun onConfigure(db: SupportSQLiteDatabase) {
                            defaultConfig.callback.onConfigure(db)
                        }

                        override fun onCorruption(db: SupportSQLiteDatabase) {
                            databaseErrorHandler.handleCorruption(db)
                        }

                        override fun onCreate(db: SupportSQLiteDatabase) {
                            defaultConfig.callback.onCreate(db)
                        }

                        override fun onDowngrade(
                            db: SupportSQLiteDatabase,
                            oldVersion: Int,
                            newVersion: Int
                        ) {
                            defaultConfig.callback.onDowngrade(db, oldVersion, newVersion)
                        }

                        override fun onOpen(db: SupportSQLiteDatabase) {
                            defaultConfig.callback.onOpen(db)
                        }

                        override fun onUpgrade(
                            db: SupportSQLiteDatabase,
                            oldVersion: Int,
                            newVersion: Int
                        ) {
                            // A failed upgrade is handled like a corrupted database
                            try {
                                defaultConfig.callback.onUpgrade(db, oldVersion, newVersion)
                            } catch (e: IllegalStateException) {
                                logUpgradeFailure(e, oldVersion, newVersion)
                                // super.onCorruption skips the onCorruption override above, so a
                                // failed upgrade gets the library's default handling rather than
                                // databaseErrorHandler.
                                super.onCorruption(db)
                            } catch (e: SQLiteException) {
                                logUpgradeFailure(e, oldVersion, newVersion)
                                super.onCorruption(db)
                            }
                        }
                    }).build()
            )
    }

}
