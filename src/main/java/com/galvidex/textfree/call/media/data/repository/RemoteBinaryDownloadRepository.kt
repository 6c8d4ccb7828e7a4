package com.galvidex.textfree.call.media.data.repository

import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import file.download.FileDownloader
import javax.inject.Inject
import app.request.BinaryDownloadParam

/**
 * RemoteBinaryDownloadRepository is a class that handles downloading of media.
 * It allows the downloaded file to be saved to a specified location.
 */
class RemoteBinaryDownloadRepository @Inject internal constructor(private val prrRequestProvider: PRRRequestProvider) : FileDownloader {

    override suspend fun downloadFile(urlToDownload: String, pathToBeSaved: String): Boolean {
        val localMediaRequestParams = BinaryDownloadParam(urlToDownload, pathToBeSaved)
        val requestResult = prrRequestProvider.executeRequest("binary_download_request", localMediaRequestParams)
        // Only SuccessResult counts as a download. Every other result becomes false, so the caller
        // cannot tell why a download failed.
        return requestResult is RequestResult.SuccessResult
    }
}
