/*
 * Closed set of events for the migrate-back flow; only LoadInitialState carries data, the origin
 * app to start from.
 */
package app.migration2

sealed class MigrateBackEvent {
    object Initialize : MigrateBackEvent()
    data class LoadInitialState(val migrationOrigin: MigrateBackApp) : MigrateBackEvent()
    object Refresh : MigrateBackEvent()
    object Cancel : MigrateBackEvent()
    object Dismiss : MigrateBackEvent()
}
