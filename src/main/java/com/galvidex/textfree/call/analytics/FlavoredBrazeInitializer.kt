/*
 * Supplies BrazeInitializer's initialize step by applying DefaultTracking to TrackingRegistry.
 */
package com.galvidex.textfree.call.analytics

import app.analytics2.DefaultTracking
import app.analytics2.TrackingRegistry
import javax.inject.Inject

class FlavoredBrazeInitializer @Inject constructor() : BrazeInitializer() {
    override fun initialize() {
        TrackingRegistry.apply(DefaultTracking())
    }
}
