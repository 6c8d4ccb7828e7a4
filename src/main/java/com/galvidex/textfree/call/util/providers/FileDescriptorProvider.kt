package com.galvidex.textfree.call.util.providers

import android.content.Context
import android.content.res.AssetFileDescriptor
import javax.inject.Inject

/**
 * Opens the app's packaged assets.
 */
class FileDescriptorProvider @Inject constructor(
    private val context: Context
) {

    /**
     * @throws java.io.IOException when the asset is missing or stored compressed
     */
    fun getAssetFileDescriptor(assetFile: String): AssetFileDescriptor = context.assets.openFd(assetFile)
}
