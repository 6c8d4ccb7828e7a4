package com.galvidex.textfree.call.util

import android.os.AsyncTask

/**
 * A background task that downloads a video when it is available; VideoHelper runs it once a
 * network is there. Subclasses do the download.
 */
@Suppress("DEPRECATION")
abstract class DownloadVideoIfAvailableAsyncTask : AsyncTask<Void, Void, Boolean>()
