/*
 * Recovers from DataStore corruption by returning the value that the supplied function builds from
 * the CorruptionException, rather than rethrowing the error.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler
import java.io.IOException

internal class ReplacingCorruptionHandler<T>(
  private val produceNewData: (CorruptionException) -> T
) : CorruptionHandler<T> {
  @Throws(IOException::class)
  override suspend fun handleCorruption(ex: CorruptionException): T {
    return produceNewData(ex)
  }
}
