package com.galvidex.common.settings

import androidx.annotation.StringRes

/**
 * One section of the Settings Screen: an optional header and its rows in display order. A null
 * titleRes shows the section without a header text.
 */
data class SettingsSection(@StringRes val titleRes: Int? = null, val items: List<SettingsItem>)
