/*
 * Reads display size, density, theme, memory, location provider and input-method data for ad
 * layout and request parameters. The screen helpers fetch the WindowManager from the AdManager
 * config context on each call and read fresh DisplayMetrics, so their results follow rotation and
 * are not cached. scaledDensity drives the dp conversions, which getAdContentRect and
 * actionBarHeightDp combine to express sizes in dp.
 */
package misadex.support

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import analytics.LocationSource
import com.galvidex.misadex.managers.AdManager
import kotlin.math.max
import kotlin.math.min

internal object DeviceUtils2 {

    /**
     * Recomputed on every access. Any exception yields 1.0f, which makes the conversions
     * one-to-one. With no WindowManager, the metrics are left unfilled instead of falling back.
     */
    @JvmStatic
    val scaledDensity: Float
        get() {
            return try {
                val winManager = windowManager
                val display = winManager?.defaultDisplay
                val displayMetrics = DisplayMetrics()
                display?.getMetrics(displayMetrics)
                displayMetrics.scaledDensity
            } catch (t: Exception) {
                1.0f
            }
        }

    @JvmStatic
    fun getLargerScreenDimension(): Int {
            // Width and height swap with rotation, so the maximum gives the long axis in either
            // orientation. 320 is returned only when an exception is thrown.
            return try {
                val winManager = windowManager
                val display = winManager?.defaultDisplay
                val displayMetrics = DisplayMetrics()
                display?.getMetrics(displayMetrics)
                max(displayMetrics.widthPixels, displayMetrics.heightPixels)
            } catch (t: Exception) {
                320
            }
        }

    @JvmStatic
    fun getSmallerScreenDimension(): Int {
            // Mirrors getLargerScreenDimension for the short axis and falls back to 240 on an
            // exception.
            return try {
                val winManager = windowManager
                val display = winManager?.defaultDisplay
                val displayMetrics = DisplayMetrics()
                display?.getMetrics(displayMetrics)
                min(displayMetrics.widthPixels, displayMetrics.heightPixels)
            } catch (t: Exception) {
                240
            }
        }

    private val windowManager: WindowManager?
        get() {
            return AdManager.getConfig().context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        }

    /**
     * Resolves the theme's actionBarSize to pixels and divides by scaledDensity, e.g. 168 px at
     * 3.0 gives 56. A theme without the attribute gives 0.
     */
    private fun actionBarHeightDp(context: Context): Int {
        var actionBarHeight = 0
        val tv = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        }
        return Math.round(actionBarHeight / scaledDensity)
    }

    @JvmStatic
    fun dpToPx(dip: Int): Int = (dip * scaledDensity).toInt()

    @JvmStatic
    fun pxToDp(px: Int): Int = (px / scaledDensity).toInt()

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean {
        // Compares the masked size class, so both large and xlarge layouts return true.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    @JvmStatic
    fun isLowMemoryDevice(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Devices whose per-app memory class is 64 MB or less count as low memory.
        return activityManager.memoryClass <= 64
    }

    @JvmStatic
    fun getScreenHeight(useDeviceOrientation: Boolean): Int {
        val winManager = windowManager
        if (winManager != null) {
            val display = winManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)
            // With false, the long axis is returned whatever the rotation. For example, 1080x2340
            // in landscape reports 1080 when true and 2340 when false. Without a WindowManager the
            // result is 0.
            return if (useDeviceOrientation) {
                displayMetrics.heightPixels
            } else {
                max(displayMetrics.heightPixels, displayMetrics.widthPixels)
            }
        }
        return 0
    }

    @JvmStatic
    fun getAdContentRect(context: Context): Rect {
        val smallerAxis = Math.round(getSmallerScreenDimension() / scaledDensity)
        val largerAxis = Math.round(getLargerScreenDimension() / scaledDensity)
        val orientation = context.resources.configuration.orientation
        val width: Int
        val height: Int

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = smallerAxis
            height = largerAxis - actionBarHeightDp(context)
        } else {
            width = largerAxis
            height = smallerAxis - actionBarHeightDp(context)
        }

        return Rect(0, 0, width, height - 24)
    }

    @JvmStatic
    fun getAndroidId(context: Context): String? {
        @SuppressLint("HardwareIds")
        val androidId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return androidId
    }

    @JvmStatic
    fun getLocationSourceType(location: Location?): Int {
        // Defaults to IP_ADDRESS. Only a location whose provider is the GPS provider upgrades it,
        // so network, fused or passive fixes still report IP_ADDRESS.
        var locationSource = LocationSource.IP_ADDRESS.value
        if (location == null) {
            return locationSource
        }
        val provider = location.provider
        if (!TextUtils.isEmpty(provider) && provider == LocationManager.GPS_PROVIDER) {
            locationSource = LocationSource.GPS_LOCATION_SERVICES.value
        }
        return locationSource
    }

    @JvmStatic
    fun getEnabledInputLanguages(): List<String> {
        val inputManager = AdManager.getConfig().context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        // Seeding with en-US keeps the list non-empty, and the insertion-ordered set drops
        // duplicate tags while keeping en-US first.
        val result = mutableSetOf("en-US")

        if (inputManager != null) {
            val imiList = inputManager.enabledInputMethodList
            for (imi in imiList) {
                imi?.run {
                    // Passing true also includes implicitly selected subtypes. Subtypes with an
                    // empty language tag are skipped.
                    inputManager.getEnabledInputMethodSubtypeList(imi, true)?.forEach {
                        it?.apply {
                            val tag = this.languageTag
                            if (tag.isNotEmpty()) {
                                result.add(tag)
                            }
                        }
                    }
                }
            }
        }
        return result.toList()
    }
}
