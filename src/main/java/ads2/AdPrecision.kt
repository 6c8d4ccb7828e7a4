/*
 * Maps integer precision codes to camel-case labels; an unknown code logs a debug message and
 * yields the fallback label with the code appended.
 */
package ads2

import app.misadex.log.AdLog

enum class AdPrecision(
    private val adPrecisionValue: Int,
    private val camelCaseValue: String,
) {
  FALLBACK(
      -1,
      "fallbackValue",
  ),
  UNKNOWN(0, "unknown"),
  ESTIMATED(1, "estimated"),
  PUBLISHER_PROVIDED(2, "publisherProvided"),
  PRECISE(3, "precise"),
  ;

  companion object {
    fun toCamelCaseValue(adPrecisionValue: Int): String {
      // Linear scan over all entries; a code of -1 matches FALLBACK and returns its plain label.
      for (adPrecision in values()) {
        if (adPrecision.adPrecisionValue == adPrecisionValue) {
          return adPrecision.camelCaseValue
        }
      }
      AdLog.debugLog(
          AdLog.LogArea.BASIC,
          "Unknown adPrecisionValue: $adPrecisionValue! Returning fallback value.",
      )
      // For example, code 7 gives "fallbackValue(7)".
      return "${FALLBACK.camelCaseValue}($adPrecisionValue)"
    }
  }
}
