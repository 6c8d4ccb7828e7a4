package com.galvidex.textfree.call.util.helpers

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.resources2.ResColor

/**
 * Data class representing an attribution message displayed in the conversation.
 * @param icon the drawable resource of the attribution message icon
 * @param text the resource of the attribution message
 * @param color the color of the text and icon tint
 */
data class AttributionInfo(@DrawableRes val icon:Int, @StringRes val text:Int, @ColorRes val color: Int = ResColor.event_attribution_color)
