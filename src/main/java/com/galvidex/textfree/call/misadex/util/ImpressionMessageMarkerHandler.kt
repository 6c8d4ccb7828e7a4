package com.galvidex.textfree.call.misadex.util

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager
import impression.ImpressionListener
import impression.MessageMarker
import javax.inject.Singleton
import toothpick.InjectConstructor

/**
 * This class is responsible for settings [MessageMarker.isVisible] flag and [ImpressionListener]
 * callbacks for [MessageMarker] element according to [MessageMarker.position],
 * activity visibility, and [LinearLayoutManager] top and bottom visible positions [LinearLayoutManager.findFirstVisibleItemPosition]
 * and [LinearLayoutManager.findLastVisibleItemPosition].
 */
@Singleton
@InjectConstructor
class ImpressionMessageMarkerHandler {
    private fun <T : MessageMarker> updateMarkerVisibility(
        marker: T,
        layoutManager: LinearLayoutManager,
        @IdRes viewId: Int,
        impressionListener: ImpressionListener<T>,
        isActivityVisible: Boolean
    ) {
        // Visible only while the activity is shown and the position lies in the inclusive range
        // between the two layout manager values.
        val isVisible = isActivityVisible && (marker.position in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition())

        // Callbacks fire only on a change, so repeated scrolls do not report the same marker
        // twice.
        if (marker.isVisible != isVisible) {
            if (isVisible) {
                // view may be null; onMarkerVisible receives it as is.
                val view = layoutManager.findViewByPosition(marker.position)?.findViewById<View>(viewId)
                impressionListener.onMarkerVisible(view, marker)
            } else {
                impressionListener.onMarkerHidden(marker)
            }

            // The flag is updated after the callback, so the listener still sees the previous
            // state.
            marker.isVisible = isVisible
        }
    }

    /**
     * Restores old markers visibility state into newly created message subscription list of markers.
     */
    fun <T : MessageMarker> restoreMarkerState(
        newMessageMarkers: List<T>,
        oldMessageMarkers: List<T>?
    ) {
        // Markers are matched by equals; a null old list leaves new markers unchanged, and if
        // several old markers match one new marker, the last one wins.
        oldMessageMarkers?.forEach { oldMarker ->
            newMessageMarkers.forEach { newMarker ->
                if (oldMarker == newMarker) {
                    newMarker.isVisible = oldMarker.isVisible
                }
            }
        }
    }

    /**
     * Traverses the list of [T] type markers and calls [updateMarkerVisibility] function for each of them
     */
    fun <T : MessageMarker> trackVisibleMarkers(
        layoutManager: LinearLayoutManager,
        @IdRes viewId: Int,
        messageMarkers: List<T>?,
        impressionListener: ImpressionListener<T>,
        isActivityVisible: Boolean
    ) {
        messageMarkers?.forEach { marker ->
            updateMarkerVisibility(
                marker = marker,
                layoutManager = layoutManager,
                viewId = viewId,
                impressionListener = impressionListener,
                isActivityVisible = isActivityVisible
            )
        }
    }

}
