package parsing

/**
 * Reads a flag sent as text, as push payloads do: "1" and "true" (any case) are true, anything
 * else, null included, is false.
 */
object BooleanParser {

    @JvmStatic
    fun parse(value: String?): Boolean {
        return value == "1" || value.equals("true", ignoreCase = true)
    }
}
