/*
 * Picks the next onboarding step and opens it. nextDestination checks profile registration,
 * permission status and a persisted upsell flag in a fixed order, and navigateTo starts the screen
 * for the result. Destinations it does not handle itself go back to the base onboarding flow. The
 * upsell flag is persistent shared state that navigateTo clears as soon as the upsell screen
 * starts, so that screen appears once until the flag is set again.
 */
package com.galvidex.textfree.call.flow

import android.app.Activity
import android.content.Intent
import com.galvidex.base.component.ControlFlow
import com.galvidex.common.store.preferences.persistent.PersistentNavigationPreferences
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.onboarding.DNXControlFlow
import com.galvidex.textfree.call.onboarding.OnboardingControlFlow
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity
import com.galvidex.base.util.SdkChecker
import navigation.DeepLinkNavigator
import welcome.WelcomeIntentFactory
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TextfreeOnboardingControlFlow @Inject constructor(
    private val tfService: TFService,
    onboardingNavigation: DeepLinkNavigator,
    private val permissionChecker: PermissionChecker,
    private val sdkChecker: SdkChecker,
    welcomeIntentFactory: WelcomeIntentFactory,
    private val dnxControlFlow: DNXControlFlow,
    private val persistentNavigationPreferences: PersistentNavigationPreferences
) : OnboardingControlFlow(tfService, onboardingNavigation, permissionChecker, sdkChecker, welcomeIntentFactory) {

    override val permissionRequirements: List<PermissionRequirement>
        get() {
            // Extends the base list: the phone group carries a condition built on
            // sdkChecker.isAboveAndroidR(), and the microphone group has none.
            return super.permissionRequirements + listOf(
                PermissionRequirement("android.permission-group.PHONE", { sdkChecker.isAboveAndroidR() }),
                PermissionRequirement("android.permission-group.MICROPHONE")
            )
        }

    /**
     * Order matters: an unregistered, incomplete profile goes to DNX even when permissions are
     * granted. Example: registered, permissions missing, upsell flag true gives UpsellDestination.
     */
    override suspend fun nextDestination(from: FlowState?): ControlFlow.Destination =
        if (!tfService.profile.isRegistered() && !tfService.profile.isProfileComplete) {
            OnboardingDestination.DnxDestination
        } else if (arePermissionsGranted()) {
            FlowState.CompletedState
        } else if(persistentNavigationPreferences.isTfNavigationUpsell) {
            OnboardingDestination.UpsellDestination
        } else {
            // With permissions missing and the flag false, this returns the generic
            // CompletedDestination, not FlowState.CompletedState.
            ControlFlow.Destination.CompletedDestination
        }

    override fun navigateTo(destination: FlowState, fromActivity: Activity) {
        when(destination)  {
            is OnboardingDestination.DnxDestination -> invokeInnerFlow(fromActivity, dnxControlFlow)
            is OnboardingDestination.UpsellDestination -> {
                fromActivity.startActivity(Intent(fromActivity, UpsellSubscriptionActivity::class.java))
                // Cleared only after the activity starts, so a later nextDestination call skips
                // the upsell branch.
                persistentNavigationPreferences.isTfNavigationUpsell = false
            }
            else -> super.navigateTo(destination, fromActivity)
        }
    }

    /**
     * Each destination is a single object, so the is checks in navigateTo match by type.
     */
    sealed class OnboardingDestination : FlowState() {
        object DnxDestination : OnboardingDestination()
        object UpsellDestination: OnboardingDestination()
    }
}
