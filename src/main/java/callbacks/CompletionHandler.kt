/*
 * Callback run on completion; it receives a SupportSQLiteDatabase that may be null.
 */
package callbacks

import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase

interface CompletionHandler {
    fun handleComplete(params: MainDatabase?)
}
