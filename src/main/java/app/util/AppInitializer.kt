/*
 * Initializes the AndroidThreeTen date-time library with the given application.
 */
package app.util

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen

object AppInitializer {

  @JvmStatic
  fun initialize(application: Application) {
      AndroidThreeTen.init(application)
  }
}
