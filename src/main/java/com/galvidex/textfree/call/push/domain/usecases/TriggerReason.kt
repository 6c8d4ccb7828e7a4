/*
 * Lists the reasons a test push notification can be triggered for.
 */
package com.galvidex.textfree.call.push.domain.usecases

enum class TriggerReason {
    ACCOUNT_CREATED,
    PERIODICALLY,
    RETRY_AFTER_CONNECTIVITY_GAIN
}
