/*
 * Picks a MediaSaver2 on each get call. On Android R (API 30) and later it returns the
 * pending-entry saver, and on earlier versions it returns the DATA-path saver. Both come from the
 * Toothpick scope opened on the application object.
 */
package com.galvidex.common.media

import android.app.Application
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject
import javax.inject.Provider
import toothpick.Toothpick

class InsertIntoMediaStoreProvider @Inject constructor(
    private val sdkChecker: SdkChecker,
    private val application: Application
) : Provider<MediaSaver2> {
    override fun get(): MediaSaver2 {
        val activityScope = Toothpick.openScope(application)
        return if (sdkChecker.isAtLeastAndroidR()) {
            activityScope.getInstance(InsertIntoMediaStoreUseCase30Plus::class.java)
        } else {
            activityScope.getInstance(InsertIntoMediaStoreUseCaseBelow30::class.java)
        }
    }
}
