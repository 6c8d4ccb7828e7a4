package com.galvidex.textfree.call.contacts.domain.model

/**
 * The default for singleAddress throws NoSuchElementException when allAddresses is empty, so pass
 * singleAddress explicitly in that case.
 */
data class ContactBlockResult(
    val allAddresses: List<String>,
    val isBlock: Boolean, // true to block, false to unblock
    val singleAddress: String = allAddresses.first()
) {
    val isBlocking: Boolean get() = isBlock
}
