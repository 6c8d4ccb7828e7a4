/*
 * Maps one-letter status codes to block states; the lookup ignores case and returns NONE for a
 * null, empty or unmatched code.
 */
package blocking

import java.util.Locale

enum class BlockStatus(val id: String) {
    NONE(""),
    NOT_BLOCKED_OR_UNBLOCKED("N"),
    SOFT_BLOCKED("S"),
    HARD_BLOCKED("H"),
    SOFT_BLOCKED_AND_RECEIVES_BLOCK("R"),
    TEMPORARY("T");

    companion object {
        @JvmStatic
        fun getFromString(id: String?): BlockStatus {
            // Both sides are lowercased with Locale.ROOT, so matching does not depend on device
            // locale; for example "h" and "H" both return HARD_BLOCKED.
            if (id != null && id.isNotEmpty()) {
                for (status in values()) {
                    if (!status.id.isNullOrEmpty() && status.id
                            .lowercase(Locale.ROOT) == id.lowercase(Locale.ROOT)
                    ) {
                        return status
                    }
                }
            }
            return NONE
        }
    }
}
