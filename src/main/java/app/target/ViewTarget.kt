/*
 * A drawable callback that also exposes the View it draws into.
 */
package app.target

import android.view.View

interface ViewTarget<out T : View> : DrawableCallback {
    val view: T
}
