/*
 * Contract for a suspending download from a URL to a local path, returning a Boolean.
 */
package file.download

interface FileDownloader {

    suspend fun downloadFile(
        urlToDownload: String,
        pathToBeSaved: String
    ): Boolean
}
