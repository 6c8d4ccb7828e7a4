/*
 * Reacts to newly granted runtime permissions. When the grant includes every permission in the
 * Android contacts group, it re-registers observers and restarts contact sync. For a logged-in
 * user, it also refreshes the Braze permission attributes.
 */
package com.galvidex.common.app.permissions

import com.galvidex.common.user.IsUserLoggedIn
import com.galvidex.permissions.PermissionGrantedListener
import com.galvidex.permissions.usecases.PermissionGroupProvider
import com.galvidex.textfree.call.app.PingerObserversRegistrationManager
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
open class CommonPermissionGrantedListener @Inject constructor(
    private val permissionGroupProvider: PermissionGroupProvider,
    private val contactSyncHandler: ContactSyncHandler,
    private val pingerObserversRegistrationManager: PingerObserversRegistrationManager,
    private val brazePermissionsAttributeSetter: BrazePermissionsAttributeSetter,
    private val isUserLoggedIn: IsUserLoggedIn
) : PermissionGrantedListener {

    override fun onPermissionsGranted(permissions: List<String>) {
        val contactsPermissions = permissionGroupProvider.getPermissionsForGroups("android.permission-group.CONTACTS").toList()

        // containsAll needs the whole contacts group within this one grant. If the provider
        // returns an empty group, the check passes for any grant.
        if (permissions.containsAll(contactsPermissions)) {
            resyncContacts()
        }
        // Attributes are refreshed on every grant for a logged-in user, whatever permissions the
        // grant contained.
        if (isUserLoggedIn.isLoggedIn()) {
            brazePermissionsAttributeSetter.updateAttributes()
        }
    }

    /**
     * Observers are registered before the address and detail sync starts, and the sync is called
     * with false.
     */
    open fun resyncContacts() {
        pingerObserversRegistrationManager.registerObservers()
        contactSyncHandler.startSyncAddressesAndDetails(false)
    }
}
