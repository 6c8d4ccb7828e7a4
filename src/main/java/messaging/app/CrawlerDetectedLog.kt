/*
 * Lazy log message reporting crawler detection, with the given device id.
 */
package messaging.app

class CrawlerDetectedLog(val deviceId: String) : () -> Any {
    override fun invoke(): Any =
        "Device build model matches a known crawler. Enabling mock network request mode. Device it: $deviceId"
}
