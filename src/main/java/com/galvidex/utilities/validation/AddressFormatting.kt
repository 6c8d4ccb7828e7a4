package com.galvidex.utilities.validation

private val PHONE_FORMATTING = Regex("[\\s().\\-/]")

/**
 * The string with every character but the last visibleCharacters replaced by '*', for logs. A
 * string no longer than that is returned as it is.
 */
fun String.mask(visibleCharacters: Int, maskCharacter: Char = '*'): String {
    if (visibleCharacters < 0 || length <= visibleCharacters) return this
    return maskCharacter.toString().repeat(length - visibleCharacters) + takeLast(visibleCharacters)
}

/**
 * A phone number without its formatting characters (spaces, parentheses, dots, dashes and
 * slashes): "+1 (555) 010-2030" gives "+15550102030".
 */
fun String.sanitize(): String = PHONE_FORMATTING.replace(trim(), "")

/**
 * A conversation address in the form threads are stored under: an e-mail address trimmed, a phone
 * number without its formatting characters.
 */
fun sanitizeAddress(address: String): String =
    if (address.contains('@')) address.trim() else address.sanitize()

/**
 * Same as [sanitizeAddress].
 */
fun normalizeAddress(address: String): String = sanitizeAddress(address)

/**
 * The string without prefix when it starts with it.
 */
fun String.stripPrefix(prefix: String): String = removePrefix(prefix)
