/*
 * Holds a retry wait in whole seconds and reports it in milliseconds.
 */
package errors

class RetryInfo(private val secondsToWait: Int) {
    fun getRetryDelayMillis(): Long {
        // The Long literal 1000L makes the product Long, so large second counts cannot overflow
        // Int; 90 seconds gives 90000.
        return secondsToWait * 1000L
    }
}
