package errorreporting

import android.util.Log

/**
 * Reports a problem that the code can go on after.
 */
object ErrorReporter {

    private const val TAG = "ErrorReporter"

    @JvmStatic
    fun report(target: ReportTarget, message: String) {
        when (target) {
            ReportTarget.CONSOLE -> Log.e(TAG, message)
        }
    }
}
