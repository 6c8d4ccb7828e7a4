/*
 * Supplies the TextFree handlers that the JalriTo handler base needs. The selected action becomes
 * a notification-permission action, and the default path becomes the task that starts the
 * permission request sequence. All six constructor dependencies go straight to the base class, so
 * the factory holds no state of its own.
 */
package com.galvidex.textfree.call.jalrito.factories

import com.galvidex.analytics.base.Analytics
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.app.permissions.BrazePermissionsAttributeSetter
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.textfree.call.jalrito.actions.TFStartJalriToRequestsAction
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewModel
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject
import app.jalrito.JalriToHandlerFactory
import app.dravadex.NotificationPermissionAction

class TextFreeJalriToActionFactory @Inject constructor(
    analytics: Analytics,
    baseAnalytics: AnalyticsLogger2,
    pingerLogger: PingerLogger,
    permissionPreferences: PermissionPreferences,
    sdkChecker: SdkChecker,
    brazePermissionsAttributeSetter: BrazePermissionsAttributeSetter
) : JalriToHandlerFactory(
    analytics,
    baseAnalytics,
    pingerLogger,
    permissionPreferences,
    sdkChecker,
    brazePermissionsAttributeSetter
) {

    /**
     * A new handler is built on each call, and every action string, whatever its value, maps to a
     * NotificationPermissionAction here.
     */
    override fun createActionHandler(
        actionSelected: String,
        viewModel: JalriToViewModel,
        pingerLogger: PingerLogger,
        baseAnalytics: AnalyticsLogger2
    ): SuspendTask {
        return NotificationPermissionAction(
            actionSelected,
            viewModel,
            pingerLogger,
            baseAnalytics
        )
    }

    /**
     * The default task sends the notification request on Android T and above, and the microphone
     * request below it.
     */
    override fun createDefaultHandler(viewModel: JalriToViewModel, sdkChecker: SdkChecker): SuspendTask {
        return TFStartJalriToRequestsAction(
            viewModel,
            sdkChecker
        )
    }
}
