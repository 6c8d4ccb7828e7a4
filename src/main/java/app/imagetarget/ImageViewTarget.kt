/*
 * Adapts an ImageView to DrawableTarget: drawable reads and setDrawable writes the view's image,
 * so the base class's animation start and stop act on what the view shows. Equality and hash code
 * follow the wrapped view alone.
 */
package app.imagetarget

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * A [DrawableTarget] that shows drawables in an [ImageView].
 */
open class ImageViewTarget(view: ImageView) :
    DrawableTarget<ImageView?>() {
    public override val view: ImageView
    override fun equals(other: Any?): Boolean {
        return (other is ImageViewTarget
                && view == other.view)
    }

    override val drawable: Drawable?
        get() = view.drawable

    override fun setDrawable(value: Drawable?) {
        view.setImageDrawable(value)
    }

    override fun hashCode(): Int {
        return view.hashCode()
    }

    init {
        this.view = view
    }
}
