/*
 * Reads metrics for the default display of the application's window manager and derives density,
 * side lengths in pixels, diagonal inches, orientation and size class. Density and both side
 * lengths are cached fields that loadDisplayMetrics fills together on first use, so later calls
 * reuse the values from that first read. displayMetrics and the diagonal query read fresh metrics
 * on every call. DisplayMetricsProvider creates the metrics objects and supplies the pixel and dpi
 * values used for the diagonal.
 */
package com.galvidex.utilities

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Class responsible for retrieving the display metrics(density, screen sizes) depending on current
 * display on which app is running.
 */
@Singleton
class ScreenUtils @Inject constructor(
    private val displayMetricsProvider: DisplayMetricsProvider,
    private val application : Application
) {

    /**
     * Zero means not loaded yet; each lazy getter checks its own field against zero before calling
     * loadDisplayMetrics.
     */
    private var density = 0f
    private var shortSide = 0 //smaller side of the device
    private var longSide = 0  //longer side of the device

    private fun getDensity(): Float {
        if (this.density == 0.0f) {
            loadDisplayMetrics()
        }
        return this.density
    }

    private fun loadDisplayMetrics() {
        val wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = displayMetricsProvider.createDisplayMetrics()
        display.getMetrics(metrics)
        density = metrics.density
        // Sides are stored by length, not by orientation, so a 1080 by 1920 display stores short
        // 1080 and long 1920 in either rotation.
        if (display.height > display.width) {
            shortSide = display.width
            longSide = display.height
        } else {
            shortSide = display.height
            longSide = display.width
        }
    }

    // Get device metrics
    val displayMetrics: DisplayMetrics
        get() {
            val wm = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val metrics = displayMetricsProvider.createDisplayMetrics()
            display.getMetrics(metrics)
            return metrics
        }

    /**
     * needs Activity to get diagonal size
     * ensure not called before Activity creation
     */
    fun getScreenDiagonalInches(context: Activity?): Double {
        val invalidInches: Double = -1.0

        // initiate Activity context before calling
        if (context?.windowManager == null || context.windowManager.defaultDisplay == null) {
            return invalidInches
        }
        val metrics = displayMetricsProvider.createDisplayMetrics()
        // Real metrics come from the activity's own display, unlike loadDisplayMetrics, which goes
        // through the application's window manager.
        context.windowManager.defaultDisplay.getRealMetrics(metrics)
        val width = displayMetricsProvider.getWidthPixels(metrics)
        val height = displayMetricsProvider.getHeightPixels(metrics)
        if (width <= 0 || height <= 0) {
            return invalidInches
        }

        // calculate inches
        val widthInches = width / displayMetricsProvider.getXdpi(metrics).toDouble()
        val heightInches = height / displayMetricsProvider.getYdpi(metrics).toDouble()
        if (widthInches <= 0 || heightInches <= 0) {
            return invalidInches
        }

        // get diagonal
        return sqrt(widthInches.pow(2.0) + heightInches.pow(2.0))
    }

    fun dipToPx(dipValue: Int): Int {
        // The result is truncated toward zero: 10 dip at density 2.75 gives 27.5, which is
        // returned as 27.
        return (dipValue * getDensity()).toInt()
    }

    fun getLongSide(): Int {
        if (longSide == 0) {
            loadDisplayMetrics()
        }
        return longSide
    }

    fun getShortSide(): Int {
        if (shortSide == 0) {
            loadDisplayMetrics()
        }
        return shortSide
    }

    fun isLandscape(): Boolean {
        return application.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isTablet(): Boolean {
        // The mask keeps only the size bits of screenLayout, so both large and xlarge layouts
        // count as tablets.
        return (application.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

}
