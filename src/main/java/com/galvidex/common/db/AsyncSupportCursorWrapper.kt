package com.galvidex.common.db

import android.database.Cursor
import android.database.CursorWrapper
import com.galvidex.common.app.PingerApplication
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import java.util.logging.Level
import javax.inject.Inject
import toothpick.Toothpick

/**
 * As a general post [CursorWrapper] constructor creates this wrapper that is able to execute the cursor {@link Cursor #close()} on
 * specified executor thread.
 */
class AsyncSupportCursorWrapper(
    db: SupportCoreDb<*>,
    cursor: Cursor?,
    private val wrappingDescription: String
) : CursorWrapper(cursor) {

    @Inject
    lateinit var pingerLogger: PingerLogger
    private var closed = false
    private val sourceDatabase: SupportCoreDb<*>?

    @Inject
    lateinit var threadHandler: ThreadHandler

    init {
        // Takes a database reference for this cursor's lifetime; closeAndRelease() gives it back.
        this.sourceDatabase = db.open()
        // Reading count forces the query to run now, on the constructing thread.
        this.count // Required for Cursor initialization: ensures that the query is executed, etc
        Toothpick.inject(this, Toothpick.openScopes(PingerApplication.getInstance(), this))
    }

    private fun closeAndRelease() {
        try {
            if (!this.isClosed) {
                super.close()
            }
        } catch (ex: Throwable) {
            pingerLogger.logException(Level.SEVERE, ex)
        }
        // Released even when closing the cursor threw, so the reference count still drops.
        sourceDatabase?.close()
    }

    override fun close() {
        // A repeated close() is a no-op, so the reference is released only once.
        if (closed) {
            return
        }
        closed = true
        threadHandler.executeOnThread(
            { closeAndRelease() },
            "AsyncCursorWrapper closing cursor: $wrappingDescription",
            true
        )
        Toothpick.closeScope(this)
    }
}
