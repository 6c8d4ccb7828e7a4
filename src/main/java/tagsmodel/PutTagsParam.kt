package tagsmodel

import com.galvidex.pingerrestrequest.tags.model.Tag

/**
 * The tags to update, whole.
 */
data class PutTagsParam(
    val tags: List<Tag>
)
