package impression

import android.view.View

/**
 * Told when a tracked item comes on screen and when it leaves it.
 */
interface ImpressionListener<T : MessageMarker> {

    /** [view] is the item's view, or null if the list holds none for it. */
    fun onMarkerVisible(view: View?, marker: T)

    fun onMarkerHidden(marker: T)
}
