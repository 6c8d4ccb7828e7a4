/*
 * Returns the running device's Android API level from an injectable instance rather than a static
 * field.
 */
package com.galvidex.textfree.call.activities.base.wrappers

import android.os.Build
import javax.inject.Inject

class AndroidSystemVersionProvider @Inject constructor() {
    fun getSdkInt(): Int = Build.VERSION.SDK_INT
}
