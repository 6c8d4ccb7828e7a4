/*
 * Keeps metadata for the most recent incoming calls, keyed by normalized call id, in a small
 * insertion-ordered cache that the DAO stores as one preference value. Every read and write
 * reloads the whole list from the DAO under one mutex, so read-modify-write sequences in this
 * singleton do not interleave. Each entry is filtered against feature flags before it is stored.
 */
package com.galvidex.textfree.call.calling.dal

import callmetadata.IncomingCallMetadataRepo
import mapping.toIncomingCallMetadata
import mapping.toIncomingCallCacheItem
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.voice.CallUtils
import features.FeatureFlag2
import incoming.IncomingCallMetadata
import incoming.SuggestedCallerType
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
internal class IncomingCallMetadataRepoImpl @Inject constructor(
    private val spamConfigurationProvider: SpamConfigurationProvider,
    private val incomingCallPreferenceDao: IncomingCallPreferenceDao,
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val callUtils: CallUtils,
) : IncomingCallMetadataRepo {

    private val mutex = Mutex()

    /**
     * The id is normalized on lookup because addOrReplace stores entries under normalized ids.
     */
    override suspend fun get(callId: String): IncomingCallMetadata? = mutex.withLock {
        getCallHistory()[callUtils.normalizeCallId(callId)]
    }

    override suspend fun addOrReplace(incomingCallMetadata: IncomingCallMetadata): Unit = mutex.withLock {
        getCallHistory().also {
            // A new id arriving when five entries are stored evicts the first key, the oldest
            // insertion. For example, with A to E stored, F drops A and leaves B, C, D, E, F.
            // Replacing an existing id evicts nothing.
            if (it.size >= CACHE_LIMIT && !it.containsKey(callUtils.normalizeCallId(incomingCallMetadata.callId))) {
                it.remove(it.keys.elementAt(0))
            }
        }.run {
            sanitizeMetadata(incomingCallMetadata).also { metadata ->
                put(metadata.callId, metadata)
            }.run {
                // The whole map is written back in insertion order, replacing the stored list.
                incomingCallPreferenceDao.saveItems(map { entry -> entry.value.toIncomingCallCacheItem() })
            }
        }
    }

    private fun sanitizeMetadata(incomingCallMetadata: IncomingCallMetadata): IncomingCallMetadata {
        val isNumberIdEnabled = classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.NUMBER_ID)
        val isSpamRecognitionEnabled = spamConfigurationProvider.isSpamRecognitionEnabled()
        // Without NUMBER_ID, a suggested contact name is blanked and the suggestion fields are
        // reset. In both branches the spam flag survives only when spam recognition is enabled.
        return if (!isNumberIdEnabled) {
            incomingCallMetadata.copy(
                callId = callUtils.normalizeCallId(incomingCallMetadata.callId),
                //use the spam flag only if spamRecognition feature is enabled
                isSpam = if (isSpamRecognitionEnabled) incomingCallMetadata.isSpam else false,
                contactName = if (!incomingCallMetadata.isSuggested) incomingCallMetadata.contactName else "",
                isSuggested = false,
                suggestedCallerType = SuggestedCallerType.NONE
            )
        } else {
            incomingCallMetadata.copy(
                callId = callUtils.normalizeCallId(incomingCallMetadata.callId),
                //use the spam flag only if spamRecognition feature is enabled
                isSpam = if (isSpamRecognitionEnabled) incomingCallMetadata.isSpam else false
            )
        }
    }

    /**
     * A LinkedHashMap keeps the stored list order, which the eviction step relies on.
     */
    private suspend fun getCallHistory() =
        incomingCallPreferenceDao.getItems().associateTo(linkedMapOf()) { item ->
            item.callId to item.toIncomingCallMetadata()
        }

    companion object {
        /**
         * This is the maximum number of calls kept in the cache.
         */
        const val CACHE_LIMIT = 5
    }
}
