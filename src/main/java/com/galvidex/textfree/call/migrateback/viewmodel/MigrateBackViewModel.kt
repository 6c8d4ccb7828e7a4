/*
 * Turns screen events into state changes and one-off commands for the migrate-back screen. The
 * state holds only the migration origin and a loading flag. Refresh and Cancel read the origin
 * from the current state, so they act on whatever LoadInitialState last set, or on INDEX before it
 * arrives. Initialize hands the view model itself to the action, which then drives the move back.
 */
package com.galvidex.textfree.call.migrateback.viewmodel

import app.migration2.MigrateBackAction
import app.migration2.MigrateBackApp
import app.migration2.MigrateBackEvent
import app.migration2.MigrateBackState
import com.galvidex.base.mvi.MVIViewModel
import com.galvidex.textfree.call.migrateback.actions.MigrateBackToTextFreeAction
import javax.inject.Inject

/**
 * View model of the migrate-back screen. The origin app comes with LoadInitialState; the move
 * back itself runs in [MigrateBackToTextFreeAction] once the prompt is confirmed (Initialize).
 */
class MigrateBackViewModel @Inject constructor(
    private val migrateBackToTextFreeAction: MigrateBackToTextFreeAction,
) : MVIViewModel<MigrateBackState, MigrateBackAction, MigrateBackEvent>() {

    override fun createInitialState() = MigrateBackState(migrationOrigin = MigrateBackApp.INDEX, isLoading = false)

    /**
     * Each event leads to one state change or one command. Dismiss is the only command that
     * carries no origin.
     */
    override suspend fun handleIntent(intent: MigrateBackEvent) {
        when (intent) {
            is MigrateBackEvent.LoadInitialState -> reduceState { it.copy(migrationOrigin = intent.migrationOrigin) }
            MigrateBackEvent.Initialize -> migrateBackToTextFreeAction.handleViewModel(this)
            MigrateBackEvent.Refresh -> sendCommand(MigrateBackAction.ShowMigrateBackPrompt(currentState.migrationOrigin))
            MigrateBackEvent.Cancel -> sendCommand(MigrateBackAction.OpenMigrationAppOrigin(currentState.migrationOrigin))
            MigrateBackEvent.Dismiss -> sendCommand(MigrateBackAction.Dismiss)
        }
    }
}
