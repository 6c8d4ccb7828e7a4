package com.galvidex.textfree.call.app

import android.Manifest
import android.content.Context
import android.os.Handler
import android.provider.ContactsContract
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Watches the device's contacts: a change starts a contact sync. The observer is registered only
 * once the contacts permission is granted.
 */
@Singleton
class PingerObserversRegistrationManager @Inject constructor(
    private val context: Context,
    private val uiThreadHandler: Handler,
    private val permissionChecker: PermissionChecker,
    private val contactSyncHandler: ContactSyncHandler,
    private val pingerLogger: PingerLogger,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    private val contactsObserver by lazy {
        UriChangeObserver(
            context,
            ContactsContract.Contacts.CONTENT_URI,
            uiThreadHandler,
            "contacts changed",
            pingerLogger,
            crashlyticsLogger
        ) {
            contactSyncHandler.startSyncAddressesAndDetails(false)
        }
    }

    /**
     * Registers the observers whose permission is granted; an observer already registered is left
     * as it is.
     */
    fun registerObservers() {
        if (permissionChecker.isGranted(Manifest.permission.READ_CONTACTS)) {
            contactsObserver.register(true)
        }
    }
}
