/*
 * Contract that exposes an AdFormat config and reports ad events, which may throw JSONException.
 */
package ads2

import ad.types.AdFormat
import org.json.JSONException

interface AdEventSink {
  fun getConfig(): AdFormat

  @Throws(JSONException::class)
  fun sendAdEvent(
      eventName: String,
      adUnitId: String,
      adFormat: String,
      placement: String,
      adapter: String,
      defaultSampleRate: Long,
  )
}
