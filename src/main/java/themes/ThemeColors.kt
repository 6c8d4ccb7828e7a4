package themes

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

/**
 * Reads colours from the context's theme.
 */
object ThemeColors {

    /**
     * The colour that [attrRes] names in the context's theme, whether the theme gives it as a
     * colour value or as a colour resource; [defaultColor] when the theme has no such attribute.
     */
    @ColorInt
    fun getColor(context: Context, @AttrRes attrRes: Int, @ColorInt defaultColor: Int): Int {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attrRes, typedValue, true)) {
            return defaultColor
        }
        return if (typedValue.resourceId != 0) {
            ContextCompat.getColor(context, typedValue.resourceId)
        } else {
            typedValue.data
        }
    }
}
