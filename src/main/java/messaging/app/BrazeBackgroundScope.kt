/*
 * Process-wide coroutine scope running its work on one dedicated background thread, plus a
 * writable slot for a shared fz.
 */
package messaging.app

import messaging.app.fz
import messaging.app.z70
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

/** Coroutine scope and context provider used by Braze. */
object BrazeBackgroundScope : CoroutineScope {

  /**
   * A single-thread executor runs these coroutines one at a time, and SupervisorJob stops one
   * child's failure from cancelling the others.
   */
  private val scopeContext = (Executors.newSingleThreadExecutor().asCoroutineDispatcher() +
    z70(CoroutineExceptionHandler) +
    SupervisorJob())

  /**
   * Starts null; any caller may set it.
   */
  @JvmField
  var sharedInstance: fz? = null

  override val coroutineContext: CoroutineContext = scopeContext
}
