package com.galvidex.textfree.call.util.providers

import java.io.InputStream
import java.util.Scanner
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Creates scanners over streams, so the code that parses them can be tested.
 */
@Singleton
class ScannerProvider @Inject constructor() {

    fun createScanner(inputStream: InputStream): Scanner = Scanner(inputStream)
}
