package loaders

import android.content.Context
import android.database.Cursor
import androidx.loader.content.AsyncTaskLoader
import com.galvidex.textfree.call.db.bsm.BSMGateway

/**
 * Loads every message of one brand (BSM) thread, off the main thread. The last cursor is kept,
 * delivered again on restart and closed when replaced or reset.
 */
class BSMConversationLoader(
    context: Context,
    private val threadId: String?,
    private val bsmGateway: BSMGateway,
) : CursorTaskLoader(context) {

    override fun loadInBackground(): Cursor? =
        threadId?.let { bsmGateway.getCursorOfAllBSMMessagesForThread(it) }
}

/**
 * Base of the loaders here: holds the delivered cursor and closes the one it replaces.
 */
abstract class CursorTaskLoader(context: Context) : AsyncTaskLoader<Cursor>(context) {

    private var cursor: Cursor? = null

    override fun deliverResult(data: Cursor?) {
        if (isReset) {
            data?.close()
            return
        }
        val old = cursor
        cursor = data
        if (isStarted) {
            super.deliverResult(data)
        }
        if (old != null && old !== data && !old.isClosed) {
            old.close()
        }
    }

    override fun onStartLoading() {
        cursor?.let { deliverResult(it) }
        if (takeContentChanged() || cursor == null) {
            forceLoad()
        }
    }

    override fun onStopLoading() {
        cancelLoad()
    }

    override fun onCanceled(data: Cursor?) {
        if (data != null && !data.isClosed) {
            data.close()
        }
    }

    override fun onReset() {
        onStopLoading()
        cursor?.let { if (!it.isClosed) it.close() }
        cursor = null
    }
}
