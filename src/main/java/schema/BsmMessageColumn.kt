package schema

/**
 * Columns of the legacy bsm_message table, in table order: [index] is the column's position in a
 * SELECT * row and [colName] its name, which the main database's bsm_message table shares.
 */
enum class BsmMessageColumn(val colName: String, val index: Int) {
    ID("_id", 0),
    BACKEND_ID("backend_id", 1),
    THREAD_ID("thread_id", 2),
    INBOX_PREVIEW_TEXT("inbox_preview_text", 3),
    MESSAGE_TEXT("message", 4),
    MEDIA_URL("media_url", 5),
    MEDIA_PATH("media_path", 6),
    MEDIA_CLICK_URL("media_click_url", 7),
    STATUS("status", 8),
    TIMESTAMP("time_stamp", 9),
    TYPE("type", 10),
    DISPLAY_DURATION("display_duration", 11),
    EXPIRATION_TIMESTAMP("expire_time_stamp", 12),
    BRAZE_METADATA("appboy_metadata", 13)
}
