/*
 * Answers account questions from three sources: device accounts of type "com.google", Google Play
 * Services availability, and AccountRepository's active account, which is read again on each call.
 */
package com.galvidex.textfree.call.util.helpers

import account.api.AccountRepository
import app.account.SharedAccount
import com.galvidex.textfree.call.util.googleplayservices.GooglePlayServicesChecker
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AccountUtils @Inject constructor(
    private val googlePlayServicesChecker: GooglePlayServicesChecker,
    private val accountRepository: AccountRepository,
    private val pingerAccountProvider: PingerAccountProvider
) {

    /**
     * Uses the first listed "com.google" account, or returns null when there is none.
     */
    fun getGoogleAccountName(): String? {
        val accounts =
            pingerAccountProvider.getAccounts("com.google")
        if (accounts.isNotEmpty()){
            return accounts[0].name
        }
        return null
    }

    fun hasGooglePlayAccount(): Boolean {
        return getGoogleAccountName() != null && googlePlayServicesChecker.isAvailable()
    }

    fun isTextfreeAccount(): Boolean {
        return accountRepository.getActiveAccount() is SharedAccount
    }

    /**
     * True unless the active account is a SharedAccount whose userIsOwner gives false. A null
     * account or any other account type counts as active.
     */
    fun isAccountActive() =
        (accountRepository.getActiveAccount() as? SharedAccount)?.userIsOwner ?: true

    companion object
}
