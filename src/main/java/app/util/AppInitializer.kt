package app.util

import android.app.Application
import app.time.ThreeTenAssets

object AppInitializer {

  /**
   * Lets Java callers call initialize without going through INSTANCE.
   */
  @JvmStatic
  fun initialize(application: Application) {
      ThreeTenAssets.initialize(application)
  }
}
