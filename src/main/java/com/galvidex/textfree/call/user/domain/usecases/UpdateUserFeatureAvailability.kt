/*
 * Asks RefreshClassOfServicesUsecase to refresh and passes it a callback that does nothing, so
 * callers get no signal when the refresh completes.
 */
package com.galvidex.textfree.call.user.domain.usecases

import com.galvidex.textfree.call.app.usecase.RefreshClassOfServicesUsecase

import javax.inject.Inject

class UpdateUserFeatureAvailability @Inject constructor(
    private val refreshClassOfServicesUsecase: RefreshClassOfServicesUsecase
) {
    fun refresh() {
        refreshClassOfServicesUsecase.refresh(NoOpAction)
    }

    private object NoOpAction : () -> Unit {
        override fun invoke() = Unit
    }
}
