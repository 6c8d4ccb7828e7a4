/*
 * Reports the JVM heap in use, total memory minus free memory, converted to megabytes.
 */
package com.galvidex.textfree.call.app.usecase

import math.roundTo
import javax.inject.Inject

class GetUsedRuntimeMemoryUsecase @Inject constructor() {
    val usedMemoryInMb: Double
        get() {
            val runtime = Runtime.getRuntime()
            val usedMemorySize = runtime.totalMemory() - runtime.freeMemory()
            return toMegabytes(usedMemorySize)
        }

    private fun toMegabytes(bytes: Long): Double {
        // For example, 52,428,800 bytes becomes 51,200 KB and then 50.0 MB before roundTo with 2.
        return roundTo((bytes / 1024.0) / 1024.0, 2)
    }

    companion object
}
