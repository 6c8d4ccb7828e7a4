package com.galvidex.textfree.call.util.helpers

/**
 * A device account: its name and its type.
 */
data class AccountInfo(val name: String, val type: String)
