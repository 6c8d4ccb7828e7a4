/*
 * Maps message directions to integer codes, IN as 1 and OUT as 2, and back.
 */
package app.broadcast

enum class MessageDirection(val value: Int) {
   IN(1),
    OUT(2);
        companion object DirectionLookup {
            // Unknown values fall back to IN
            @JvmStatic
            fun getByValue(value: Int) : MessageDirection {
                // Scans values() for an exact match, so getByValue(2) returns OUT.
                return MessageDirection.values().firstOrNull {
                    it.value == value
                }?: IN
            }
        }
}
