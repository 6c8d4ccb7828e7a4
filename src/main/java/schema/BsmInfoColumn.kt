package schema

/**
 * Columns of the legacy bsm_info table, in table order: [index] is the column's position in a
 * SELECT * row and [colName] its name, which the main database's bsm_info table shares.
 */
enum class BsmInfoColumn(val colName: String, val index: Int) {
    ID("_id", 0),
    BACKEND_ID("backend_id", 1),
    MESSAGE("message", 2),
    CTA_TEXT("cta_text", 3),
    CTA_URL("cta_url", 4),
    PRIORITY("priority", 5),
    DISPLAY_DURATION("display_duration", 6),
    TIMESTAMP("time_stamp", 7),
    EXPIRATION_TIMESTAMP("expire_time_stamp", 8),
    REPORT_ON_BRAZE("report_on_app_boy", 9),
    IS_DISMISSABLE("is_dismissible", 10),
    BRAZE_METADATA("braze_metadata", 11)
}
