package com.galvidex.common.conversation.compose

/**
 * Shortens a file name by cutting its base name and inserting an ellipsis before the extension.
 */
object FileNameShortener {
    fun abbreviateFileName(substringBeforeIndex: Int, fileName: String): String {
        val extension = if ('.' in fileName) "." + fileName.substringAfterLast(".") else ""

        // Leaves room for ellipsis and extension: index 12 turns "report_final.pdf" into
        // "report_….pdf", twelve characters.
        val trimmedFileName = fileName.substring(0, (substringBeforeIndex - extension.length - 1).coerceAtLeast(0)).trim()

        return if (trimmedFileName.lastOrNull() == '.') {
            trimmedFileName.dropLast(1) + "\u2026" + extension
        } else {
            trimmedFileName + "\u2026" + extension
        }
    }
}
