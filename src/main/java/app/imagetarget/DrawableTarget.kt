package app.imagetarget

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.b0_2
import androidx.lifecycle.i_2
import app.drawable.DrawableProvider

/**
 * Base target that shows [Drawable]s and starts or stops any [Animatable] it shows,
 * following the [b0_2] lifecycle callbacks it receives.
 */
abstract class DrawableTarget<T : View?> : ImageTarget<T>, DrawableProvider, i_2 {
    /**
     * Read by updateAnimation, so a drawable set later starts or stops to match the last lifecycle
     * callback received.
     */
    private var started = false
    abstract override val drawable: Drawable?
    abstract fun setDrawable(drawable: Drawable?)

    /**
     * Replaces the current drawable with the given one.
     *
     * @param drawable The new [Drawable] or null to clear the old one.
     */
    override fun onLoadStarted(drawable: Drawable?) {
        replaceDrawable(drawable)
    }

    /**
     * Replaces the current drawable with the given one.
     */
    override fun onLoadFailed(drawable: Drawable?) {
        replaceDrawable(drawable)
    }

    /**
     * Replaces the current drawable with the given one.
     */
    override fun onLoadCleared(drawable: Drawable?) {
        replaceDrawable(drawable)
    }

    /**
     * Starts the [Animatable], if any.
     */
    override fun D(owner: b0_2) {
        // A drawable already shown starts at once; later ones start in replaceDrawable.
        started = true
        updateAnimation()
    }

    /**
     * Stops the [Animatable], if any.
     */
    override fun x(owner: b0_2) {
        started = false
        updateAnimation()
    }

    protected fun updateAnimation() {
        // A null or non-Animatable drawable is left alone.
        val animatable = drawable as? Animatable ?: return
        if (started) {
            animatable.start()
        } else {
            animatable.stop()
        }
    }

    protected fun replaceDrawable(drawable: Drawable?) {
        // Stop the drawable that is currently shown before it is replaced.
        val animatable = this.drawable as? Animatable
        animatable?.stop()
        setDrawable(drawable)
        // The new drawable animates only if started is true.
        updateAnimation()
    }
}
