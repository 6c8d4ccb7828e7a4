/*
 * Supplies the MediaStore cursor provider that fits the device SDK: the Bundle-query variant on
 * Android O and later, and the sort-string variant before that. Both come from the application's
 * Toothpick scope, where each is a singleton.
 */
package com.galvidex.textfree.call.db.textfree.util

import android.app.Application
import com.galvidex.base.util.SdkChecker
import javax.inject.Provider
import toothpick.InjectConstructor
import toothpick.Toothpick

@InjectConstructor
class MediaStoreCursorProviderCreator(
    private val sdkChecker: SdkChecker,
    private val application: Application
) : Provider<MediaStoreCursorProvider> {
    override fun get(): MediaStoreCursorProvider {
        val scope = Toothpick.openScope(application)

        return when {
            sdkChecker.isAtLeastAndroidO() -> {
                scope.getInstance(MediaStoreCursorProviderAboveOS8::class.java)
            }

            else -> {
                scope.getInstance(MediaStoreCursorProviderBelowOS8::class.java)
            }
        }
    }
}
