/*
 * Keeps a Wi-Fi mapping in-progress flag and a mapping deadline in the default app preferences,
 * with the flag reading false until it is set.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier as DefaultPreferences
import com.galvidex.common.store.SharedPreferencesWrapper
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ConnectionPreferences @Inject constructor(
  @DefaultPreferences private val preferences: SharedPreferencesWrapper
) {

  fun isWifiMappingOngoing() = preferences.getBoolean(KEY_IS_WIFI_MAPPING_ONGOING, false)

  /**
   * Stores the current time plus the delay, not the delay alone, so readers compare it with the
   * clock; e.g. 5 minutes set at 1,000,000 ms stores 1,300,000.
   */
  fun setWifiMappingDelay(delayInMinutes: Int) {
    val delayInMilliseconds = TimeUnit.MINUTES.toMillis(delayInMinutes.toLong())
    preferences.putLong(
      KEY_WIFI_MAPPING_DELAY_PLUS_TIMESTAMP,
      System.currentTimeMillis() + delayInMilliseconds
    )
  }

  /**
   * Yields 0 when no delay was ever set.
   */
  fun getWifiMappingDeadline() = preferences.getLong(
    KEY_WIFI_MAPPING_DELAY_PLUS_TIMESTAMP, 0L
  )

  fun setWifiMappingOngoing(ongoing: Boolean) {
    preferences.putBoolean(KEY_IS_WIFI_MAPPING_ONGOING, ongoing)
  }

  companion object {
    private const val KEY_WIFI_MAPPING_DELAY_PLUS_TIMESTAMP =
      "wifi_mapping_delay_plus_timestamp"
    private const val KEY_IS_WIFI_MAPPING_ONGOING =
      "is_wifi_mapping_ongoing"
  }
}
