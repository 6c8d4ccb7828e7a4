/*
 * Builds the single-whitespace-character regex on first use.
 */
package com.galvidex.utilities.validation

internal object WhitespaceRegexHolder : () -> Regex {
    override fun invoke(): Regex = "\\s".toRegex()
}
