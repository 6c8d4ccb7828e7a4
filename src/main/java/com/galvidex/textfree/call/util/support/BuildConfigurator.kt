package com.galvidex.textfree.call.util.support

import com.galvidex.misadex.logging.MisadexLogger
import java.util.logging.Level
import javax.inject.Inject

/**
 * Applies the build type's settings to the ad library: a debug build logs everything it does.
 */
class BuildConfigurator @Inject constructor(
    private val buildTypeUtils: BuildTypeUtils
) {

    fun configure() {
        if (buildTypeUtils.isDebugBuild()) {
            MisadexLogger.getInstance().setLevel(Level.ALL)
        }
    }
}
