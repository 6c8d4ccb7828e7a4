package com.galvidex.common.sync

import app.conversation4.ConversationIdSource

import javax.inject.Inject

/**
 * Needs no dependencies; the exclusion set never changes at runtime.
 */
class TFNativeRawContactSyncExclusionProvider @Inject constructor() : ConversationIdSource {
    /**
     * Conversation ids for which raw contacts should NOT be synced into the contacts database.
     *
     * @return an empty set, so no conversation is excluded
     */
    override fun getIds(): Set<Long> = emptySet()
}
