package com.galvidex.common.util

import android.content.pm.PackageManager
import android.os.Build
import logging.Logger2

/**
 * Returns the name of the installer (a package name) that this existing package came from.
 *
 * @return The package name of the installer.
 */
fun getInstallerPackageName(
    packageManager: PackageManager,
    packageName: String,
): String? {
    // API 30 (R) replaced getInstallerPackageName with getInstallSourceInfo.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        try {
            // Can be null even on success, when no installer was recorded.
            packageManager.getInstallSourceInfo(packageName).installingPackageName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.logExceptionWithMessage(e, "Cannot get installer package name.")
            null
        }
    } else {
        try {
            packageManager.getInstallerPackageName(packageName)
        } catch (e: IllegalArgumentException) {
            Logger2.logExceptionWithMessage(e, "Cannot get installer package name.")
            null
        }
    }
}
