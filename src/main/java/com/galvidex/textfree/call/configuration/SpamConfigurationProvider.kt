/*
 * Reads two spam switches from the communications config category, and each is read again on every
 * call.
 */
package com.galvidex.textfree.call.configuration

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import javax.inject.Inject

class SpamConfigurationProvider @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
) {

    fun isSpamRecognitionEnabled(): Boolean {

        // Only a stored Boolean counts; a missing or mistyped value falls back to false.
        return (configurationRepository.getConfigValue(
            SPAM_CATEGORY, SPAM_ENABLED
        ) as? Boolean) ?: SPAM_ENABLED_DEFAULT

    }

    /** Off unless the config holds a Boolean true for this key, as for spam recognition. */
    fun isSpotSpamTestEnabled(): Boolean =
        (configurationRepository.getConfigValue(SPAM_CATEGORY, SPOT_SPAM_TEST_ENABLED) as? Boolean) ?: SPAM_ENABLED_DEFAULT

    companion object {
        /**
         * BulkEdit and Communications providers use the same category string, and
         * SPAM_ENABLED_DEFAULT also serves as the default for the spot test key.
         */
        private const val SPAM_CATEGORY = "communications"
        private const val SPOT_SPAM_TEST_ENABLED = "spotSpamTestEnabled"
        private const val SPAM_ENABLED = "spamRecognitionEnabled"
        private const val SPAM_ENABLED_DEFAULT = false
    }
}
