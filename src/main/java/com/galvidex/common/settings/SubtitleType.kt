/*
 * Lists the kinds of secondary line a settings item can carry: none, status, switch, dynamic text,
 * editable and badged. Each kind holds only the data it needs.
 */
package com.galvidex.common.settings

import androidx.annotation.StringRes

sealed class SubtitleType {

    object NoSubtitle: SubtitleType()

    /**
     * Both fields are optional, so StatusSubtitle() holds nothing.
     */
    data class StatusSubtitle(
        val statusRes: Int? = null,
        val colorOverride: Int? = null
    ) : SubtitleType()

    data class SwitchedSubtitle(
        val checked: Boolean,
        val enabled: Boolean = true
    ) : SubtitleType()

    data class DynamicTextSubtitle(val status: String, @StringRes val formatRes: Int? = null) : SubtitleType()
    data class DynamicStatusSubtitle(val status: String, @StringRes val statusRes: Int? = null) : SubtitleType()
    data class EditableSubtitle(val text: String, @StringRes val hint: Int) : SubtitleType()
    data class BadgedSubtitle(@StringRes val title: Int, val showBadge: Boolean = true) : SubtitleType()
}
