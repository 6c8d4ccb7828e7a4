/*
 * Wraps an injected analytics logger; the class declares no methods.
 */
package com.galvidex.common.media

import com.galvidex.base.util.AnalyticsLogger2
import javax.inject.Inject

internal class MediaViewerLogger @Inject constructor(
    private val analytics: AnalyticsLogger2
) {
    companion object
}
