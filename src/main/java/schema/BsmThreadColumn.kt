package schema

/**
 * Columns of the legacy bsm_brand (thread) table, in table order: [index] is the column's position
 * in a SELECT * row and [colName] its name, which the main database's bsm_brand table shares.
 */
enum class BsmThreadColumn(val colName: String, val index: Int) {
    ID("_id", 0),
    BACKEND_ID("backend_id", 1),
    NAME("name", 2),
    PICTURE_URL("picture_url", 3),
    PICTURE_PATH("picture_path", 4),
    TIMESTAMP("time_stamp", 5),
    UNREAD_COUNT("unread_count", 6)
}
