package permissions

import com.galvidex.base.util.StringMessage

/**
 * The lines that explain why a permission is asked for; with showBullets each line gets a bullet.
 */
data class PermissionDescription(
    val description: List<StringMessage>,
    val showBullets: Boolean = false
)
