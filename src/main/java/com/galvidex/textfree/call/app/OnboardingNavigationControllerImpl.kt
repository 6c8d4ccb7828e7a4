/*
 * Decides where a logged-in user goes next: to the inbox when a paywall check passes, to
 * onboarding while permission steps remain, or else to one step of flag cleanup. navigate returns
 * at once when the service reports no login. Each pass through the final branch clears at most one
 * stored flag, so repeated calls work through the flags in turn.
 */
package com.galvidex.textfree.call.app

import android.Manifest
import android.app.Activity
import android.content.Context
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.permissions.PermissionChecker
import javax.inject.Inject
import navigation.ThreadNavigator
import navigation.OnboardingNavigation
import navigation.EntryPoint
import onboarding.OnboardingNavigationController
import paywall.ShouldShowPaywallScreen

/**
 * @see OnboardingNavigationController
 */
class OnboardingNavigationControllerImpl @Inject constructor(
    private val permissionPreferences: PermissionPreferences,
    private val permissionChecker: PermissionChecker,
    private val persistentLoggingPreferences: PersistentLoggingPreferences,
    private val pingerService: TFService,
    private val onboardingNavigation: OnboardingNavigation,
    private val analytics: AnalyticsLogger2,
    private val shouldShowPaywallScreen: ShouldShowPaywallScreen,
    private val billingNavigation: ThreadNavigator
) : OnboardingNavigationController {

    /**
     * True only when CONTACTS, PHONE and STORAGE are all reported as not granted. Any one granted
     * group makes it false.
     */
    private fun hasRequiredPermissions(): Boolean {
        return (permissionChecker.hasPermission(Manifest.permission_group.CONTACTS).not() && permissionChecker.hasPermission(Manifest.permission_group.PHONE).not() && permissionChecker.hasPermission(Manifest.permission_group.STORAGE).not())
    }

    /**
     * Non-Activity contexts give OTHER. An Activity gives EXPIRED_NUMBER only when its intent
     * extras hold that boolean as true, and APP_ENTERED when the extras are missing or the value
     * is false.
     */
    private fun resolveEntryPoint(context: Context): EntryPoint =
        if (context is Activity) {
            val startedFromExpireNumberChange =
                context.intent.extras?.getBoolean("started_from_expire_number_change") ?: false
            if (startedFromExpireNumberChange) EntryPoint.EXPIRED_NUMBER
            else EntryPoint.APP_ENTERED
        } else {
            EntryPoint.OTHER
        }

    private fun sendSignupAnalytics() {
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            "SLA_3-2_A_Paid_User_Detected"
        )
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            "SLA_3-2_A_Inbox_from_Signup", "SLA_3-2_A_Inbox_from_Signup" to "Existing_Subscriber"
        )
        // Clearing the flag after logging keeps these two events from being sent again on later
        // calls.
        persistentLoggingPreferences.setShouldLogSignupAnalytics(false)
    }

    override fun navigate(context: Context) {
        if (!pingerService.isLoggedIn()){
            return
        }

        // The plain check is tried first and opens the inbox with no entry point. Only if it fails
        // is shouldShow(true) tried, which passes the resolved entry point and true.
        if(shouldShowPaywallScreen.shouldShow()){
            billingNavigation.openInbox(context, null, false)
        } else if(shouldShowPaywallScreen.shouldShow(true)){
            billingNavigation.openInbox(context, resolveEntryPoint(context), true)
        } else{
            // Each request branch needs shouldRequestPermissions plus one missing group, checked
            // in the order contacts, phone, storage. The show-screen branch needs all three groups
            // missing.
            if (permissionPreferences.shouldRequestPermissions() && !permissionChecker.hasPermission(Manifest.permission_group.CONTACTS)) {
                onboardingNavigation.openOnboarding(context)
            } else if (permissionPreferences.shouldRequestPermissions() && !permissionChecker.hasPermission(Manifest.permission_group.PHONE)) {
                onboardingNavigation.openOnboarding(context)
            } else if (permissionPreferences.shouldRequestPermissions() && !permissionChecker.hasPermission(Manifest.permission_group.STORAGE)) {
                onboardingNavigation.openOnboarding(context)
            } else if (permissionPreferences.shouldShowPermissionsScreen() && hasRequiredPermissions()) {
                onboardingNavigation.openOnboarding(context)
            } else {
                // Example: both flags are true and all groups are granted. The first call clears
                // only the show-screen flag, and the next call clears the request flag. Signup
                // analytics can be logged only on a later call, once both flags are false.
                if (permissionPreferences.shouldShowPermissionsScreen()) {
                    permissionPreferences.setShouldShowPermissionsScreen(false)
                } else if (permissionPreferences.shouldRequestPermissions()) {
                    permissionPreferences.setShouldRequestPermissions(false)
                } else if (persistentLoggingPreferences.shouldLogSignupAnalytics()) {
                    sendSignupAnalytics()
                }
            }
        }
    }
}
