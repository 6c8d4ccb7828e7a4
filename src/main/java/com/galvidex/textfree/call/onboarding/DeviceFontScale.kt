/*
 * Log event reporting the device font scale after passing it through roundTo.
 */
package com.galvidex.textfree.call.onboarding

import math.roundTo

data class DeviceFontScale(
    private val scale: Float
) : ApplicationLogFlow.LogEvent(
    "Device Font Scale", "scale" to scale.roundTo()
)
