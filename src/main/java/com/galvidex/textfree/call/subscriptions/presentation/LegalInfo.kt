/*
 * Pairs legal text with link labels, each mapped to its tap action.
 */
package com.galvidex.textfree.call.subscriptions.presentation

data class LegalInfo(val text: String, val linksWithActions: Map<String, (() -> Unit)>)
