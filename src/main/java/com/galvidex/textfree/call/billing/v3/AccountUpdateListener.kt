package com.galvidex.textfree.call.billing.v3

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.OnAccountsUpdateListener
import com.galvidex.textfree.call.billing.PingerBillingClient
import javax.inject.Inject
import toothpick.Lazy

/**
 * A listener that will be notified when the device's accounts are updated.
 *
 * When accounts are updated, the listener removes itself as a listener and asks the billing client to refresh.
 */
class AccountUpdateListener @Inject constructor(
    private val accountManager: AccountManager,
    private val pingerBillingClient: Lazy<PingerBillingClient>): OnAccountsUpdateListener {

    override fun onAccountsUpdated(accounts: Array<Account>) {
        // Unregistering first makes this one-shot: a burst of updates triggers one refresh, and it
        // must be re-added to fire again.
        accountManager.removeOnAccountsUpdatedListener(this)
        // Lazy defers creating the billing client until the first update.
        pingerBillingClient.get().requestRefresh(PingerBillingClient.RefreshReason.ACCOUNTS_UPDATED)
    }
}
