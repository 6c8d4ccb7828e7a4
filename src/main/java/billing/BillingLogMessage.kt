/*
 * A log event tagged "[Billing]" whose message override returns the constructor text.
 */
package billing

import com.galvidex.unifiedlogger.logging.LogEvent2

class BillingLogMessage(message: String) : LogEvent2("[Billing]", message = message) {
  private val message6: String = message

  override val message: String
    get() = message6
}
