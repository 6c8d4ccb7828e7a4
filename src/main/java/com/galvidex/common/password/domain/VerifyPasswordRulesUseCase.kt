/*
 * Runs every password rule against a string and collects the rules it passes.
 */
package com.galvidex.common.password.domain

import javax.inject.Inject

class VerifyPasswordRulesUseCase @Inject constructor() {
    /**
     * The result lists passed rules in insertion order. An empty password gives an empty set, and
     * "Passw0rd!" satisfies all four rules.
     */
    fun getSatisfiedRules(password: String): Set<PasswordRule> =
        buildSet {
            if (PasswordRule.LengthRule.isSatisfiedBy(password)) {
                add(PasswordRule.LengthRule)
            }
            if (PasswordRule.SpecialCharacterRule.isSatisfiedBy(password)) {
                add(PasswordRule.SpecialCharacterRule)
            }
            if (PasswordRule.UppercaseRule.isSatisfiedBy(password)) {
                add(PasswordRule.UppercaseRule)
            }
            if (PasswordRule.DigitRule.isSatisfiedBy(password)) {
                add(PasswordRule.DigitRule)
            }
        }
}
