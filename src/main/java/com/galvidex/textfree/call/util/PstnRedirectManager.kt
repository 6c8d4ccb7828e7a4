/*
 * Keeps each account's call redirect settings in one stored row holding a bit mask of enabled
 * states and the last server code. Local changes set or clear one bit, ask the prioritizer for the
 * winning state, and post its server code in the background when it differs from the stored code.
 * Server codes, whether fetched by sync, set directly or echoed after a post, are stored, mapped
 * back to a bit and pushed to the call-state processor and the infobars. Public methods are
 * synchronized on the instance, and most of them block the caller with runBlocking while DAO work
 * runs on the IO dispatcher.
 */
package com.galvidex.textfree.call.util

import app.account.Account2
import app.broadcast.AccountCallSettingsEntity
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.db.main.daos.AccountCallSettingsDao
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.net.requests.providers.PostRedirectCallProvider
import com.galvidex.textfree.call.util.calling.CallStateChangedProcessor
import com.galvidex.textfree.call.util.helpers.InfobarController
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import pstn.PstnStatePrioritizerProvider
import analytics.AnalyticsKeys
import app.voice.request.PstnRedirectGetRequest

/**
 * Manages the pstn redirect state.
 * The local state is a bit mask of [PstnRedirectState] values. When it changes,
 * the predominant state is resolved and posted to the backend.
 * [syncPstnRedirectState] fetches the state from the backend and saves it locally.
 */
