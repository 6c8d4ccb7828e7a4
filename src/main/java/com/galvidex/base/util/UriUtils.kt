/*
 * Classifies Uris by the case-insensitive prefix of their string form and converts file Uris into
 * decoded path strings.
 */
package com.galvidex.base.util

import android.net.Uri

fun Uri.isFileUri() = toString().startsWith("file", ignoreCase = true)

fun Uri.isContentUri() = toString().startsWith("content", ignoreCase = true)

fun Uri.isHttpsUri() = toString().startsWith("https", ignoreCase = true)

fun Uri.stripFileScheme() = toString().replace("file://", "")

fun Uri.decodedPath() = Uri.decode(this.stripFileScheme())
