/*
 * Records in permission preferences that the JalriTo screen has been shown by setting the flag to
 * true; it never clears the flag.
 */
package jalrito.action

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.store.preferences.PermissionPreferences

class MarkPermissionsAskedAction(
    private val permissionPreferences: PermissionPreferences
) : SuspendTask {

    override suspend fun execute() {
        permissionPreferences.setJalriToScreenShown(true)
    }
}
