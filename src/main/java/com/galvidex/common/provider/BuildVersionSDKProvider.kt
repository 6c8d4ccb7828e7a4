/*
 * Returns the device's Android SDK level through an injectable class.
 */
package com.galvidex.common.provider

import android.os.Build
import javax.inject.Inject

class BuildVersionSDKProvider @Inject constructor() {
    fun getSdkVersion(): Int {
        return Build.VERSION.SDK_INT
    }
}
