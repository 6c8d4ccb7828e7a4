package com.galvidex.utilities

import android.util.DisplayMetrics
import javax.inject.Inject

/**
 * Creates [DisplayMetrics] and reads their fields, so screen measurements can be substituted.
 */
class DisplayMetricsProvider @Inject constructor() {

    fun createDisplayMetrics(): DisplayMetrics = DisplayMetrics()

    fun getWidthPixels(metrics: DisplayMetrics): Int = metrics.widthPixels

    fun getHeightPixels(metrics: DisplayMetrics): Int = metrics.heightPixels

    fun getXdpi(metrics: DisplayMetrics): Float = metrics.xdpi

    fun getYdpi(metrics: DisplayMetrics): Float = metrics.ydpi
}
