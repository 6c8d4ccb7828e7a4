package com.galvidex.base.mvi

import com.galvidex.base.ui.composables.NavigationIcon
import com.galvidex.base.ui.composables.ToolbarConfig
import com.galvidex.base.util.StateHolder

/**
 * MVI view model that additionally holds the toolbar state of its screen.
 */
abstract class ComposeMVIViewModel<VIEWSTATE, VIEWCOMMAND, VIEWINTENT> : MVIViewModel<VIEWSTATE, VIEWCOMMAND, VIEWINTENT>() {
    /**
     * State holder that holds the topbar state.
     */
    val stateHolder: StateHolder<ToolbarConfig> by lazy { StateHolder(createScreenState()) }

    /**
     * Default screen state.
     * It contains the topbar state.
     */
    abstract fun createScreenState(): ToolbarConfig

    /**
     * Private to this class, so subclasses must build their own config in createScreenState.
     */
    companion object {
        private val EMPTY_STATE = ToolbarConfig(
            title = "",
            navigationIcon = NavigationIcon.Default,
        )
    }
}
