package com.galvidex.textfree.call.util.providers

import android.widget.RemoteViews
import javax.inject.Inject

/**
 * Makes the [RemoteViews] of custom notification layouts.
 */
class RemoteViewsProvider @Inject constructor() {

    fun createRemoteViews(packageName: String, layoutRes: Int): RemoteViews {
        return RemoteViews(packageName, layoutRes)
    }
}
