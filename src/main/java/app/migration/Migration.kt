/*
 * Subclasses migrate the database from startVersion to endVersion, and migrate may throw
 * JSONException.
 */
package app.migration

import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase
import org.json.JSONException

abstract class Migration(@JvmField val startVersion: Int, @JvmField val endVersion: Int) {

    @Throws(JSONException::class)
    abstract fun migrate(db: MainDatabase)

}
