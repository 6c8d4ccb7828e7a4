/*
 * Closed set of actions for the migrate-back flow; OpenMigrationAppOrigin and
 * ShowMigrateBackPrompt carry the origin app, and the others carry no data.
 */
package app.migration2

sealed class MigrateBackAction {
    object Dismiss : MigrateBackAction()
    object Confirm : MigrateBackAction()
    data class OpenMigrationAppOrigin(val migrationOrigin: MigrateBackApp) : MigrateBackAction()
    object Retry : MigrateBackAction()
    data class ShowMigrateBackPrompt(val migrationOrigin: MigrateBackApp) : MigrateBackAction()
    object Close : MigrateBackAction()
}
