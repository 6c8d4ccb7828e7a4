/*
 * Contract for opening one thread by id, or the inbox; the entry point may be null.
 */
package navigation

import android.content.Context

interface ThreadNavigator {
    fun openThread(
        context: Context,
        threadId: String,
        autoFocus: Boolean,
        entryPoint: EntryPoint?,
    )

    fun openInbox(
        context: Context,
        entryPoint: EntryPoint?,
        clearTop: Boolean,
    )
}
