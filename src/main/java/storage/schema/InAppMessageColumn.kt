/*
 * Names the in-app message table's columns; toString returns the column name, and index follows
 * declaration order.
 */
package storage.schema

enum class InAppMessageColumn(
    val colName: String,
) {
    ID("_id"),
    BACKEND_ID("backend_id"),
    MESSAGE("message"),
    CTA_TEXT("cta_text"),
    CTA_URL("cta_url"),
    PRIORITY("priority"),
    DISPLAY_DURATION("display_duration"),
    TIMESTAMP("time_stamp"),
    EXPIRATION_TIMESTAMP("expire_time_stamp"),
    /**
     * The column name does not match the constant name, so always read colName rather than name.
     */
    REPORT_ON_BRAZE("report_on_app_boy"),
    IS_DISMISSABLE("is_dismissible"),
    BRAZE_METADATA("braze_metadata"),
    ;

    /**
     * Inserting a constant mid-list shifts the index of every later one.
     */
    val index: Int = ordinal

    override fun toString(): String = colName
}
