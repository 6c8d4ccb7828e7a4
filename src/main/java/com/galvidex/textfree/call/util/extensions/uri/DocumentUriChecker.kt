package com.galvidex.textfree.call.util.extensions.uri

import android.net.Uri

/**
 * Tells where a media [Uri] points: a content provider, a remote server, or a document of the
 * storage access framework.
 */
object DocumentUriChecker {

    @JvmStatic
    fun isContentUri(uri: Uri?): Boolean = uri?.scheme.equals("content", ignoreCase = true)

    @JvmStatic
    fun isRemoteUri(uri: Uri?): Boolean {
        val scheme = uri?.scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    /**
     * True for content URIs shaped like a document provider's: ".../document/<id>" or
     * ".../tree/<id>/document/<id>".
     */
    @JvmStatic
    fun isDocumentUri(uri: Uri?): Boolean {
        if (uri == null || !isContentUri(uri)) return false
        val segments = uri.pathSegments
        return when {
            segments.size == 2 -> segments[0] == "document"
            segments.size == 4 -> segments[0] == "tree" && segments[2] == "document"
            else -> false
        }
    }
}
