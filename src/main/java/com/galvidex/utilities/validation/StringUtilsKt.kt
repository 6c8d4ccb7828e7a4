/*
 * String extensions for conditional prefixing, masking trailing characters, stripping whitespace
 * and prefix checks that ignore case by default.
 */
package com.galvidex.utilities.validation

fun String.prependIfMissing(with: String, perCharacter: Boolean = false, condition: () -> Boolean = { true }): String {
    var result = this
    if (condition() && !startsWith(with)) {
        if (perCharacter) {
            // Each char of with that the string lacks is prepended in turn, so "abc" with "+-"
            // becomes "+abc", then "-+abc".
            with.toCharArray().toList().forEach { char ->
                if (!result.contains(char)) {
                    result = "$char$result"
                }
            }
        } else {
            result = "${if (startsWith(with)) "" else with}$result"
        }
    }
    return result
}

fun String.maskAllButLast(
    numberOfLastCharacters: Int,
    obfuscatorCharacter: Char = '*'
): String {
    // Negative counts return the string unchanged and counts above its length mask all of it;
    // otherwise the last n characters are masked, so "1234" with 2 gives "12**".
    return if (numberOfLastCharacters !in 0..this.length) {
        if (numberOfLastCharacters > 0) obfuscatorCharacter.toString().repeat(this.length) else this
    } else {
        this.replaceRange(this.length - numberOfLastCharacters until this.length, obfuscatorCharacter.toString().repeat(numberOfLastCharacters))
    }
}

private val whitespaceRegex: Regex by lazy(WhitespaceRegexHolder)

fun String.removeWhitespace() = whitespaceRegex.replace(this, "")

fun String.startsWithAny(vararg firstChar: String, ignoreCase: Boolean = true): Boolean =
    firstChar.any { (it.isBlank() && this.isNotBlank()).not() && this.startsWith(it, ignoreCase) }
