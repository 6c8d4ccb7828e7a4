/*
 * Holds which password rules are met and whether the rule list is shown.
 */
package com.galvidex.common.password.presentation

data class PasswordRulesViewState(
    val has8Characters: Boolean = false,
    val hasUpperCaseLetter: Boolean = false,
    val hasSpecialCharacter: Boolean = false,
    val hasAtLeast1Number: Boolean = false,
    val visible: Boolean = false
) {
    /**
     * The visible flag does not affect validity; all four rule flags must be true.
     */
    fun isValid(): Boolean =
        has8Characters &&
            hasUpperCaseLetter &&
            hasSpecialCharacter &&
            hasAtLeast1Number
}
