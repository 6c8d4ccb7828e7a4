/*
 * Invoked with the blocked permission list, which it ignores; logs a debug line, then calls the
 * supplied continuation so the flow moves on.
 */
package com.galvidex.textfree.call.fragments

class ContactsAskAgainBlockedHandler(
    private val fragment: PhoneContactsJalriToFragment,
    private val afterContactsAsked: () -> Unit,
) : (List<String>) -> Unit {
    override fun invoke(permissions: List<String>) {
        fragment.logDebug(
            "PhoneContactsJalriToFragment",
            "CONTACTS cannot ask again, moving on to CONTACTS",
        )
        afterContactsAsked()
    }
}
