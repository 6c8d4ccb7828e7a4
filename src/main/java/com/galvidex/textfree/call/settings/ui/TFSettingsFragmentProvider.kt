package com.galvidex.textfree.call.settings.ui

import android.os.Bundle
import javax.inject.Inject

/** Creates a [SettingsFragment] with the given extras as its arguments. */
class TFSettingsFragmentProvider @Inject constructor() : SettingsFragmentProvider {
    /**
     * Null extras leave the fragment with no arguments.
     */
    override fun createFragment(extras: Bundle?): SettingsFragment {
        return SettingsFragment().apply {
            arguments = extras
        }
    }
}
