/*
 * Reports whether a string begins with a digit; empty strings give false.
 */
package com.galvidex.textfree.call.contacts.domain.model

fun String.startsWithDigit(): Boolean {
    val digitRegex = "\\d.*"
    return this.matches(Regex(digitRegex))
}
