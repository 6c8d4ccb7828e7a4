package params

/**
 * Marks every communication received before [before] as read.
 */
data class AccountParams(
    val before: String
)
