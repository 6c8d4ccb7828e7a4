/*
 * Wraps a cursor so that it holds a reference on a SupportCoreDb for its lifetime. Construction
 * opens the database and counts the rows. close shuts the cursor and then releases the database
 * reference.
 */
package com.galvidex.common.db

import android.database.Cursor
import android.database.CursorWrapper
import android.os.Looper
import debug.Assertions
import config.BuildConfig
import logging.Logger2

class DbCursorWrapper(
    db: SupportCoreDb<*>,
    nativeCursor: Cursor?,
) : CursorWrapper(nativeCursor) {

    private val refCountedDb: SupportCoreDb<*>?

    init {
        // open() raises the database's open count, so each wrapper adds one reference.
        refCountedDb = db.open()

        // Computes the row count right away
        count
    }

    override fun close() {
        // Errors from closing the cursor are logged, not thrown, so the database release below
        // still runs.
        try {
            if (!isClosed) {
                super.close()
            }
        } catch (th: Throwable) {
            Logger2.logException(th)
        }

        Assertions.assertTrue(
            BuildConfig.DEBUG && Looper.getMainLooper() != Looper.myLooper(),
            "Do not run db stuff on UI thread",
        )

        refCountedDb?.close()
    }
}
