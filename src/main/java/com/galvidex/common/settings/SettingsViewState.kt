package com.galvidex.common.settings

import com.galvidex.base.util.PanelState
import com.galvidex.common.util.MessageDialog

/** State to handle screen interactions. */
data class SettingsViewState(
    val heading: Heading,
    val sections: List<SettingsSection>,
    val footer: String = "",
    val keyboardState: PanelState = PanelState.CLOSED,
    val messageDialog: MessageDialog? = null,
)
