/*
 * Chooses a view-state reducer for a JalriToIntent. Only BackClicked yields one, built by the
 * subclass's createReducer, and every other intent gets null.
 */
package app.jalrito

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToIntent
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewState

abstract class JalriToReducerSelector{
    /**
     * Each intent is listed explicitly with no else branch, so this when must cover every
     * JalriToIntent case to compile.
     */
    fun selectReducer(intent: JalriToIntent): ViewStateMapper<JalriToViewState>? = when (intent) {
        is JalriToIntent.BackClicked -> createReducer()
        is JalriToIntent.DialogDismissed -> null
        is JalriToIntent.PermissionsScreenShown -> null
        is JalriToIntent.ContinueClicked -> null
        is JalriToIntent.SkipClicked -> null
        is JalriToIntent.NotificationsPermissionResponse -> null
        is JalriToIntent.MicrophonePermissionResponse -> null
        is JalriToIntent.OpenSettingsClicked -> null
        is JalriToIntent.DialogConfirmed -> null
        JalriToIntent.PermissionsGranted -> null
    }

    abstract fun createReducer(): ViewStateMapper<JalriToViewState>
}
