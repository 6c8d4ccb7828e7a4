/*
 * Contract for a parameterless, invokable subscription check returning true or false.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases

interface CheckSubscriptionUseCase {
    operator fun invoke(): Boolean
}
