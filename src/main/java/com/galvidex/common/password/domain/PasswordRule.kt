/*
 * Each rule object tests one property of a candidate password and reports it as a Boolean.
 */
package com.galvidex.common.password.domain

sealed class PasswordRule {
    object LengthRule : PasswordRule() {
        fun isSatisfiedBy(password: String): Boolean =
            password.length >= SpecialCharacterRule.minLength
    }

    object UppercaseRule : PasswordRule() {
        fun isSatisfiedBy(password: String): Boolean =
            password.any(Char::isUpperCase)
    }

    object DigitRule : PasswordRule() {
        fun isSatisfiedBy(password: String): Boolean =
            password.any { it.isDigit() }
    }

    object SpecialCharacterRule : PasswordRule() {
        /**
         * The set includes typographic opening quotes alongside ASCII punctuation.
         */
        private val specialCharacters = "!\"\u201c#\$%&'\u2018()*+,-./:;<=>?@[\\]^_`{|}~".toList()
        const val minLength = 8

        fun isSatisfiedBy(password: String): Boolean =
            specialCharacters.any { password.contains(it) }
    }
}
