/*
 * Four sync states, with no stored codes; order follows declaration.
 */
package com.galvidex.textfree.call.contacts.domain.model

enum class SyncStatus {
    SYNCHRONIZED, NEW, UPDATED, DELETED
}
