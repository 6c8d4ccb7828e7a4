/*
 * Describes a settings entry by a title resource, an optional subtitle resource and a subtitle
 * kind.
 */
package com.galvidex.common.settings

interface SettingsItem {
    val title: Int
    val subtitle: Int?
    val itemType: SubtitleType
}
