/*
 * Value holder for a toast's text and length, with equality by both fields.
 */
package app.ui

import android.widget.Toast

class ToastInfo(
    val message: String,
    val duration: Int = Toast.LENGTH_SHORT,
) {
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is ToastInfo -> return false
            message != other.message -> return false
            duration != other.duration -> return false
        }
        return true
    }

    /**
     * Combines both fields with the factor 31, matching equals so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "ToastInfo(message=$message, duration=$duration)"
    }
}
