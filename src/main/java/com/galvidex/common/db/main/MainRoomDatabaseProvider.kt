/*
 * Lazily builds the single MainRoomDatabase and returns it from get(). The build chains the
 * migration list, the logging and creation callbacks, destructive fallback, an optional
 * prepackaged database stream and the open helper from MainRoomDBFrameworkFactoryProvider. None of
 * this runs until the first get(). The toothpick Lazy data-migration handlers are resolved in that
 * same first call, not at injection.
 */
package com.galvidex.common.db.main

import android.app.Application
import androidx.room.Room
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.DatabaseNameProvider
import com.galvidex.common.db.RoomDBLoggingCallback
import com.galvidex.common.db.main.database.BSMDbTriggerCreator
import com.galvidex.common.db.main.migrations.AccountFieldsMigration
import com.galvidex.common.db.main.migrations.AddressingAndInboxViewMigration
import com.galvidex.common.db.main.migrations.AddressingInboxViewMigration
import com.galvidex.common.db.main.migrations.AddressingViewMigration
import com.galvidex.common.db.main.migrations.BsmTablesMigration
import com.galvidex.common.db.main.migrations.ContactAddressMigration
import com.galvidex.common.db.main.migrations.InboxViewMigration
import com.galvidex.common.db.main.migrations.InboxViewMigration2
import com.galvidex.common.db.main.migrations.MainDBMigration64To65
import com.galvidex.common.db.main.migrations.MainDBMigration65to66
import com.galvidex.common.db.main.migrations.Migration31To32
import com.galvidex.common.db.main.migrations.Migration32To33
import com.galvidex.common.db.main.migrations.Migration33To34
import com.galvidex.common.db.main.migrations.Migration38To39
import com.galvidex.common.db.main.migrations.Migration47To48
import com.galvidex.common.db.main.migrations.Migration48To49
import com.galvidex.common.db.main.migrations.Migration49To50
import com.galvidex.common.db.main.migrations.Migration55To56
import com.galvidex.common.db.main.migrations.Migration59To60
import com.galvidex.common.db.main.migrations.Migration60To61
import com.galvidex.common.db.main.migrations.Migration61To62
import com.galvidex.common.db.main.migrations.usecase.BSMDBDataCopyAndDeletion
import callbacks.CompletionHandler
import callbacks.ErrorHandler
import callbacks.ParamsHandler
import callbacks.ResultHandler
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import app.io.InputStreamSource
import toothpick.Lazy

@Singleton
class MainRoomDatabaseProvider @Inject constructor(
    private val application: Application,
    private val creationCallback: MainRoomDatabaseCreationCallback,
    private val analytics: AnalyticsLogger2,
    private val mainRoomDBFrameworkFactoryProvider: MainRoomDBFrameworkFactoryProvider,
    private val diskDbStreamFactory: InputStreamSource,
    private val roomDBLoggingCallback: RoomDBLoggingCallback,
    private val triggerCreator: BSMDbTriggerCreator,
    private val mainDBBSMTableMigration: BSMDBDataCopyAndDeletion,
    private val databaseNameProvider: DatabaseNameProvider,
    private val dBDataMigration49To50: Lazy<ParamsHandler>,
    private val dBDataMigration55To56: Lazy<ResultHandler>,
    private val dbDataMigration61To62: Lazy<ErrorHandler>,
    private val dbDataMigration64to65: Lazy<CompletionHandler>
) : Provider<MainRoomDatabase> {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls to get() still build
     * only one database.
     */
    private val databaseLazy = lazy {
        // Room picks migrations by their start and end versions, not by their position in this
        // array, so the order here does not matter.
        val migrations = arrayOf(
            Migration31To32(analytics),
            Migration32To33(analytics),
            Migration33To34(analytics),
            ContactAddressMigration(analytics),
            InboxViewMigration(analytics),
            AddressingViewMigration(analytics),
            Migration38To39(analytics),
            AddressingInboxViewMigration(analytics),
            InboxViewMigration2(analytics),
            BsmTablesMigration(analytics, triggerCreator, mainDBBSMTableMigration),
            AccountFieldsMigration(analytics),
            AddressingAndInboxViewMigration(analytics),
            Migration47To48(analytics),
            Migration48To49(analytics),
            Migration49To50(analytics, dBDataMigration49To50.get()),
            Migration55To56(analytics, dBDataMigration55To56.get()),
            Migration59To60(analytics),
            Migration60To61(analytics),
            Migration61To62(analytics, dbDataMigration61To62.get()),
            MainDBMigration64To65(analytics, dbDataMigration64to65.get()),
            MainDBMigration65to66(analytics)
        )

        val builder = Room.databaseBuilder(
            application,
            MainRoomDatabase::class.java,
            databaseNameProvider.databaseName
        )
            .addCallback(roomDBLoggingCallback)
            .addCallback(creationCallback)
            .addMigrations(*migrations)
            .fallbackToDestructiveMigration()
        // openStream runs here, at build time. When it returns a stream, Room may copy the
        // prepackaged database from it when creating the file, and the callable just hands back
        // that already open stream.
        diskDbStreamFactory.openStream()?.let { builder.createFromInputStream { it } }
        // Room passes its own configuration as it. The returned helper keeps Room's callback as
        // the inner one, so migrations still run, but with MainRoomDBFrameworkFactoryProvider's
        // corruption and upgrade-failure handling.
        builder.openHelperFactory { mainRoomDBFrameworkFactoryProvider.createOpenHelper(defaultConfig = it) }
            .build()
    }
    private val database: MainRoomDatabase by databaseLazy

    /**
     * After the first call, each call returns that same instance.
     */
    override fun get(): MainRoomDatabase = database

}
