/*
 * Log event for an application launch, pairing key "version" with the version name.
 */
package com.galvidex.textfree.call.onboarding

data class AppLaunch(
    private val versionName: String
) : ApplicationLogFlow.LogEvent(
    "Application Launch",
    "version" to versionName
)
