package com.galvidex.textfree.call.util.helpers

import android.accounts.AccountManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerAccountProvider @Inject constructor(private val accountManager: AccountManager) {

    /**
     * Returns a list of device accounts.
     * @param accountType null if no filter , a non-empty string if to be used to filter results
     * @return list of account information
     */
    fun getAccounts(accountType: String? = null): List<AccountInfo> {
        // Null means no type filter; every account on the device is listed.
        val systemAccounts = if (accountType == null) {
            accountManager.accounts
        } else {
            accountManager.getAccountsByType(accountType)
        }

        val result = mutableListOf<AccountInfo>()

        // Each account is copied into AccountInfo with its name and type. No accounts gives an
        // empty list.
        for (i in 0 until systemAccounts.size) {
            val account = systemAccounts[i]
            result.add(AccountInfo(account.name, account.type))
        }

        return result
    }

    companion object
}
