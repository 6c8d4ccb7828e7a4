package com.galvidex.unifiedlogger.logging

import ch.qos.logback.core.util.FileSize

/**
 * Provides a means to define an immutable set of values that configure the default behavior of
 * output destinations that rely on file-based storage.
 */
interface LogSettings {
    val isEnabled: Boolean
    val maxFileCount: Int
    val maxFileSize: Int
    val retentionPolicy: FileSize
}
