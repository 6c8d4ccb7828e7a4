package com.galvidex.textfree.call.filecache

import com.galvidex.utilities.file.PingerFileProvider
import java.io.File

/**
 * The directory of the temporary media cache that [TempFileCache] prunes and [TempFilePathProvider]
 * writes to: a "temp" folder inside the app's cache directory.
 */
fun PingerFileProvider.getTempFileCacheDir(): File = File(getCacheDirectory(), "temp")
