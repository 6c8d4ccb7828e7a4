/*
 * Reports the SDK extension version and returns 0 below API level 30. The nested object keeps the
 * API 30 call out of code that runs on older releases.
 */
package app.sdk2

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi

internal object SdkExtensionsHelper {

    fun getSdkExtensionVersion(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Sdk30Extensions.getVersion()
        } else {
            0
        }

    @RequiresApi(Build.VERSION_CODES.R)
    private object Sdk30Extensions {
        fun getVersion(): Int = SdkExtensions.getExtensionVersion(1000000)
    }
}
