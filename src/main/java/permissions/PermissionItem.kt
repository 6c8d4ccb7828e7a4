package permissions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One permission on the pre-permission screen: its icon, its title (null for none) and its
 * description.
 */
data class PermissionItem(
    @DrawableRes val res: Int,
    @StringRes val title: Int?,
    val description: PermissionDescription
)
