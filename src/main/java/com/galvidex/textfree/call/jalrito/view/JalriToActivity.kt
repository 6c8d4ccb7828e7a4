/*
 * Runs a permission onboarding screen in which the view model drives each step. The Compose screen
 * renders the view model's state and sends user intents back to it. The view model emits one-off
 * commands, and the activity handles each one by requesting a permission, showing a denial dialog
 * or going to the home screen. Every permission outcome is sent back to the view model as an
 * intent. The loop repeats until the view model emits the home-screen command.
 */
package com.galvidex.textfree.call.jalrito.view

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import app.resources.StringIds
import app.ui.ext.formatText
import app.ui.ext.resolveString
import app.ui.ext.resolveText
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.permissions.PermissionStringIds
import com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.onboarding.ApplicationLogFlow
import com.galvidex.textfree.call.onboarding.OnboardingStep
import com.galvidex.textfree.call.onboarding.PermissionsDisclosureShownEvent
import com.galvidex.textfree.call.jalrito.view.composable.JalriToScreen
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToIntent
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel
import kotlinx.coroutines.launch
import navigation.HomeScreenNavigator
import permissiongroups.PermissionGroup
import javax.inject.Inject

/**
 * Activity that shows the permission disclosures and requests the permissions.
 */
class JalriToActivity : TFActivity(), OnboardingStep {

    companion object {}

    /**
     * Being lateinit, this must be injected before onCreate reaches the logging call, or that
     * access throws.
     */
    @Inject
    lateinit var applicationLogFlow: ApplicationLogFlow

    @Inject
    internal lateinit var requestPermissionShowingRationaleDialog: RequestPermissionShowingRationaleDialog

    /**
     * The view model is created lazily through viewModelFactory on first access and is scoped to
     * this activity, so its state survives configuration changes such as rotation.
     */
    private val viewModel: JalriToViewModel by viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.sendIntent(JalriToIntent.BackClicked)
        setContent {
            BaseTheme {
                // collectAsState makes the screen recompose with each new state the view model
                // publishes.
                val state = viewModel.stateFlow.collectAsState().value
                // The screen never changes state itself; each user action goes to the view model
                // as an intent.
                JalriToScreen(state) {
                    viewModel.sendIntent(it)
                }
            }
        }

        // Collection is tied to lifecycleScope, so it is cancelled when the activity is destroyed.
        // It is not paused while the activity is stopped.
        lifecycleScope.launch {
            viewModel.commands.collect { command ->
                command.consume {
                    // Commands are handled inside consume, so the handling goes through the
                    // command wrapper rather than reading its value directly.
                    handleCommand(command.value)
                }
            }
        }

        // The event is logged on every onCreate, so a recreated activity logs it again.
        applicationLogFlow.log(PermissionsDisclosureShownEvent)
    }

    override fun showExtraScreensIfNeeded() = Unit

    override fun ensureLoggedInAndNavigateIfNot() = Unit

    /**
     * Back presses are swallowed without calling super, so the user cannot leave this flow with
     * the back button.
     */
    override fun onBackPressed() = Unit

    /**
     * Each request branch starts an asynchronous permission request. Its result comes back later
     * as an intent sent to the view model, not as a return value here.
     */
    private fun handleCommand(command: JalriToAction) {
        when (command) {
            is JalriToAction.RequestMicrophonePermission -> {
                requestFirstPermission()
            }
            is JalriToAction.RequestNotificationsPermission -> {
                requestSecondPermission()
            }
            is JalriToAction.RequestPhonePermission -> {
                requestThirdPermission()
            }
            is JalriToAction.RequestContactsPermission -> {
                requestContactsPermission()
            }
            is JalriToAction.ShowPermissionDeniedMessage -> {
                // The dialog cannot be cancelled, so the OK button is the only way out. That
                // button runs the command's own callback, which lets the view model decide what
                // follows a denial.
                dialogHelper.createDialog()
                    .setTitle(resolveString(command.title))
                    .setMessage(resolveString(command.message))
                    .setNeutralButtonAction(getString(StringIds.ok)) {
                        command.onPositiveButtonClick()
                    }
                    .setCancelable(false)
                    .showIn(supportFragmentManager)
            }
            is JalriToAction.NavigateToHomeScreen -> {
                // Redirect to the home screen.
                mainNavigation.goToHomeScreen(this, HomeScreenNavigator.HomeScreenNavigationParams(true))
            }
        }
    }

    /**
     * The contacts rationale is built by inserting the app name into a format string, unlike the
     * other groups, which use their default rationale message.
     */
    private fun requestContactsPermission() {
        showPermissionRationale(
            PermissionGroup.Contacts,
            formatText(
                PermissionStringIds.contacts_group_permission_rationale,
                getString(StringIds.app_name)
            ),
            JalriToIntent.ContinueClicked,
            JalriToIntent.PermissionsScreenShown,
            JalriToIntent.SkipClicked
        )
    }

    /**
     * All three outcomes send the same intent type, and a string argument tells granted, denied
     * and rationale-declined apart.
     */
    private fun requestFirstPermission() {
        showPermissionRationale(
            PermissionGroup.Microphone,
            resolveText(PermissionGroup.Microphone.defaultRationaleMessage),
            JalriToIntent.MicrophonePermissionResponse("granted"),
            JalriToIntent.MicrophonePermissionResponse("denied"),
            JalriToIntent.MicrophonePermissionResponse("onRationaleDenied")
        )
    }

    private fun requestSecondPermission() {
        showPermissionRationale(
            PermissionGroup.Notifications,
            resolveText(PermissionGroup.Notifications.defaultRationaleMessage),
            JalriToIntent.NotificationsPermissionResponse("granted"),
            JalriToIntent.NotificationsPermissionResponse("denied"),
            JalriToIntent.NotificationsPermissionResponse("onRationaleDenied")
        )
    }

    /**
     * Shows the permission rationales that requests a specific permission.
     *
     * @param permissionGroup the permission group that handles the permission
     * @param rationale the text that will be shown as a rationale for the specific permission
     * @param grantIntent the intent that is sent on permission granted
     * @param denyIntent the intent that is sent on permission denied
     * @param denyPostRationaleIntent the intent that is sent on permission denied from rationale
     */
    private fun showPermissionRationale(
        permissionGroup: PermissionGroup,
        rationale: CharSequence,
        grantIntent: JalriToIntent,
        denyIntent: JalriToIntent,
        denyPostRationaleIntent: JalriToIntent
    ) {
        // Only one of the three callbacks is expected per request, so the view model receives
        // exactly one intent describing how the request ended.
        requestPermissionShowingRationaleDialog.requestWithRationale(
            this,
            permissionGroup = permissionGroup,
            rationalePermissionMessage = rationale,
            onPermissionGranted = { viewModel.sendIntent(grantIntent) },
            onPermissionDenied = { viewModel.sendIntent(denyIntent) },
            onRationaleDenied = { viewModel.sendIntent(denyPostRationaleIntent) }
        )
    }

    /**
     * Third permission request.
     */
    private fun requestThirdPermission() {
        // For the phone group, the three outcomes are reported through dialog and settings intents
        // rather than a dedicated response intent.
        showPermissionRationale(
            permissionGroup = PermissionGroup.Phone,
            rationale = resolveText(PermissionGroup.Phone.defaultRationaleMessage),
            grantIntent = JalriToIntent.DialogConfirmed,
            denyIntent = JalriToIntent.OpenSettingsClicked,
            denyPostRationaleIntent = JalriToIntent.DialogDismissed
        )
    }
}
