/*
 * Contract for an invokable check of whether any app subscription is in free trial.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases

interface IsAnyAppSubscriptionInFreeTrialUseCase {
    operator fun invoke(): Boolean
}
