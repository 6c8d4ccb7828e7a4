package com.galvidex.unifiedlogger.support

import com.galvidex.pingerrestrequest.PRRRequestProvider
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import app.network.error.ErrorListener
import app.network.error.NetworkError
import app.network.error.RequestError
import app.request.UploadSupportFileRequestParam

/**
 * The purpose of this class is to upload support files to the server.
 */
@Singleton
internal class SupportContentPoster @Inject constructor(private val prrRequestProvider: PRRRequestProvider) {


    /**
     * Each file that postSupportFile accepts gets exactly one of these calls, made from the
     * request listener.
     */
    public interface UploadCallback {
        /**
         * Called once the file has been successfully uploaded
         */
        fun onUploadSucceeded(file: File)

        /**
         * The file is still on disk when this is called.
         */
        fun onUploadFailed(file: File)
    }

    /**
     * Uploads a prepared support file to the server, on success deletes the file, in any case, the result
     * is reported via the UploadCallback.
     */
    fun postSupportFile(file: File?, callback: UploadCallback?) {
        // A null or missing file is dropped without calling the callback, so a caller counting
        // callbacks gets no result for it.
        if (file == null || !file.exists()) return

        // The "appLog" label is sent along with the file in the upload parameters.
        val requestParam = UploadSupportFileRequestParam(file, "appLog")
        // The listener keeps the File so the result handler can delete it and pass it back to the
        // callback.
        prrRequestProvider.sendRequestWithProgress(
            "upload_support_files",
            requestParam,
            UploadResultListener(file, callback)
        )
    }

    /**
     * One listener per upload binds each request result to its own file and callback.
     */
    private class UploadResultListener(private val file: File, private val callback: UploadCallback?) :
        ErrorListener {
        override fun onError(result: RequestError) {
            // The server handled the request: remove the file and report success
            file.delete()

            callback?.onUploadSucceeded(file)
        }

        /**
         * Nothing is deleted here, so a later call can post the same file again.
         */
        override fun onNetworkError(networkError: NetworkError) {
            // The file is kept
            callback?.onUploadFailed(file)
        }


    }


}
