/*
 * Toothpick module that binds PermissionChecker to AndroidPermissionChecker, so injecting the
 * interface yields that class.
 */
package app.setup

import com.galvidex.permissions.AndroidPermissionChecker
import com.galvidex.permissions.PermissionChecker
import toothpick.config.Module

class PermissionModule : Module() {
    init {
        bind(PermissionChecker::class.java).to(AndroidPermissionChecker::class.java)
    }
}
