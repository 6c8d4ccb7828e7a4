/*
 * Picks the state reducer for a WelcomeDialogEvent. A ShowDialogEvent installs its dialog through
 * DialogStateReducer, and Dismissed clears it by passing null. Every other event yields no
 * reducer, because its work is done by the action that WelcomeActionFactory builds.
 */
package com.galvidex.textfree.call.welcome.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeDialogEvent
import com.galvidex.textfree.call.welcome.viewmodel.WelcomeState
import com.galvidex.textfree.call.welcome.viewmodel.reducers.DialogStateReducer
import javax.inject.Inject

class WelcomeReducerFactory @Inject constructor() {
    fun createReducer(intent: WelcomeDialogEvent): ViewStateMapper<WelcomeState>? {
        // Each action-only subtype is listed rather than grouped under else, so adding a subtype
        // forces a choice here about whether it changes state.
        val reducer = when (intent) {
            is WelcomeDialogEvent.ShowDialogEvent -> DialogStateReducer(intent.dialog)
            is WelcomeDialogEvent.Dismissed -> DialogStateReducer(null)
            is WelcomeDialogEvent.GoogleWelcome,
            is WelcomeDialogEvent.GoogleSignInInfoReceived,
            is WelcomeDialogEvent.EmailWelcome,
            is WelcomeDialogEvent.WelcomeScreenAnalytics,
            is WelcomeDialogEvent.RecaptchaClientReceived,
            is WelcomeDialogEvent.ContactUs -> null
        }
        return reducer
    }
}
