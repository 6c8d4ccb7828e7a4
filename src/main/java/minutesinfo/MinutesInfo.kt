package minutesinfo

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * The remaining calling minutes shown on the dialpad: the text, the clock icon and the text color.
 */
data class MinutesInfo(
    val text: String,
    @DrawableRes val icon: Int,
    @ColorInt val textColor: Int
)
