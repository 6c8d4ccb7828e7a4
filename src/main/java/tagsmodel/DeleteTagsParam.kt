package tagsmodel

/**
 * The ids of the tags to delete.
 */
data class DeleteTagsParam(
    val tags: List<String>
)
