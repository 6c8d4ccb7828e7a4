/*
 * Replaces the message dialog in the settings view state with the one given; passing null leaves
 * the state with no dialog, and all other fields are kept.
 */
package settings.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.StringMessage
import com.galvidex.common.settings.SettingsViewState
import com.galvidex.common.util.MessageDialog

class MessageDialogReducer(private val messageDialog: MessageDialog?):ViewStateMapper<SettingsViewState>{

    override suspend fun reduce(viewState: SettingsViewState): SettingsViewState {
        return viewState.copy(messageDialog = messageDialog)
    }

    companion object{
        @JvmField
        val flags = StringMessage.TYPE_VALUE_WELCOME or (StringMessage.TYPE_VALUE_WELCOME or StringMessage.TYPE_VALUE_WELCOME or StringMessage.TYPE_VALUE_WELCOME)
    }
}
