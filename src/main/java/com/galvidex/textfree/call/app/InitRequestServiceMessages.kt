package com.galvidex.textfree.call.app

import com.galvidex.common.messaging.Messages
import com.galvidex.textfree.call.messaging.TFMessages
import javax.inject.Inject

/**
 * Builds the names of the request service's message codes, the common ones and then the app's,
 * which the logs and getWhatDescription read.
 */
class InitRequestServiceMessages @Inject constructor() {

    operator fun invoke() {
        Messages.initDescriptions()
        TFMessages.initDescriptions()
    }
}
