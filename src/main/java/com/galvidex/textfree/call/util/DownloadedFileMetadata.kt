/*
 * Bundles a possibly null downloaded file with its Glide load source and first-resource flag.
 */
package com.galvidex.textfree.call.util

import java.io.File
import com.bumptech.glide.load.DataSource

data class DownloadedFileMetadata(val resource: File?, val dataSource: DataSource?, val isFirstResource: Boolean)
