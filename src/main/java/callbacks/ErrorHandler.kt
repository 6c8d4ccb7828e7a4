/*
 * Error callback whose single method receives a non-null SupportSQLiteDatabase.
 */
package callbacks

import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase

interface ErrorHandler {
    fun handleError(error: MainDatabase)
}
