package com.galvidex.textfree.call.registration.domain.usecases

import account.api.AccountRepository
import app.account.CommonAccountFields
import app.account.RegularAccount
import com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.LoggingPreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.common.store.preferences.persistent.PersistentSidelinePreferences
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.push.domain.usecases.TriggerReason
import com.galvidex.textfree.call.push.domain.usecases.TriggerTestPushNotification
import qualifier.ConnectionQualifier
import toothpick.Lazy
import logging.Logger2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Registration completion use case.
 */
class RegisterRequestCompletedSuccessfully @Inject constructor(
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val persistentLoggingPreferences: PersistentLoggingPreferences,
    private val loggingPreferences: LoggingPreferences,
    private val pingerBillingClient: Lazy<PingerBillingClient>,
    private val saveUserCredentials: SaveUserCredentials,
    private val loadUserAccountsUseCase: LoadUserAccountsUseCase,
    private val clearPreviousUserData: ClearPreviousUserData,
    private val persistentSidelineAbTestingPreferences: PersistentSidelinePreferences.SidelineAbTestingPreferences,
    private val logUtil: LogUtil,
    private val requestService: RequestService,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val triggerTestPushNotification: TriggerTestPushNotification,
    private val accountRepository: AccountRepository,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * A blocking method to execute the registration completion.
     *
     * @param userId The user ID.
     * @param accountId The account ID.
     * @param pin The PIN code.
     */
    fun invokeBlocking(userId: String?, accountId: String?, pin: String?): Unit = runBlocking {
        // Blocks the calling thread until every step below has finished on ioDispatcher.
        runRegistrationCompletion(userId, accountId, pin)
    }

    /**
     * The main method to execute the registration completion.
     *
     * @param userId The user ID.
     * @param accountId The account ID.
     * @param pin The PIN code.
     */
    suspend fun runRegistrationCompletion(userId: String?, accountId: String?, pin: String?): Unit = withContext(ioDispatcher) {
        Logger2.log("Profile: The user has the following account at registration: $accountId")
        saveUserCredentials.saveCredentials(userId, pin)
        clearPreviousUserData()

        // The account is saved and then made the active one (removeAccount selects it)
        if (!accountId.isNullOrEmpty()) {
            // Both the save and the selection happen only for a non-null, non-empty accountId;
            // otherwise the repository is left untouched.
            accountRepository.saveAccounts(
                listOf(
                    RegularAccount(
                        CommonAccountFields(
                            id = accountId,
                        ),
                    ),
                ),
            )
            accountRepository.removeAccount(accountId)
        }

        // Runs after the save and selection above, so it sees the repository in that state.
        loadUserAccountsUseCase()
        // A null accountId leaves the new-user flag unset, but an empty one still sets it, unlike
        // the repository step above.
        accountId?.let { persistentUserPreferences.setNewUser(it, true) }

        pingerBrazeLogger.syncBrazeUser()
        // Locking comes after the sync, so the sync runs while the identifier is still unlocked.
        pingerBrazeLogger.setIdentifierLocked(true)
        persistentLoggingPreferences.setShouldLogEmailNumberBrazeAttribute(true)
        loggingPreferences.setLoggingEnabled(true)

        // get() resolves the lazily injected billing client only at this point.
        pingerBillingClient.get().requestSync(PingerBillingClient.BillingEvent.REGISTERED)
        triggerTestPushNotification.invoke(TriggerReason.ACCOUNT_CREATED)

        persistentSidelineAbTestingPreferences.setEnabled(false)

        logUtil.onSignup()
        // Dispatched last, after every preference, logging and billing step above has run.
        requestService.sendMessage(6003)
    }
}
