/*
 * Logout step that cancels all WorkManager work, resets the onboarding flow and clears the logger,
 * in that order, on each call.
 */
package com.galvidex.common.app.usersession.usecase

import androidx.work.WorkManager
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.onboarding.OnboardingControlFlow
import javax.inject.Inject
import toothpick.Lazy

class TextfreeLogoutUsecase @Inject constructor(
    private val workManager: WorkManager,
    private val onboardingControlFlow: Lazy<OnboardingControlFlow>,
    private val pingerLogger: PingerLogger,
) : LogoutAction {

    override fun invoke() {
        workManager.cancelAllWork()

        // The flow is obtained lazily, only when logout runs.
        onboardingControlFlow.get().reset()

        pingerLogger.clearLog()
    }
}
