/*
 * Lists the two kinds of rejection reason, Id and Phone.
 */
package com.galvidex.pingerrestrequest.contacts.model

enum class RejectionReason {
    Id,
    Phone
}
