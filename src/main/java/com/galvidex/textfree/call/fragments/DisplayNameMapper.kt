/*
 * Maps a contact to its display name or address, or an empty string when that is null.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.textfree.call.beans.ContactAddress2

internal object DisplayNameMapper : Function1<ContactAddress2, CharSequence> {
    override fun invoke(it: ContactAddress2): CharSequence = it.displayNameOrAddress ?: ""
}
