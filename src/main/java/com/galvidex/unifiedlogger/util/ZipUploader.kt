/*
 * Uploads a batch of files through SupportContentPoster and reports one combined tally to a
 * LogMessageBuilder once every entry has an outcome. uploadFiles resets three counters that it
 * shares with onUploadFinished. Each upload callback and each skipped entry runs onUploadFinished
 * once, which decrements the remaining count and emits when that count reaches zero.
 */
package com.galvidex.unifiedlogger.util

import com.galvidex.unifiedlogger.LogMessageBuilder
import com.galvidex.unifiedlogger.support.SupportContentPoster
import com.galvidex.utilities.file.FileArchiver
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Singleton
internal class ZipUploader @Inject constructor(
    private val supportContentPoster:SupportContentPoster,
    private val fileArchiver: FileArchiver

) {

    /**
     * Counts the entries of the current batch that still await an outcome; the tally is emitted
     * exactly when this reaches zero.
     */
    private var remainingCount = 0
    private var successCount = 0
    private var failureCount = 0

    private val scope = CoroutineScope(Dispatchers.IO)

    private fun onUploadFinished(uploadSucceeded: Boolean, resultListener: LogMessageBuilder?){
        if (uploadSucceeded){
            successCount++
        }
        else
        {
            failureCount++
        }

        remainingCount--

        if (remainingCount == 0)
        {
            resultListener?.emit(successCount, failureCount)
        }

    }

    fun uploadFiles(files: Array<File?>, resultListener: LogMessageBuilder?){
        // Null or missing entries count toward this total; postSupportFile skips them without a
        // callback, so they are reported here as failures.
        remainingCount = files.size
        failureCount = 0
        successCount = 0

        // An empty array produces no callbacks, so the zero tally is emitted here or the listener
        // would never hear back.
        if (files.isEmpty()) {
            resultListener?.emit(successCount, failureCount)
            return
        }

        val postSupportFileCallback = object : SupportContentPoster.UploadCallback{
            override fun onUploadSucceeded(file:File) {
                onUploadFinished(true, resultListener)
            }



            override fun onUploadFailed(file:File) {
                onUploadFinished(false, resultListener)
            }
        }

        for (file in files){
            if (file == null || !file.exists()) {
                onUploadFinished(false, resultListener)
                continue
            }
            supportContentPoster.postSupportFile(file, postSupportFileCallback )
        }

    }
}
