/*
 * Collects profile field changes and posts them to the backend on an IO coroutine scope. update
 * and clear each launch a coroutine that holds the mutex while it touches pendingChanges and
 * lastAccountId, so those steps never overlap one another. update refreshes the user, drops
 * pending changes if the active account id differs from the remembered one, merges the new fields,
 * then posts the whole set. Fields are removed only after a successful post, so after a failure
 * they are sent again with the next update.
 */
package com.galvidex.textfree.call.util

import account.api.AccountRepository
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.net.requests.settings.PerformPostProfile
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.common.user.repository.FlavorUserRepository
import app.requests.RequestResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileUpdater @Inject constructor(
    private val profile: FlavorProfile,
    private val userRepository: FlavorUserRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val performPostProfile: PerformPostProfile,
    private val accountRepository: AccountRepository
) {

    @JvmInline
    private value class InputField(val value: String)

    /**
     * Null means no account has been recorded since start or since clear, so the next check only
     * records the current id.
     */
    private var lastAccountId: String? = null

    /**
     * Using map to store request fields and handle overwriting in case the same requestField id was detected.
     */
    private val pendingChanges = HashMap<InputField, RequestField<Any>>()

    private val mutex = Mutex()
    private val scope by lazy { CoroutineScope(context = coroutineDispatcherProvider.ioDispatcher) }

    fun clearOnAccountChange() {
        if (hasAccountChanged()) {
            Logger2.log("ProfileUpdater - Clearing previous pending changes")
            pendingChanges.clear()
        }
    }

    /**
     * Example: saved id "A" and active "B" returns true and stores "B"; a null saved id stores the
     * active id and returns false.
     */
    private fun hasAccountChanged(): Boolean {
        val savedAccountId = lastAccountId
        if (savedAccountId == null) {
            lastAccountId = accountRepository.getActiveAccount()?.id
            Logger2.log("ProfileUpdater - first time we update changes for this session")
            return false
        }
        val currentAccountId = accountRepository.getActiveAccount()?.id
        val accountHasChanged = currentAccountId != savedAccountId
        if (accountHasChanged) {
            Logger2.log("ProfileUpdater - account changed for this session")
            lastAccountId = currentAccountId
        }
        return accountHasChanged
    }

    private suspend fun refreshUser() {
        userRepository.fetch()
    }

    private suspend fun syncWithBackend() {
        Logger2.log("ProfileUpdater - calling /my (post) with $pendingChanges")
        // The merged set is posted; on an error result the map is left as it was.
        when (val postResult = performPostProfile.sendPostProfile(pendingChanges.toChangeSet())) {
            is RequestResult.ErrorResult -> Logger2.log("ProfileUpdater - /my (post) failed; \nerror: ${postResult.error}; \npending changes: $pendingChanges")
            is RequestResult.SuccessResult -> {
                pendingChanges.clear() // clearing fields after successful call
                Logger2.log("ProfileUpdater - /my (post) successful; pending changes $pendingChanges")
            }
        }
    }

    /**
     * Builds the request set from the map's values in the map's iteration order.
     */
    private fun HashMap<InputField, RequestField<Any>>.toChangeSet(): Set<RequestField<Any>> =
        entries
            .mapTo(LinkedHashSet()) {
                it.value
            }


    /**
     * Keyed by requestInputField, so a new field replaces a pending one with the same input id:
     * pending X=1 plus new X=2 leaves only X=2.
     */
    private fun applyChanges(newChanges: Set<RequestField<Any>>) {
        newChanges.forEach {
            pendingChanges[InputField(it.requestInputField)] = it
        }
    }

    /**
     * Resetting lastAccountId makes the next update treat the active account as first seen, so it
     * clears nothing.
     */
    fun clear() {
        scope.launch {
            mutex.withLock {
                profile.clear()
                pendingChanges.clear()
                lastAccountId = null
            }
        }
    }

    /**
     * Called with no changes, it still refreshes and re-posts anything left from an earlier failed
     * post.
     */
    fun update(changes: Set<RequestField<Any>> = emptySet()) {
        scope.launch {
            mutex.withLock {
                refreshUser()
                // Runs before applyChanges so only the previous account's fields are dropped and
                // the new changes survive.
                clearOnAccountChange()
                applyChanges(changes)
                if (pendingChanges.isNotEmpty()) {
                    syncWithBackend()
                } else {
                    Logger2.log("ProfileUpdater - only local changes were updated; no BE call was needed ")
                }
            }
        }
    }

    /** Same as [update] with no changes: syncs the profile with the server. */
    fun updateProfile() = update()

    companion object
}
