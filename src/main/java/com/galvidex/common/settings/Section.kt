/*
 * Groups settings items under an optional string-resource title, which defaults to null.
 */
package com.galvidex.common.settings

import androidx.annotation.StringRes

data class Section(@StringRes val title: Int? = null, val items: List<SettingsItem>)
