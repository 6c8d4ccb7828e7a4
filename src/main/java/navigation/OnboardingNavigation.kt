package navigation

import android.content.Context

/**
 * Opens the onboarding screens of a signed-in user.
 */
interface OnboardingNavigation {
    fun openOnboarding(context: Context)
}
