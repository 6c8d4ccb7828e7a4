package com.galvidex.textfree.call.subscriptions.domain.usecases

import javax.inject.Inject

/**
 * Container class for Subscription use cases.
 */
data class SubscriptionStateUseCases @Inject constructor(
    val isAnyAppSubscriptionInFreeTrial: IsAnyAppSubscriptionInFreeTrialUseCase,
    val isSubscriptionActiveIncludingDeprecated: IsSubscriptionActiveIncludingDeprecated,
    val isSubscriptionCanceled: IsSubscriptionCanceled,
    val isSubscriptionCanceledOrNotExisting: IsSubscriptionCanceledOrNotExisting
)
