/*
 * Maps each settings state-update event to a reducer that yields a new SettingsViewState. The when
 * is an expression, so it must cover every StateUpdate case the compiler knows of.
 */
package com.galvidex.common.settings.viewmodel.factory

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.SettingsViewState
import com.galvidex.common.settings.viewmodel.SettingsEvent
import settings.reducers.KeyboardStateReducer
import settings.reducers.MessageDialogReducer
import settings.reducers.SettingItemReducer

import javax.inject.Inject

class BaseSettingsReducerFactory @Inject constructor() {
    fun createReducer(intent: SettingsEvent.StateUpdate): ViewStateMapper<SettingsViewState>? {
        // For a value edit, only a SignatureRow gets a reducer, which takes a copy of the row with
        // its label replaced by the typed value. Any other row type returns null, so no reducer is
        // produced for it.
        return when (intent) {
            is SettingsEvent.StateUpdate.EditableItemValueChanged -> when (val item = intent.item) {
                is SettingsRow.SignatureRow -> SettingItemReducer(item.copy(label = intent.value))
                else -> null
            }
            is SettingsEvent.StateUpdate.UpdateItem -> SettingItemReducer(intent.item)
            is SettingsEvent.StateUpdate.UpdateKeyboardState -> KeyboardStateReducer(intent.open)
            is SettingsEvent.StateUpdate.ShowMessageDialog -> MessageDialogReducer(intent.messageDialog)
        }
    }
}
