/*
 * Pairs a file to upload with its file type string.
 */
package app.request

import java.io.File

data class UploadSupportFileRequestParam(val file: File, val fileType: String)
