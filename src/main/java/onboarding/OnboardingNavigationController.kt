package onboarding

import android.content.Context

/**
 * Decides which screen a signed-in user goes to next while onboarding.
 */
interface OnboardingNavigationController {
    fun navigate(context: Context)
}
