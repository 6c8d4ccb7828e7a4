/*
 * Contract for building a suspendable task from a user intent, given the settings view model.
 */
package com.galvidex.common.settings.viewmodel.factory

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsEvent

interface SettingsReducerFactory {
    /**
     * Returns null when the implementation has no task for that intent.
     */
    fun createReducer(intent: SettingsEvent.IntentEvent, viewModel: BaseSettingsViewModel): SuspendTask?
}
