package com.galvidex.textfree.call.util

import java.io.File
import v4.DataSource

/**
 * The file and data source may each be null; isFirstResource is always set.
 */
data class DownloadedFileMetadata(val resource: File?, val dataSource: DataSource?, val isFirstResource: Boolean)
