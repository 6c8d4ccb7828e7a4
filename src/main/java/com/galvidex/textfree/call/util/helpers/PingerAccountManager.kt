package com.galvidex.textfree.call.util.helpers

import com.galvidex.utilities.validation.ValidationUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerAccountManager @Inject constructor(
    private val validationUtils: ValidationUtils,
    private val pingerAccountProvider: PingerAccountProvider
) {

    val accountName: String?
        /**
         * Get the name of the first device account that passes validation.
         * Google accounts are checked first, all accounts if there are none.
         *
         * @return name of the first valid account on the system or null
         */
        get() {
            // The fallback to all accounts happens only when there are no Google accounts. If
            // Google accounts exist but none is a valid email, the result is null.
            val accounts =
                pingerAccountProvider.getAccounts("com.google").ifEmpty { pingerAccountProvider.getAccounts() }
            // The first valid account in provider order wins.
            for (accountInfo in accounts) {
                if (validationUtils.isValidEmail(accountInfo.name)) {
                    return accountInfo.name
                }
            }
            return null
        }
}
