package app.target

import android.view.View

/**
 * A [ViewTarget] that can clear its drawable from its view.
 *
 * @see ViewTarget.
 */
interface ClearableViewTarget<out T : View> : ViewTarget<T> {

    /** Clear any [Drawable]s that may have been set on the view. */
    fun clear()
}
