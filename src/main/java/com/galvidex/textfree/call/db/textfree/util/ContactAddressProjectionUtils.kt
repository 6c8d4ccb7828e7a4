/*
 * Singleton holding an injected CursorController; it declares no members of its own.
 */
package com.galvidex.textfree.call.db.textfree.util

import com.galvidex.textfree.call.util.coredb.CursorController
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContactAddressProjectionUtils @Inject constructor(
    private val cursorController: CursorController,
) {
}
