/*
 * Supplies the settings screen fragment to the shared settings code, passing the caller's extras,
 * even null, as its arguments.
 */
package com.galvidex.textfree.settings

import android.os.Bundle
import com.galvidex.common.settings.SettingsFragmentFactory
import javax.inject.Inject

class TFSettingsFragmentProvider @Inject constructor() : SettingsFragmentFactory {

    override fun createFragment(extras: Bundle?): SettingsFragment {
        return SettingsFragment().apply {
            arguments = extras
        }
    }
}
