/*
 * Implements i60 by logging each of two response types through brazelog, with the message built by
 * y60 or z60.
 */
package messaging.app

import messaging.app.a40
import messaging.app.i60
import messaging.app.n_2
import messaging.app.y60
import messaging.app.z60
import com.braze.support.BrazeLogger.brazelog

class ApiResponseLogger : i60 {
  override fun a(apiResponse: n_2) {
    brazelog(message = y60(apiResponse))
  }

  override fun a(apiResponse: a40) {
    brazelog(message = z60(apiResponse))
  }
}
