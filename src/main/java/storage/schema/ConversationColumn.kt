/*
 * Names the conversation table's columns; toString returns the column name, so string templates
 * yield it directly.
 */
package storage.schema

enum class ConversationColumn(
    val colName: String,
) {
    ID("_id"),
    BACKEND_ID("backend_id"),
    NAME("name"),
    PICTURE_URL("picture_url"),
    PICTURE_PATH("picture_path"),
    TIMESTAMP("time_stamp"),
    UNREAD_COUNT("unread_count"),
    ;

    /**
     * index is the ordinal, so inserting a constant mid-list shifts every later index.
     */
    val index: Int = ordinal

    override fun toString(): String = colName
}
