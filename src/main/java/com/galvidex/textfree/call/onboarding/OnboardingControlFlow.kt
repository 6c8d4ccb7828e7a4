/*
 * Decides whether onboarding can finish and the main screen can open for a given activity.
 * startOnboarding calls back at once when the base flow is already Completed. Otherwise it hands
 * start a login test (signed in, or a non-blank profile user name) and a redirect to the welcome
 * screen. nextDestination maps the permission check to CompletedState, which navigateTo opens as
 * the main screen, or else to the base CompletedDestination. The permissionsChecked flag links
 * arePermissionsGranted and reset.
 */
package com.galvidex.textfree.call.onboarding

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.galvidex.base.component.ControlFlow
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.app.TFService
import com.galvidex.base.util.SdkChecker
import listutils.validateList
import navigation.DeepLinkNavigator
import welcome.WelcomeIntentFactory
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Basic logic that does the following:
 * - Checks whether all required permissions have been granted or not
 * - Sends the user back to the welcome screen if the user is not logged in
 */
@Singleton
open class OnboardingControlFlow @Inject constructor(
    private val tfService: TFService,
    private val onboardingNavigation: DeepLinkNavigator,
    private val permissionChecker: PermissionChecker,
    private val sdkChecker: SdkChecker,
    private val welcomeIntentFactory: WelcomeIntentFactory
) : ControlFlow<OnboardingControlFlow.FlowState>() {

    open class FlowState : ControlFlow.Destination() {
        object CompletedState : FlowState()
    }

    data class PermissionRequirement(
        val group: String,
        val required: () -> Boolean = { true },
    )

    /**
     * Set by the first arePermissionsGranted call and cleared only by reset.
     */
    private var permissionsChecked = false

    @SuppressLint("InlinedApi")
    open val permissionRequirements: List<PermissionRequirement> = listOf(
        PermissionRequirement(Manifest.permission_group.CONTACTS),
        PermissionRequirement(Manifest.permission_group.NOTIFICATIONS) {
            // Notifications count as required only on Android 13 (T) and later; below that, this
            // requirement is skipped.
            sdkChecker.isAtLeastAndroidT()
        },
    )

    override fun reset() {
        // Cleared before super.reset so that the next permission check runs fresh.
        permissionsChecked = false
        super.reset()
    }

    fun startOnboarding(activity: Activity, onFlowComplete: (Activity) -> Unit) {
        if (getState() is ControlFlow.FlowState.Completed) {
            onFlowComplete(activity)
        } else {
            val loginCheckResult = start(
                activity,
                { tfService.isSignedIn() || !tfService.profile.userName.isNullOrBlank() },
                {
                    // CLEAR_TOP with SINGLE_TOP reuses a welcome activity already in the task
                    // instead of stacking a new one, and the intent carries the
                    // show_must_be_logged flag.
                    val mustBeLoggerInIntent = welcomeIntentFactory.create()
                        .apply {
                            putExtra("show_must_be_logged", true)
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        }

                    it.startActivity(mustBeLoggerInIntent)
                    // The calling activity is finished so that it is removed from the back stack.
                    it.finish()
                },
                onFlowComplete,
            )

            // start returns null when the flow is already running; then it is advanced here.
            if (loginCheckResult == null) {
                next(activity)
            }
        }
    }

    override suspend fun nextDestination(from: FlowState?): ControlFlow.Destination {
        return if (arePermissionsGranted()) {
            FlowState.CompletedState
        } else {
            ControlFlow.Destination.CompletedDestination
        }
    }

    override fun navigateTo(destination: FlowState, fromActivity: Activity) {
        // Only CompletedState has a branch; any other FlowState value navigates nowhere.
        when (destination) {
            is FlowState.CompletedState -> {
                onboardingNavigation.openMainScreen(fromActivity)
            }
        }
    }

    open fun arePermissionsGranted(): Boolean {
        val requirements = permissionRequirements.validateList()
        // Ask for permissions only once per session.
        val result = !permissionsChecked && requirements.none { requirement ->
            requirement.required() && permissionChecker.hasNoneGranted(requirement.group)
        }
        // Set on every call, even when the result is false. For example, with contacts granted the
        // first call returns true, and any second call before reset returns false.
        permissionsChecked = true
        return result
    }
}
