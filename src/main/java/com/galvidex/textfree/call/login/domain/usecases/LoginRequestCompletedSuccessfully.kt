package com.galvidex.textfree.call.login.domain.usecases

import app.account.CommonAccountFields
import app.account.RegularAccount
import account.api.AccountRepository
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase
import com.galvidex.common.store.preferences.AnalyticsPreferences
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.contacts.ContactSyncHandler
import com.galvidex.textfree.call.registration.domain.usecases.ClearPreviousUserData
import com.galvidex.textfree.call.registration.domain.usecases.SaveUserCredentials
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.util.helpers.UnifiedLoggerHelper
import kotlinx.coroutines.withContext
import logging.logd
import javax.inject.Inject

open class LoginRequestCompletedSuccessfully @Inject constructor(
    private val clearPreviousUserData: ClearPreviousUserData,
    private val analyticsPreferences: AnalyticsPreferences,
    private val persistentUserPreferences: PersistentUserPreferences,
    private val contactSyncHandler: ContactSyncHandler,
    private val unifiedLoggerHelper: UnifiedLoggerHelper,
    private val tfService: TFService,
    private val submitMandatoryLoginRequests: SubmitMandatoryLoginRequests,
    private val userRepository: FlavorUserRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val saveUserCredentials: SaveUserCredentials,
    private val loadUserAccountsUseCase: LoadUserAccountsUseCase,
    private val pstnRedirectManager: PstnRedirectManager,
    private val accountRepository: AccountRepository
) {

    /**
     * Selects which account id to use after a successful login.
     *
     * - If [primaryAccountId] is the last logged in user and the last selected account
     *   id is part of the accounts list, prefer the last selected account.
     * - Otherwise, if accounts exist, select the first one.
     * - If no accounts exist, return null.
     */
    private fun selectAccountId(primaryAccountId: String?, accountIds: List<String>?): String? {
        // Example: same user as last login, last selected "b", ids [a, b] gives "b"; ids [a, c] or
        // a different user gives "a"; null or empty ids give null. Two null user ids also count as
        // the same user.
        return if (primaryAccountId == persistentUserPreferences.getLastLoggedInUserId()) {
            val prevAccountId = persistentUserPreferences.getLastSelectedAccountId()
            prevAccountId?.takeIf { accountIds?.contains(it) == true }
                ?: accountIds?.firstOrNull()
        } else {
            accountIds?.firstOrNull()
        }
    }

    /**
     * A null accountID only skips the setNewUser call; sync, account loading, mandatory requests
     * and the PSTN update still run.
     */
    private suspend fun handleAccountLoggedIn(accountID: String?) {
        accountID?.let {
            persistentUserPreferences.setNewUser(accountID, false)
        }
        contactSyncHandler.startSyncAddressesAndDetails()

        // Accounts are loaded before the mandatory requests are submitted and before the active
        // account is read for the PSTN redirect.
        loadUserAccountsUseCase.invoke()

        // submit mandatory login requests
        submitMandatoryLoginRequests.submit()

        // Force the PSTN redirect state for the active account
        accountRepository.getActiveAccount()?.let {
            pstnRedirectManager.forcePstnRedirectState(PstnRedirectManager.PstnRedirectState.PSTN_CALLING, it)
        }
    }

    /**
     * Executes the common “login completed successfully” flow on the IO dispatcher.
     *
     * @param userId The user ID to persist with the credentials.
     * @param accountIds List of account IDs returned by the server, used to compute the preferred active account.
     * @param pin The PIN to save with the credentials.
     * @param hasTemporaryPassword Whether the account has a temporary password.
     * @param shouldReportErrors Analytics preference value for error reporting.
     * @param shouldReportPerformance Analytics preference value for performance event reporting.
     * @param uploadLogFiles When true, uploads the log if allowed.
     * @param username The username to set on the profile before fetching the user.
     * @param manuallyUpdatedConnectionState Passed to the credential saving logic.
     * @param successfulLoginContinuation Run after the login flow, before the service is started.
     */
    suspend fun completeLogin(
        userId: String?,
        accountIds: List<String>?,
        pin: String?,
        hasTemporaryPassword: Boolean,
        shouldReportErrors: Boolean,
        shouldReportPerformance: Boolean,
        uploadLogFiles: Boolean,
        username: String?,
        manuallyUpdatedConnectionState: Boolean = false,
        successfulLoginContinuation: suspend () -> Unit = {}
    ) {
        // Everything below, including the caller's continuation, runs on the IO dispatcher.
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            logd("Profile: The user has the following accounts at login $accountIds")

            val selectedAccountId = selectAccountId(userId, accountIds)

            // save the user credentials
            saveUserCredentials.saveCredentials(userId, pin, manuallyUpdatedConnectionState)

            // Compared against the stored selection; null on one side and non-null on the other
            // also counts as a change.
            val isAccountChange =
                selectedAccountId != persistentUserPreferences.getLastSelectedAccountId()
            clearPreviousUserData.invoke(isAccountChange, accountIds)

            if (!accountIds.isNullOrEmpty()) {
                // Persist accounts
                val accounts = accountIds.map { RegularAccount(CommonAccountFields(it)) }
                accountRepository.saveAccounts(accounts)

                // With a non-empty list the selection is never null, so the else branch only runs
                // when the chosen id is an empty string.
                if (!selectedAccountId.isNullOrEmpty()) {
                    accountRepository.removeAccount(selectedAccountId)
                } else {
                    accountRepository.removeAccount(accountIds.first())
                }
            }

            analyticsPreferences.setErrorReportingEnabled(shouldReportErrors)
            analyticsPreferences.setReportPerfEvent(shouldReportPerformance)
            // This is always the first server id, not selectedAccountId, so it differs when an
            // earlier selection was kept.
            val activeAccountId = accountIds?.firstOrNull()
            handleAccountLoggedIn(activeAccountId)

            if (uploadLogFiles) {
                unifiedLoggerHelper.uploadLogIfAllowed(TAG, "SwitchDeviceAndUserAuth request response received")
            }

            // A null username skips both setting the profile name and refetching the user.
            if (username != null) {
                tfService.profile.username = username
                userRepository.fetch()
            }

            // run the caller-supplied continuation
            successfulLoginContinuation()

            // Started last, only after the continuation returns; an exception from the
            // continuation skips this.
            tfService.onStart()
        }
    }

    companion object {
        private const val TAG = "TFService: "
    }
}
