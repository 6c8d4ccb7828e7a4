package app.account

/**
 * Represent A2P status for an [Account2]
 */
enum class A2pStatus {
    Incomplete, User_Submitted, Pending, Rejected, Active, Inactive, None;

    companion object {
        /**
         * Matching is exact and case-sensitive; any unknown name falls back to None rather than
         * throwing.
         */
        fun fromName(name: String): A2pStatus = values().firstOrNull { it.name == name } ?: None
    }
}
