package com.galvidex.textfree.call.activities.base

import android.app.Activity
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import ui.state.Command
import ui.state.SessionState
import javax.inject.Inject
import logging.Logger2
import registration.AssignNumberMode

/**
 * Handles actionable [ui.state.Command]s.
 */
open class TFActivityCommandHandler @Inject constructor(
    private val navigationHelper: NavigationHelper,
) {

    /**
     * Handles [SessionState.Idle] command by starting [AreaCodesActivity] for the purpose of
     * account registration.
     *
     * @param activity Current activity.
     */
    private fun navigateToRegistrationAreaCodes(activity: Activity) {
        Logger2.info("TFActivityCommandHandler, navigating to AreaCodeScreen For Registration")
        val intent = AreaCodesActivity.createIntent(activity, AssignNumberMode.REGISTRATION)
        // The current activity is finished after the new one starts, so it does not stay behind
        // it.
        navigationHelper.startCleanActivity(activity, intent)
        activity.finish()
    }

    /**
     * Handles [SessionState.Busy] command by starting [AreaCodesActivity] for the purpose of
     * assigning unassigned number.
     *
     * @param activity Current activity.
     */
    private fun navigateToUnassignedNumberAreaCodes(activity: Activity) {
        Logger2.info("TFActivityCommandHandler, navigating to AreaCodeScreen For UnAssigned Number")
        val intent = AreaCodesActivity.createIntent(activity, AssignNumberMode.NO_ASSIGNED_NUMBER)
        navigationHelper.startCleanActivity(activity, intent)
        activity.finish()
    }

    /**
     * Because this when is an expression, it must cover every SessionState. A new state will not
     * compile until it gets a branch here.
     */
    private fun dispatchAreaCodeCommand(activity: Activity, state: SessionState) = when (state) {
        SessionState.Idle -> navigateToRegistrationAreaCodes(activity)
        SessionState.Busy -> navigateToUnassignedNumberAreaCodes(activity)
    }


    /**
     * Delegates [command] to an appropriate method.
     *
     * @param activity Command handler's host.
     * @param command Command to handle.
     */
    open fun handleCommand(activity: TFActivity, command: Command) {
        // Any command that is not a SessionState is logged and otherwise ignored. No navigation
        // happens for it.
        if (command is SessionState) {
            dispatchAreaCodeCommand(activity, command)
        } else {
            Logger2.warning("TFActivityCommandHandler, Unsupported command")
        }
    }
}
