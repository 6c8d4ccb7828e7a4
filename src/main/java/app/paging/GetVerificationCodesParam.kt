package app.paging

/**
 * The communications whose verification codes are fetched, by their server ids.
 */
data class GetVerificationCodesParam(
    val communicationIds: List<String>
)
