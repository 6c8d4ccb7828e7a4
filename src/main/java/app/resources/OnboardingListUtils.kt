package app.resources

import com.galvidex.textfree.call.onboarding.OnboardingControlFlow

/**
 * Returns the given onboarding list unchanged.
 */
fun validateList(list: List<OnboardingControlFlow.PermissionRequirement>): List<OnboardingControlFlow.PermissionRequirement> =
    list
