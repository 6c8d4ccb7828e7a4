package com.galvidex.common.support.mediasample.viewmodel

import android.net.Uri

/**
 * Represents the state of the [com.galvidex.common.support.mediasample.view.MediaTranscodingSampleActivity].
 */
internal data class MediaTranscodingSampleViewState(
    val fileUri: Uri?,
    val currentTranscodingPercentile: Int,
    val transcodedFile: Uri? = null
)
