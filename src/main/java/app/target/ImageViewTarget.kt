/*
 * Shows loading results on an ImageView and runs an Animatable drawable only while started is set.
 * onLoadStart, onSuccess, onError and clear all go through setDrawable. setDrawable swaps the
 * drawable and then reapplies the flag. D and x flip the flag and reapply it to the current
 * drawable.
 */
package app.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import display.DisplayTarget

open class ImageViewTarget(override val view: ImageView) : ClearableViewTarget<ImageView>, DisplayTarget,
    DefaultLifecycleObserver {

    /** True if [D] has been called more recently than [x]. */
    private var started = false

    override fun D(owner: LifecycleOwner) {
        started = true
        updateAnimation()
    }

    override fun x(owner: LifecycleOwner) {
        started = false
        updateAnimation()
    }

    override fun onSuccess(result: Drawable) = setDrawable(result)

    override fun onError(error: Drawable?) = setDrawable(error)

    override fun onLoadStart(placeholder: Drawable?) = setDrawable(placeholder)

    override fun clear() = setDrawable(null)

    /**
     * Equality and hashing follow the wrapped view, so two targets on the same ImageView compare
     * equal.
     */
    override fun equals(other: Any?) = this === other || other is ImageViewTarget && view == other.view

    override fun hashCode() = view.hashCode()

    override fun toString() = "ImageViewTarget(view=$view)"

    protected open fun setDrawable(drawable: Drawable?) {
        // Stop the current drawable's animation before replacing it.
        (view.drawable as? Animatable)?.stop()

        view.setImageDrawable(drawable)
        // The new drawable starts only if started is already true. A null or non-animatable
        // drawable is left untouched.
        updateAnimation()
    }

    protected open fun updateAnimation() {
        (view.drawable as? Animatable)?.apply {
            if (started) start() else stop()
        }
    }
}
