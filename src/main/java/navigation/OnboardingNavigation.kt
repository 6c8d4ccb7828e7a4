package navigation

import android.content.Context

/**
 * Opens the onboarding screens of a signed-in user.
 */
interface OnboardingNavigation {
    fun openOnboarding(context: Context)

    /** The onboarding screens open on the permission disclosures. */
    fun showDisclosure(context: Context) = openOnboarding(context)
}
