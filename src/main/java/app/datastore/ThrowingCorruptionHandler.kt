/*
 * DataStore corruption handler that rethrows the CorruptionException unchanged, so corruption
 * reaches the caller.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

internal class ThrowingCorruptionHandler<T> : CorruptionHandler<T> {
  @Throws(CorruptionException::class)
  override suspend fun handleCorruption(ex: CorruptionException): T {
    throw ex
  }
}
