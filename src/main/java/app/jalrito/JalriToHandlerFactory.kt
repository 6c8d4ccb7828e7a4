/*
 * Turns each JalriToIntent into the SuspendTask that carries it out, passing the view model plus
 * only those constructor collaborators that the chosen task takes. Two branches hand off to
 * subclass hooks: notification responses go to createActionHandler with the selected action
 * string, and PermissionsGranted goes to createDefaultHandler. Every other intent is wired
 * directly to a concrete action class here.
 */
package app.jalrito

import com.galvidex.analytics.base.Analytics
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.app.permissions.BrazePermissionsAttributeSetter
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToIntent
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel
import com.galvidex.base.util.SdkChecker
import jalrito.action.ContactsCannotAskAgainAction
import jalrito.action.ContactsDeniedAction
import jalrito.action.ContactsGrantedAction
import jalrito.action.MarkPermissionsAskedAction
import jalrito.action.MicrophonePermissionAction
import jalrito.action.PhoneCannotAskAgainAction
import jalrito.action.PhoneDeniedAction
import jalrito.action.PhoneGrantedAction

/**
 * Maps each JalriToIntent to the task that handles it. Subclasses supply the tasks for
 * notification responses and granted permissions.
 */
abstract class JalriToHandlerFactory(
    private val analytics: Analytics,
    private val baseAnalytics: AnalyticsLogger2,
    private val pingerLogger: PingerLogger,
    private val permissionPreferences: PermissionPreferences,
    private val sdkChecker: SdkChecker,
    private val brazePermissionsAttributeSetter: BrazePermissionsAttributeSetter
) {
    /**
     * A new task object is built on every call and none is cached. The when is an expression with
     * no else branch, so it must cover every JalriToIntent case to compile.
     */
    fun createHandler(intent: JalriToIntent, viewModel: JalriToViewModel): SuspendTask = when (intent) {
        // DialogConfirmed and OpenSettingsClicked are matched by equality rather than with is,
        // unlike the other cases.
        JalriToIntent.DialogConfirmed -> PhoneGrantedAction(viewModel, analytics, pingerLogger)
        JalriToIntent.OpenSettingsClicked -> PhoneDeniedAction(viewModel, analytics, pingerLogger)
        is JalriToIntent.DialogDismissed -> PhoneCannotAskAgainAction(viewModel, pingerLogger)
        is JalriToIntent.PermissionsScreenShown -> ContactsDeniedAction(viewModel, baseAnalytics, pingerLogger, brazePermissionsAttributeSetter)
        is JalriToIntent.ContinueClicked -> ContactsGrantedAction(viewModel, baseAnalytics, pingerLogger, brazePermissionsAttributeSetter)
        is JalriToIntent.SkipClicked -> ContactsCannotAskAgainAction(viewModel, pingerLogger, baseAnalytics, brazePermissionsAttributeSetter)
        is JalriToIntent.NotificationsPermissionResponse -> createActionHandler(
            intent.actionSelected,
            viewModel,
            pingerLogger,
            baseAnalytics
        )
        is JalriToIntent.MicrophonePermissionResponse -> MicrophonePermissionAction(
            intent.actionSelected,
            viewModel,
            pingerLogger,
            sdkChecker
        )
        is JalriToIntent.BackClicked -> MarkPermissionsAskedAction(permissionPreferences)
        is JalriToIntent.PermissionsGranted -> createDefaultHandler(viewModel, sdkChecker)
    }

    /**
     * Gets the action string from NotificationsPermissionResponse together with the logger and
     * analytics held by this class, so subclasses need not keep their own references.
     */
    abstract fun createActionHandler(actionSelected: String, viewModel: JalriToViewModel, pingerLogger: PingerLogger, baseAnalytics: AnalyticsLogger2): SuspendTask

    /**
     * Reached only for PermissionsGranted, and gets the SdkChecker from this factory's
     * constructor.
     */
    abstract fun createDefaultHandler(viewModel: JalriToViewModel, sdkChecker: SdkChecker): SuspendTask
}
