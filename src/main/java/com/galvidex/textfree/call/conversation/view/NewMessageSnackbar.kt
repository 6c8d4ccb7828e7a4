/*
 * Shows a short snackbar with the new-message text; the call suspends until the snackbar is
 * dismissed or times out.
 */
package com.galvidex.textfree.call.conversation.view

import android.content.Context
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import app.resources.StringIds

internal suspend fun showNewMessageSnackbar(
    snackState: SnackbarHostState,
    context: Context,
) {
    snackState.showSnackbar(
        message = context.getString(StringIds.new_message_received),
        duration = SnackbarDuration.Short
    )
}
