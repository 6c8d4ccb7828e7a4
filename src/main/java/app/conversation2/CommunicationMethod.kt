/*
 * Maps stored integer codes 1 to 8 to pinger and carrier kinds of text, media, call and voicemail.
 */
package app.conversation2

enum class CommunicationMethod(val value: Int) {
  METHOD_PINGER_TEXT(1),
  METHOD_PINGER_MEDIA(2),
  METHOD_PINGER_CALL(3),
  METHOD_PINGER_VOICEMAIL(4),
  METHOD_CARRIER_TEXT(5),
  METHOD_CARRIER_MEDIA(6),
  METHOD_CARRIER_CALL(7),
  METHOD_PINGER_VOICEMAIL_TRANSCRIPTION(8);

  companion object {
    // Unknown or missing values fall back to METHOD_PINGER_TEXT
    fun fromValue(value: Int?): CommunicationMethod {
      return if (value != null) {
        // Scans every constant, so for example 7 gives METHOD_CARRIER_CALL.
        values().firstOrNull { it.value == value } ?: METHOD_PINGER_TEXT
      } else
      METHOD_PINGER_TEXT
    }
  }
}
