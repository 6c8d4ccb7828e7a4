package parsing

/**
 * Reads a flag column or value given as text ("1" or "true" are true), see [BooleanParser].
 */
fun String?.parseBoolean(): Boolean = BooleanParser.parse(this)
