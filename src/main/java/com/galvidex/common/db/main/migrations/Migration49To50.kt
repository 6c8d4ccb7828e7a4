/*
 * Copies user_info into a key-to-value map, hands it to the injected ParamsHandler, then drops the
 * table, which a throwing handler prevents.
 */
package com.galvidex.common.db.main.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import callbacks.ParamsHandler
import org.json.JSONException

internal class Migration49To50(analytics: AnalyticsLogger2, private val dBDataMigration49To50: ParamsHandler) : AnalyticsMigration(49, 50, analytics) {

    @Throws(JSONException::class)
    override fun migrateData(database: SupportSQLiteDatabase) {
        val info = mutableMapOf<String, String>()

        database.query("SELECT * FROM user_info").use {
            while (it.moveToNext()) {
                // Reads column 0 as key and column 1 as value, relying on the table's column
                // order; a repeated key keeps the last row.
                val key: String = it.getString(0)
                val value: String = it.getString(1)
                info[key] = value
            }
        }
        dBDataMigration49To50.handleParams(info)
        database.execSQL("DROP TABLE IF EXISTS user_info")
    }
}
