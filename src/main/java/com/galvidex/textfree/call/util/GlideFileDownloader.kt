/*
 * Downloads a URL to a local file through Glide and reports the outcome as a Result. download
 * switches to the IO dispatcher, suspends, and starts a Glide file request. The request's
 * listener, PreloadRequestListener, resumes the suspended coroutine with Success wrapping
 * DownloadedFileMetadata, or with Error wrapping the Glide exception. The listener holds the
 * downloader only to reach its two loggers.
 */
package com.galvidex.textfree.call.util

import android.app.Application
import app.result.Result
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger2 as Logger
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import kotlin.coroutines.resume

class GlideFileDownloader @Inject constructor(
    private val application: Application,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val pingerLogger: PingerLogger,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) {
    suspend fun download(url: String): Result<DownloadedFileMetadata> =
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // The blocking get() below keeps an IO thread busy until Glide finishes; the
            // coroutine's result comes from the listener's resume call, not from the value get()
            // returns.
            suspendCancellableCoroutine { continuation ->
                try {
                    Glide.with(application)
                        .asFile()
                        .load(url)
                        .listener(PreloadRequestListener(continuation, this@GlideFileDownloader))
                        .submit()
                        .get()
                } catch (e: CancellationException) {
                    Logger.logException(e, "Preload media cancelled")
                } catch (e: ExecutionException) {
                    Logger.logException(e, "Preload media execution failed")
                } catch (e: InterruptedException) {
                    Logger.logException(e, "Preload media interrupted")
                } catch (e: Exception) {
                    Logger.logException(e, "Failed to preload media")
                }
            }
        }

    /**
     * Adapts Glide's request callbacks to the continuation that download is waiting on.
     */
    private class PreloadRequestListener(
        private val continuation: CancellableContinuation<Result<DownloadedFileMetadata>>,
        private val downloader: GlideFileDownloader
    ) : RequestListener<File> {
        override fun onResourceReady(
            resource: File,
            model: Any,
            target: Target<File>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            downloader.pingerLogger.logInfo("File: ${resource.name} downloaded")
            continuation.resume(
                Result.Success(
                    DownloadedFileMetadata(
                        resource = resource,
                        dataSource = dataSource,
                        isFirstResource = isFirstResource
                    )
                )
            )
            // Returning true marks the load as handled by this listener, so Glide does not also
            // deliver the file to the target.
            return true
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<File>,
            isFirstResource: Boolean
        ): Boolean {

            // Each root cause goes to both loggers; a null exception skips the logging but still
            // resumes with Result.Error(null).
            e?.rootCauses?.forEach {
                downloader.crashlyticsLogger.log(
                    "DefaultGlideRequestListener " + "onErrorResponse" + " errorMessage= " + it.message
                )
                downloader.pingerLogger.logWarning(it.message)
            }
            continuation.resume(Result.Error(e))
            // Returning true likewise stops Glide from passing the failure on to the target.
            return true
        }
    }
}
