/*
 * Creates three account tables, each keyed by one TEXT id: common_account_fields holds the parent
 * keys, and shared_account_fields and enterprise_account_fields each use their own key as a
 * foreign key to that parent.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import androidx.sqlite.db.SupportSQLiteDatabase

class AccountFieldsMigration(analytics: AnalyticsLogger2) :
    AnalyticsMigration(43, 44, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `common_account_fields` (\n" +
                "    `accountId` TEXT NOT NULL, \n" +
                "    PRIMARY KEY(`accountId`)\n" +
                ")")
        // ON DELETE CASCADE deletes the row with the same id here when its common_account_fields
        // row is deleted. NO ACTION makes an update to an accountId that is still referenced fail
        // the foreign key check. Both rules work only while SQLite foreign key enforcement is on,
        // and the enterprise table below follows them too.
        database.execSQL("CREATE TABLE IF NOT EXISTS `shared_account_fields`(\n" +
                "    `sharedAccountId` TEXT NOT NULL, \n" +
                "    PRIMARY KEY(`sharedAccountId`), \n" +
                "    FOREIGN KEY(`sharedAccountId`) \n" +
                "        REFERENCES `common_account_fields`(`accountId`) \n" +
                "        ON UPDATE NO ACTION \n" +
                "        ON DELETE CASCADE \n" +
                ")")
        database.execSQL("CREATE TABLE IF NOT EXISTS `enterprise_account_fields` (\n" +
                "    `enterpriseAccountId` TEXT NOT NULL, \n" +
                "    PRIMARY KEY(`enterpriseAccountId`), \n" +
                "    FOREIGN KEY(`enterpriseAccountId`) \n" +
                "        REFERENCES `common_account_fields`(`accountId`) \n" +
                "        ON UPDATE NO ACTION \n" +
                "        ON DELETE CASCADE \n" +
                ")")
    }
}
