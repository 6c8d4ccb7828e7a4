package com.galvidex.utilities.date

/**
 * A server date string did not match the expected pattern.
 */
class DateTimeParseException(message: String?) : Exception(message)
