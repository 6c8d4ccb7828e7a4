package com.galvidex.common.communication.domain.usecases

import app.broadcast.ConversationThreadType
import communications.ConversationThreadDao
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import features.FeatureFlag2
import logging.Logger2 as Logger
import javax.inject.Inject

/**
 * Use case for updating thread type if needed
 */
class UpdateThreadType @Inject constructor(
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val threadRepository: ConversationThreadDao,
) {

    suspend fun updateThreadType(threadId: Long, conversationType: ConversationThreadType) {
        val isVerificationServiceEnabled = classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.VERIFICATION_CODE)
        Logger.debug("Update thread type: is VERIFICATION_CODE feature enabled: $isVerificationServiceEnabled")
        if (isVerificationServiceEnabled) return
        threadRepository.isThreadOfType(threadId, conversationType)
    }
}
