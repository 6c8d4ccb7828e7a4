package textviews

import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Shows the drawable at the start of the text (left in left-to-right layouts), at its own size.
 * Any other compound drawable of the view is cleared.
 */
fun TextView.setStartDrawable(@DrawableRes drawableRes: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
}
