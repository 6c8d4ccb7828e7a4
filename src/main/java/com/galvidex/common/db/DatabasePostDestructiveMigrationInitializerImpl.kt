/*
 * Restores a minimal account record after a destructive database migration, then rebuilds app data
 * in the background. syncDatabase only logs and launches a coroutine on a lazily built IO scope,
 * so callers return at once. Inside that coroutine, flavors that need a restore get an account
 * seeded from saved preferences and the user marked as not new. Contacts, app state, accounts,
 * communications, PSTN redirect state and billing are then refreshed in that order. Dependencies
 * are Lazy, so none is built until the coroutine reaches it.
 */
package com.galvidex.common.db

import android.content.Context
import app.account.CommonAccountFields
import app.account.RegularAccount
import app.messaging2.CommunicationsRefresher
import app.messaging2.DatabaseResyncer
import account.api.AccountRepository
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase
import com.galvidex.common.app.state.domain.LoadAppUseCase
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import com.galvidex.textfree.call.util.PstnRedirectManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toothpick.Lazy
import logging.Logger2

open class DatabasePostDestructiveMigrationInitializerImpl @Inject constructor(
    private val contactSyncHandler: Lazy<ContactSyncHandler>,
    private val context: Context,
    private val loadAppState: Lazy<LoadAppUseCase>,
    private val loadUserAccountsUseCase: Lazy<LoadUserAccountsUseCase>,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val communicationsAPI: Lazy<CommunicationsRefresher>,
    private val flavorProfile: Lazy<FlavorProfile>,
    private val pingerBillingClient: Lazy<PingerBillingClient>,
    private val persistentUserPreferences: Lazy<PersistentUserPreferences>,
    private val accountRepository: Lazy<AccountRepository>,
    private val pstnRedirectManager: Lazy<PstnRedirectManager>,
) : DatabaseResyncer {

    companion object {}

    /**
     * Built on the first syncDatabase call and reused by later calls; nothing here cancels it.
     */
    protected val scope: CoroutineScope by lazy {
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher)
    }

    override fun syncDatabase() {
        Logger2.log("DatabasePostDestructiveMigrationInitializer syncing database after destructive migration")

        scope.launch {
            // Flavors that do not require a restore skip everything below, including the
            // refreshes.
            if (!flavorProfile.get().requiresAccountRestore()) {
                return@launch
            }
            val userHandle = flavorProfile.get().userHandle()
            // Seeding happens only when the flavor has no user handle. The last selected account
            // ID is tried first, then the last logged-in user ID, and nothing is saved if both are
            // null or empty. For example, with no selected ID and a logged-in ID of u1, a single
            // RegularAccount with id u1 is saved.
            if (userHandle.isNullOrEmpty()) {
                val recentSelectedAccountId =
                    persistentUserPreferences.get().getLastSelectedAccountId()

                if (!recentSelectedAccountId.isNullOrEmpty()) {
                    accountRepository.get().saveAccounts(
                        listOf(
                            RegularAccount(
                                commonAccountFields = CommonAccountFields(
                                    id = recentSelectedAccountId
                                )
                            )
                        )
                    )
                } else {
                    val recentAccountId =
                        persistentUserPreferences.get().getLastLoggedInUserId()

                    if (!recentAccountId.isNullOrEmpty()) {
                        accountRepository.get().saveAccounts(
                            listOf(
                                RegularAccount(
                                    commonAccountFields = CommonAccountFields(
                                        id = recentAccountId
                                    )
                                )
                            )
                        )
                    }
                }
            }
            // The handle is read again after any seeding above, and only a non-null handle is
            // marked as not new.
            flavorProfile.get().userHandle()?.let {
                persistentUserPreferences.get().setNewUser(it, false)
            }

            val contactSyncHandlerWrapper = contactSyncHandler.get()
            contactSyncHandlerWrapper.syncContactNames(context)

            // Both use cases are run through their invoke operator with no arguments.
            loadAppState.get()()
            loadUserAccountsUseCase.get()()

            communicationsAPI.get().refreshCommunications(
                shouldCheckReceivedMessages = true,
                runImmediatelyForRealTime = true,
            )

            // PSTN redirect state is synced only when the repository reports an active account.
            accountRepository.get().getActiveAccount()?.let {
                pstnRedirectManager.get().syncPstnRedirectState(it)
            }

            //refresh billings post migration
            pingerBillingClient.get()
                .requestRefresh(PingerBillingClient.RefreshReason.DATABASE_MIGRATION)
        }
    }
}
