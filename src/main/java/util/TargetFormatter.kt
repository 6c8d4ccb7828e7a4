package util

import java.net.URLDecoder

/**
 * Turns the ad server's targeting string, which arrives URL-encoded, into its plain
 * "key=value&key=value" form.
 */
object TargetFormatter {

    @JvmStatic
    fun format(target: String): String = URLDecoder.decode(target, "UTF-8")
}
