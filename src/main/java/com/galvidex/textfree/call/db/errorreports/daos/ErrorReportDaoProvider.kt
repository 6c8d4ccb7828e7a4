/*
 * Returns the error report DAO from a field-injected logging database; loggingDatabase must be
 * injected before get(), or the lateinit access throws.
 */
package com.galvidex.textfree.call.db.errorreports.daos

import com.galvidex.textfree.call.db.LoggingDatabase
import app.errors.dao.ErrorReportDao
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ErrorReportDaoProvider : Provider<ErrorReportDao> {

    @Inject
    lateinit var loggingDatabase: LoggingDatabase

    override fun get(): ErrorReportDao {
        return loggingDatabase.errorReportDao()
    }

}
