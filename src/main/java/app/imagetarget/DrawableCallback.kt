/*
 * Declares image-load callbacks with empty default bodies, so implementers override only what they
 * need.
 */
package app.imagetarget

import android.graphics.drawable.Drawable

/** Callbacks that receive a [Drawable]. */
interface DrawableCallback {

  fun onLoadStarted(placeholder: Drawable?) {}

  fun onLoadFailed(errorDrawable: Drawable?) {}

  fun onLoadCleared(placeHolderDrawable: Drawable?) {}
}
