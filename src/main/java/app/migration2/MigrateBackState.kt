/*
 * Immutable state holding the origin app and whether loading is in progress.
 */
package app.migration2

data class MigrateBackState(
    val migrationOrigin: MigrateBackApp,
    val isLoading: Boolean
)
