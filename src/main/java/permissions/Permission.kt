/*
 * Closed set of two permission kinds, each with a name and a nullable brazeAttribute; only
 * RegularPermission also carries a permissionGroup.
 */
package permissions

sealed class Permission {
    abstract val name: String
    abstract val brazeAttribute: String?
    data class RegularPermission(
        val permissionGroup: String,
        override val name: String,
        override val brazeAttribute: String?,
    ): Permission()
    data class SettingsPermission(
        override val name: String,
        override val brazeAttribute: String?
    ) : Permission()
    /**
     * An empty companion still allows extension members on Permission.Companion.
     */
    companion object
}
