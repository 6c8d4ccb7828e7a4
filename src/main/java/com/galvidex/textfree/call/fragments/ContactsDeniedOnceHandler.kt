/*
 * Invoked after a single denial of the contacts permission: logs a debug line, then calls retry on
 * the request to ask again.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.permissions.PermissionRequest

class ContactsDeniedOnceHandler(
    private val fragment: PhoneContactsJalriToFragment,
) : (PermissionRequest) -> Unit {
    override fun invoke(request: PermissionRequest) {
        fragment.logDebug(
            "PhoneContactsJalriToFragment",
            "CONTACTS, asked once, user denied. Try again",
        )
        request.retry()
    }
}
