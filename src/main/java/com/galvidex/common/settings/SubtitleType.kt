package com.galvidex.common.settings

import androidx.annotation.StringRes

/**
 * Picks what a row shows beside its title; rows default to NoSubtitle.
 */
sealed class SubtitleType {

    object NoSubtitle: SubtitleType()

    data class STATUS(
        val statusRes: Int? = null,
        val colorOverride: Int? = null
    ) : SubtitleType()

    data class SWITCHED(
        val checked: Boolean,
        val enabled: Boolean = true
    ) : SubtitleType()

    data class DYNAMIC_SUBTITLE(@StringRes val dynamicStrRes: Int? = null, val dynamicArg: String) : SubtitleType()
    /**
     * status is literal text, so statusRes may stay null.
     */
    data class DYNAMIC_STATUS(val status: String, @StringRes val statusRes: Int? = null) : SubtitleType()
    data class EDITABLE(val text: String, @StringRes val hint: Int) : SubtitleType()
    data class BADGED(@StringRes val badgeText: Int, val display: Boolean = true) : SubtitleType()
}