@Singleton
class PstnRedirectManager @Inject constructor(
    private val accountCallSettingsDao: AccountCallSettingsDao,
    private val infobarController: InfobarController,
    private val pingerLogger: PingerLogger,
    private val callStateChangedProcessor: CallStateChangedProcessor,
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val analytics: Analytics,
    private val pstnStatePrioritizerProvider: PstnStatePrioritizerProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val pingerRequestProvider: PingerRequestProvider,
    private val postRedirectCallProvider: PostRedirectCallProvider,
) {

    /**
     * Background posts and syncs launch here, and runBlocking borrows its context, so DAO work
     * always runs on the IO dispatcher while blocking callers wait.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(coroutineDispatcherProvider.ioDispatcher) }

    /**
     * Each state has two codes: a single-bit mask for the local state (8, 4, 2, 1, 16) and the
     * backend's integer code (2, 0, 3, 1, 5). The two numbering schemes are unrelated.
     */
    enum class PstnRedirectState(val mask: Int, val serverState: Int) {
        FORWARD_CALLS_TO_VOICEMAIL(1 shl 3, 2),
        WIFI_CALLING(1 shl 2, 0),
        CALL_ANNOUNCEMENT(1 shl 1, 3),
        PSTN_CALLING(1, 1),
        SHARED_NUMBER_CALLING(1 shl 4, 5);

        companion object {
            fun fromServerState(serverState: Int): PstnRedirectState? {
                // Linear search over the five codes. Any code no state uses, such as 4 or the
                // default -1, yields null.
                return values().find { it.serverState == serverState }
            }
        }
    }

    companion object {
        /**
         * Used whenever an account has no stored row. It has no bits set, and server code -1
         * matches no state, so any resolved state counts as different from the stored code.
         */
        fun createDefaultCallSettings(account: Account2): AccountCallSettingsEntity {
            return AccountCallSettingsEntity(
                accountId = account.id,
                pstnRedirectInternalState = 0,
                pstnRedirectServerState = -1
            )
        }

        @JvmStatic
        fun isStateSet(currentState: Int, stateToCheck: PstnRedirectState): Boolean {
            // Requires every bit of the mask. Since masks are single bits, this tests one bit: for
            // a mask of 12 (8 or 4), WIFI_CALLING (4) is set and PSTN_CALLING (1) is not.
            return (currentState and stateToCheck.mask) == stateToCheck.mask
        }
    }

    /**
     * The request is built before the launch. The caller does not wait, and the given entity is
     * saved with the new server code only after the call returns.
     */
    private fun callPostRedirect(state: Int, callSettingsEntity: AccountCallSettingsEntity) {
        val request = postRedirectCallProvider.createPostRedirectCallRequest(state)
        scope.launch {
            request.call()
            // Make sure local state is same state as the server
            savePstnRedirectServerState(state, callSettingsEntity)
        }
    }

    /**
     * The prioritizer sees the whole mask plus class-of-services preferences. A null result means
     * nothing is posted.
     */
    private fun resolveState(callSettingsEntity: AccountCallSettingsEntity): PstnRedirectState? {
        return pstnStatePrioritizerProvider.get().resolveRedirect(
            callSettingsEntity.pstnRedirectInternalState,
            classOfServicesPreferences
        )
    }

    private fun isStateEnabled(
        state: PstnRedirectState,
        callSettingsEntity: AccountCallSettingsEntity
    ): Boolean {
        return isStateSet(callSettingsEntity.pstnRedirectInternalState, state)
    }

    /**
     * Saves data to persistence storage and notifies listeners
     */
    private suspend fun savePstnRedirectServerState(
        serverState: Int,
        callSettingsEntity: AccountCallSettingsEntity
    ): AccountCallSettingsEntity {
        // The raw server code is stored first, even when no state maps to it.
        var updatedCallSettings = callSettingsEntity.copy(pstnRedirectServerState = serverState)
        accountCallSettingsDao.upsert(updatedCallSettings)
        // get internal state from server state
        val internalState: PstnRedirectState? = PstnRedirectState.fromServerState(serverState)
        // notifies listeners when state updated
        internalState?.let {
            pingerLogger.logInfo("PstnRedirectStateManager: Updating SERVER pstn redirect state: $it")
            // This only sets the matching bit and never clears others, so the mask can keep bits
            // set earlier. The merged entity is stored only if the bit was not already set.
            updatedCallSettings = updatePstnRedirectLocalState(it, true, updatedCallSettings)
            callStateChangedProcessor.process(it)
        }
        // Infobar flags come from the merged mask, not from the server code. With a mask of 12 and
        // server code 1, the mask becomes 13, so both flags are true.
        val isVoicemailInfobarOn = isStateSet(
            updatedCallSettings.pstnRedirectInternalState,
            PstnRedirectState.FORWARD_CALLS_TO_VOICEMAIL
        )
        val isWifiCallsEnabled = isStateSet(
            updatedCallSettings.pstnRedirectInternalState,
            PstnRedirectState.WIFI_CALLING
        )
        infobarController.updateVoiceMailInfoBar(isVoicemailInfobarOn)
        // This second infobar call receives the WIFI_CALLING bit.
        infobarController.onVoiceMailInfoBarStateChanged(isWifiCallsEnabled)
        return updatedCallSettings
    }

    /**
     * Sets the given state locally and posts it to the server,
     * regardless of the predominant state.
     */
    @Synchronized
    fun forcePstnRedirectState(stateToUpdate: PstnRedirectState, account: Account2) = runBlocking(scope.coroutineContext) {
        pingerLogger.logInfo("PstnRedirectStateManager:  Forcing state update: $stateToUpdate")
        // A default row is not saved by itself. Setting a bit on its empty mask always changes it,
        // which triggers the upsert.
        val callSettingsEntity = accountCallSettingsDao.getByAccountId(account.id) ?: createDefaultCallSettings(account)
        val updateCallSettingsEntity = updatePstnRedirectLocalState(stateToUpdate, true, callSettingsEntity)
        callPostRedirect(stateToUpdate.serverState, updateCallSettingsEntity)
    }

    @Synchronized
    fun isPstnRedirectStateEnabled(
        state: PstnRedirectState,
        account: Account2
    ): Boolean {
        // Blocking read on the IO dispatcher. A missing row counts as all bits clear.
        val callSettingsEntity = runBlocking(scope.coroutineContext) {
            accountCallSettingsDao.getByAccountId(account.id)
        }
        return isStateEnabled(
            state,
            callSettingsEntity ?: createDefaultCallSettings(account)
        )
    }

    @Synchronized
    fun isWifiCallingEnabled(account: Account2) = isPstnRedirectStateEnabled(
        PstnRedirectState.WIFI_CALLING,
        account
    )

    // Caches the given server state locally and updates the infobars.
    @Synchronized
    fun setPstnRedirectServerState(serverState: Int, account: Account2) {
        // Unlike the merge in savePstnRedirectServerState, this replaces the row with a mask
        // holding only the mapped bit, dropping any other bits. An unknown code writes nothing.
        PstnRedirectState.fromServerState(serverState)?.let {
            runBlocking(scope.coroutineContext) {
                val codedCallSettings = AccountCallSettingsEntity(
                    accountId = account.id,
                    pstnRedirectInternalState = it.mask,
                    pstnRedirectServerState = serverState
                )
                accountCallSettingsDao.upsert(codedCallSettings)
            }
        }
        // Both infobars follow the raw code, so they update even for unknown codes. For example,
        // code 2 shows the voicemail bar and hides the Wi-Fi one.
        infobarController.updateVoiceMailInfoBar(
            serverState == PstnRedirectState.FORWARD_CALLS_TO_VOICEMAIL.serverState
        )
        infobarController.onVoiceMailInfoBarStateChanged(
            serverState == PstnRedirectState.WIFI_CALLING.serverState
        )
    }

    /**
     * Fetches the pstn redirect state from the server and saves it locally.
     */
    @Synchronized
    fun syncPstnRedirectState(
        account: Account2,
        contextuallyAllowed: Boolean = false,
    ) {
        // Returns as soon as the job is launched. The lock covers only the launch, not the request
        // or the save.
        scope.launch {
            val message = pingerRequestProvider.callRequest("get_pstn_redirect", contextuallyAllowed)

            val response = message.obj

            // Any other result, including a null obj, is logged and dropped, leaving stored state
            // unchanged.
            if (response !is PstnRedirectGetRequest.RedirectResponse) {
                pingerLogger.logWarning("PstnRedirectStateManager: Unknown response getting call redirect state: ${message.obj}")
                return@launch
            }

            val serverState = response.state
            val callSettingsEntity = accountCallSettingsDao.getByAccountId(account.id)
                ?: createDefaultCallSettings(account)
            // Goes through the merging save, so existing bits survive and listeners and infobars
            // are notified.
            val updatedCallSettingsEntity = savePstnRedirectServerState(
                serverState,
                callSettingsEntity
            )
            // Read from the merged mask, so a locally set forwarding bit reports true even when
            // the server code is another state.
            val hasVoicemailForwarding =
                isStateEnabled(
                    PstnRedirectState.FORWARD_CALLS_TO_VOICEMAIL,
                    updatedCallSettingsEntity
                )
            // Ensures Braze knows the value of this attribute on every sync.
            analytics.attributes()
                .into(Braze)
                .param(AnalyticsKeys.Attributes.HAS_FORWARD_CALLS_TO_VOICEMAIL, hasVoicemailForwarding)
                .log()
        }
    }

    /**
     * Sets or clears the bit of the given state and saves the entity if it changed.
     */
    suspend fun updatePstnRedirectLocalState(
        stateToUpdate: PstnRedirectState,
        isEnabled: Boolean,
        callSettingsEntity: AccountCallSettingsEntity,
    ): AccountCallSettingsEntity {

        // For example, a mask of 5 (4 or 1) with WIFI_CALLING disabled becomes 5 and not 4, which
        // is 1. Enabling it again gives 5.
        var state = callSettingsEntity.pstnRedirectInternalState

        if (isEnabled) {
            state = state or stateToUpdate.mask
        } else {
            state = state and stateToUpdate.mask.inv()
        }

        // Returns the same instance without writing or logging. updatePstnRedirectStateAndUpdateUI
        // relies on this to detect that nothing changed.
        if (state == callSettingsEntity.pstnRedirectInternalState) {
            return callSettingsEntity
        }

        pingerLogger.logInfo("PstnRedirectStateManager: Updating LOCAL pstn redirect state: $stateToUpdate, enabled = $isEnabled")

        // Only changed masks are upserted, and that happens before the copy is returned.
        return callSettingsEntity.copy(pstnRedirectInternalState = state).also {
            accountCallSettingsDao.upsert(it)
        }
    }

    /**
     * Updates one specific state locally.
     * If the local state changed, the predominant state is resolved and posted
     * to the server when it differs from the saved server state.
     */
    @Synchronized
    fun updatePstnRedirectStateAndUpdateUI(
        stateToUpdate: PstnRedirectState,
        isEnabled: Boolean,
        account: Account2,
    ) = runBlocking(scope.coroutineContext) {
        // Blocking load of the current row, or a default one.
        val callSettingsEntity = accountCallSettingsDao.getByAccountId(account.id)
            ?: createDefaultCallSettings(account)
        val updatedCallSettingsEntity = updatePstnRedirectLocalState(
            stateToUpdate,
            isEnabled,
            callSettingsEntity
        )

        // Logs the entity before and after the change.
        pingerLogger.logInfo("PstnRedirectStateManager:  Want to update: $callSettingsEntity,with $stateToUpdate updated = $updatedCallSettingsEntity")

        // Check if anything changed
        if (callSettingsEntity != updatedCallSettingsEntity) {
            // If the state changed we are going to get the most
            // predominant state and resolve conflicts

            val predominantState = resolveState(updatedCallSettingsEntity)

            // Runs only when the bit actually changed. A null prioritizer result ends the update
            // without a post.
            predominantState?.let {
                // Compared against the stored server code. A default row's -1 always differs, so
                // its first resolved state is always posted.
                val needToUpdate = it.serverState != updatedCallSettingsEntity.pstnRedirectServerState
                pingerLogger.logInfo("PstnRedirectStateManager:  Got predominant state: $it, need to update: $needToUpdate")
                // The post runs in the background. The stored server code is updated only after
                // the request returns, so a quick second change may post again.
                if (needToUpdate) callPostRedirect(it.serverState, updatedCallSettingsEntity)
            }
        }
    }
}
