/*
 * Provides a singleton permission-grant listener that passes its permission-group provider,
 * contact-sync handler, observers-registration manager and context straight to
 * CommonPermissionGrantedListener and adds no behavior of its own.
 */
package com.galvidex.textfree.call.app.permissions

import android.content.Context
import com.galvidex.permissions.usecases.PermissionGroupProvider
import com.galvidex.common.app.permissions.CommonPermissionGrantedListener
import com.galvidex.textfree.call.app.PingerObserversRegistrationManager
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TextfreePermissionGrantedListener @Inject constructor(
    permissionGroupProvider: PermissionGroupProvider,
    contactSyncHandler: ContactSyncHandler,
    pingerObserversRegistrationManager: PingerObserversRegistrationManager,
    context: Context
) :
    CommonPermissionGrantedListener(
        permissionGroupProvider,
        contactSyncHandler,
        pingerObserversRegistrationManager,
        context
    ) {

    override fun onPermissionsGranted(permissions: List<String>) {
        // Forwards the granted list unchanged, so all handling of granted permissions lives in the
        // base listener.
        super.onPermissionsGranted(permissions)
    }
}
