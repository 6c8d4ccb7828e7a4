/*
 * Throwable carrying a location failure reason plus an optional result code.
 */
package errors

class LocationException(val reason: LocationErrorReason, val resultCode: Int? = null) : Throwable()
