package app.target

import android.graphics.drawable.Drawable

/**
 * Receives the drawables to show for a target.
 *
 * @see ViewTarget.
 */
interface DrawableCallback {

    /** Handles a successful result. */
    fun onSuccess(result: Drawable)

    /**
     * Handles an error.
     *
     * @param error The drawable to be shown.
     */
    fun onError(error: Drawable?)

    /**
     * Handles the start of loading.
     *
     * @param placeholder The placeholder drawable to be shown.
     */
    fun onLoadStart(placeholder: Drawable?)
}
