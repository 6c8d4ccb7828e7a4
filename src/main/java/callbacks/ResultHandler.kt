/*
 * Result callback whose single method receives a non-null SupportSQLiteDatabase.
 */
package callbacks

import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase

interface ResultHandler {
    fun handleResult(result: MainDatabase)
}
