/*
 * Serves the signed-in session to callers through a content provider. A query on the data path
 * yields one row of user id, account id, temporary login token and context, and a delete on the
 * delete path clears the token and context. Fields are injected from the application scope in
 * onCreate, which must run first. Each entry point then registers its paths and branches on the
 * match code.
 */
package com.galvidex.common.contentprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.AutoLoginSessionPreferences
import javax.inject.Inject
import toothpick.Lazy
import toothpick.Toothpick

class SessionContentProvider @Inject constructor(): ContentProvider() {

    /**
     * Resolved lazily through Toothpick; get() can only succeed after onCreate has injected this
     * instance.
     */
    @Inject
    lateinit var uriMatcher: Lazy<UriMatcher>
    @Inject
    lateinit var preferences: Lazy<AutoLoginSessionPreferences>
    @Inject
    lateinit var profile: Lazy<UserProfile>

    private fun addUris() {
        uriMatcher.get().run {
            addURI("com.galvidex.textfree.SessionProvider", "/data", 1)
            addURI("com.galvidex.textfree.SessionProvider", "/delete", 2)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        addUris()
        var toReturn = 0
        // Only code 2 clears state; any other URI leaves preferences untouched and reports 0 rows.
        when (uriMatcher.get().match(uri)) {
            2 -> {
                preferences.get().setTempLoginToken(null)
                preferences.get().setContext(null)
                toReturn = 1
            }
        }
        return toReturn
    }

    override fun getType(uri: Uri): String? {
        addUris()
        return when (uriMatcher.get().match(uri)) {
            1 ->  "vnd.android.cursor.dir/session"
            2 -> "vnd.android.cursor.dir/session/delete"
            else -> null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Nothing? {
        return null
    }

    override fun onCreate(): Boolean {
        return context?.let {
            // The return inside let exits onCreate with true; false comes back only when no
            // context is attached.
            Toothpick.inject(this, Toothpick.openScope(it.applicationContext))
            return true
        } ?: false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        addUris()
        return when (uriMatcher.get().match(uri)) {
            // One-row cursor whose column names are the keys callers read, so renaming them
            // changes what callers receive.
            1 -> MatrixCursor(arrayOf("user_id", "account_id", "session_token", "context")).apply {
                newRow()
                    .add("user_id", profile.get().userId)
                    .add("account_id", profile.get().accountId)
                    .add("session_token", preferences.get().tempLoginToken)
                    .add("context", preferences.get().context)
            }
            else -> null
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    companion object
}
