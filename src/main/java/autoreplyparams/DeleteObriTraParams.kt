package autoreplyparams

/**
 * The auto-replies to delete, by their server ids.
 */
data class DeleteObriTraParams(
    val obriTra: List<String>
)
