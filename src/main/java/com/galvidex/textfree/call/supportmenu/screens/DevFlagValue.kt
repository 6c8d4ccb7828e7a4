/*
 * Pairs a developer flag with whether it is currently active.
 */
package com.galvidex.textfree.call.supportmenu.screens

import com.galvidex.common.store.preferences.flag.DevFlag

data class DevFlagValue(
    val devFlag: DevFlag,
    val isActive: Boolean
)
