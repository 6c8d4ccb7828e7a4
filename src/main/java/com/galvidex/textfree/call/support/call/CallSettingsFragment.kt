package com.galvidex.textfree.call.support.call

import android.os.Bundle

import androidx.annotation.Keep
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import app.resources.XmlResources

@Keep
class CallSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // Sets the name of the SharedPreferences file that preferences managed by this fragment use
        preferenceManager.sharedPreferencesName = "com.galvidex.textfree.settings.persistent"

        // Load the preferences from an XML resource
        setPreferencesFromResource(XmlResources.call_settings_preferences, rootKey)

        // Observe both preferences and make sure only one is checked
        val alwaysShowCallQualityPref = findPreference<SwitchPreferenceCompat>("always_show_call_quality")
        val neverShowCallQualityPref = findPreference<SwitchPreferenceCompat>("never_show_call_quality")

        // If one of the preferences is null, it is not configured
        alwaysShowCallQualityPref?.let { pref ->
            keepOtherSwitchOffWhenOn(pref, neverShowCallQualityPref)
        }

        // The listener is wired on both switches so the exclusivity holds whichever one the user
        // turns on.
        neverShowCallQualityPref?.let { pref ->
            keepOtherSwitchOffWhenOn(pref, alwaysShowCallQualityPref)
        }
    }

    /**
     * Keeps the other switch off when this one is turned on.
     */
    private fun keepOtherSwitchOffWhenOn(
        switchPreference: SwitchPreferenceCompat,
        otherSwitch: SwitchPreferenceCompat?
    ) {
        // Without a counterpart switch, no listener is installed.
        otherSwitch ?: return

        // Turning this switch on clears the other one. Turning it off leaves the other unchanged.
        // Returning true always accepts the new value.
        switchPreference.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->
                if (newValue as Boolean && otherSwitch.isChecked) {
                    otherSwitch.isChecked = false
                }
                true
            }
    }
}
