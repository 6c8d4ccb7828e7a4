package com.galvidex.textfree.call.changenumber.presentation

/**
 * Data class containing the information needed to share a phone number.
 */
data class ShareInfo(
    val chooserTitle: String,
    val shareNumberBody: String
)
