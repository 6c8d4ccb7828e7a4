/*
 * Names the message table's columns; toString returns the column name, and index follows
 * declaration order.
 */
package storage.schema

enum class MessageColumn(
    val colName: String,
) {
    ID("_id"),
    BACKEND_ID("backend_id"),
    THREAD_ID("thread_id"),
    INBOX_PREVIEW_TEXT("inbox_preview_text"),
    MESSAGE_TEXT("message"),
    MEDIA_URL("media_url"),
    MEDIA_PATH("media_path"),
    MEDIA_CLICK_URL("media_click_url"),
    STATUS("status"),
    TIMESTAMP("time_stamp"),
    TYPE("type"),
    DISPLAY_DURATION("display_duration"),
    EXPIRATION_TIMESTAMP("expire_time_stamp"),
    BRAZE_METADATA("appboy_metadata"),
    /**
     * MEDIA_TYPE is last, with index 14; the fourteen constants before it match
     * LegacyMessageColumn in name and order.
     */
    MEDIA_TYPE("media_type"),
    ;

    val index: Int = ordinal

    override fun toString(): String = colName
}
