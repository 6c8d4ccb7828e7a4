/*
 * Room database type whose only exposed access point is the error report DAO.
 */
package com.galvidex.textfree.call.db

import androidx.room.RoomDatabase
import app.errors.dao.ErrorReportDao

abstract class LoggingDatabase : RoomDatabase() {

    abstract fun errorReportDao(): ErrorReportDao

}
