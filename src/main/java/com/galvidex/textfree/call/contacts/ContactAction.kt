/*
 * Marks a contacts operation as loading, idle or done, with no payload.
 */
package com.galvidex.textfree.call.contacts

sealed class ContactAction {

    object Loading : ContactAction()
    object Idle : ContactAction()
    object Done : ContactAction()

}
