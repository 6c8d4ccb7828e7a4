/*
 * Builds a BaseSettingsFragment from Bundle extras, which may be null.
 */
package com.galvidex.common.settings

import android.os.Bundle

interface SettingsFragmentFactory {
    fun createFragment(extras: Bundle?): BaseSettingsFragment
}
