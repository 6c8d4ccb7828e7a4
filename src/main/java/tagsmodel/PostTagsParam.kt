package tagsmodel

/**
 * The names of the tags to create.
 */
data class PostTagsParam(
    val tags: List<String>
)
