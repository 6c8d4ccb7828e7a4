/*
 * Log event for the system theme; each singleton subclass fixes the "theme" value to Light, Dark
 * or Unknown.
 */
package com.galvidex.textfree.call.onboarding

sealed class DeviceThemeEvent(
    private val theme: String
) : ApplicationLogFlow.LogEvent(
    "Device Theme",
    "theme" to theme,
    "Indicates the System Theme on the Users' Device"
) {
    object LightTheme : DeviceThemeEvent("Light")
    object DarkTheme : DeviceThemeEvent("Dark")
    object UnknownTheme : DeviceThemeEvent("Unknown")
}
