package com.galvidex.textfree.call.migrateback.compose

import androidx.compose.runtime.Composable
import app.migration2.MigrateBackEvent
import app.migration2.MigrateBackState
import migrateback.MigrateBackIntent

/**
 * The migrate-back screen, its taps turned into the view model's events: close dismisses the
 * screen, the primary button cancels the move back (the origin app opens), the secondary one asks
 * for the move back (its prompt follows).
 */
@Composable
fun MigrateBackContent(state: MigrateBackState, onMigrateBackClick: (MigrateBackEvent) -> Unit) {
    MigrateBackScreen(state = state) { intent ->
        onMigrateBackClick(
            when (intent) {
                MigrateBackIntent.BackClicked -> MigrateBackEvent.Dismiss
                MigrateBackIntent.PrimaryCtaClicked -> MigrateBackEvent.Cancel
                MigrateBackIntent.SecondaryCtaClicked -> MigrateBackEvent.Refresh
            }
        )
    }
}
