package migrateback

/**
 * Taps on the migrate-back screen: the close button and the two buttons at the bottom.
 */
sealed class MigrateBackIntent {
    object BackClicked : MigrateBackIntent()
    object PrimaryCtaClicked : MigrateBackIntent()
    object SecondaryCtaClicked : MigrateBackIntent()
}
