/*
 * Lists the causes a location lookup can fail with.
 */
package errors

enum class LocationErrorReason {
    GPS_UNAVAILABLE,
    NO_GOOGLE_ACCOUNT,
    NO_INTERNET_CONNECTION,
}
