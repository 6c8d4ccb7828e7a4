package com.galvidex.textfree.call.util.providers

import android.content.Context
import android.content.pm.ApplicationInfo
import javax.inject.Inject

/**
 * Tells whether the app is installed on internal or external (adopted/SD) storage.
 */
class InstallLocationProvider @Inject constructor(
    private val context: Context
) {

    fun getInstallLocation(): String {
        val flags = context.applicationInfo.flags
        return if (flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE != 0) EXTERNAL else INTERNAL
    }

    private companion object {
        const val INTERNAL = "internal"
        const val EXTERNAL = "external"
    }
}
