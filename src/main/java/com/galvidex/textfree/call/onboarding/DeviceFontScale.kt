package com.galvidex.textfree.call.onboarding

import mathutils.roundTo

/**
 * The scale goes through roundTo's default rounding before it is logged.
 */
data class DeviceFontScale(
    private val scale: Float
) : ApplicationLogFlow.LogEvent2(
    "Device Font Scale", "scale" to scale.roundTo()
)
