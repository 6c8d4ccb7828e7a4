/*
 * Reads the currently active BSMInfo records from BSMDatabase and deletes them by backend id.
 * getActiveInfos runs a locked query for the active rows, then walks the cursor outside the lock,
 * turning each row into a BSMInfo with buildBsmInfo, and closes the cursor in a finally block.
 * delete runs through CoreDbHandler and sends request message 3027 only when at least one row was
 * removed.
 */
package com.galvidex.textfree.call.db.bsm

import android.database.Cursor
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.util.coredb.CoreDbHandler
import com.galvidex.textfree.call.util.coredb.CursorController
import toothpick.InjectConstructor
import vl.BSMInfo
import xm.BSMInfoGateway

@InjectConstructor
class BSMInfoDaoGateway(
    private val bsmDatabase: BSMDatabase,
    private val cursorController: CursorController,
    private val coreDbHandler: CoreDbHandler,
    private val requestService: RequestService
) : BSMInfoGateway {

    /**
     * Maps the row the cursor currently points at, so callers must move the cursor first. Columns
     * are found by name, so their order in the query does not matter. Integer flags count as true
     * only when they are exactly 1, so a stored 0 or 2 both become false.
     */
    private fun buildBsmInfo(cursor: Cursor): BSMInfo {
        val backEndIdColumn: Int = cursor.getColumnIndex("backend_id")
        val messageColumn: Int = cursor.getColumnIndex("message")
        val ctaTextColumn: Int = cursor.getColumnIndex("cta_text")
        val ctaURLColumn: Int = cursor.getColumnIndex("cta_url")
        val priorityColumn: Int = cursor.getColumnIndex("priority")
        val displayDurationColumn: Int = cursor.getColumnIndex("display_duration")
        val timeStampColumn: Int = cursor.getColumnIndex("time_stamp")
        val expireTimeStampColumn: Int = cursor.getColumnIndex("expire_time_stamp")
        val reportOnAppBoyColumn: Int = cursor.getColumnIndex("report_on_app_boy")
        val isDismissibleColumn: Int = cursor.getColumnIndex("is_dismissible")
        val brazeMetadataColumn: Int = cursor.getColumnIndex("braze_metadata")

        return BSMInfo(
            backEndId = cursor.getString(backEndIdColumn),
            message = cursor.getString(messageColumn),
            ctaText = cursor.getString(ctaTextColumn),
            ctaUrl = cursor.getString(ctaURLColumn),
            priority = cursor.getInt(priorityColumn),
            displayDurationSeconds = cursor.getInt(displayDurationColumn),
            timeStamp = cursor.getLong(timeStampColumn),
            expireTimeStamp = cursor.getLong(expireTimeStampColumn),
            isSentToAppBoy = cursor.getInt(reportOnAppBoyColumn) == 1,
            isDismissible = cursor.getInt(isDismissibleColumn) == 1,
            brazeMetaData = cursor.getString(brazeMetadataColumn)
        )
    }

    // The database is locked only while the query runs.
    private fun queryActiveInfo(): Cursor = with(bsmDatabase) {
        try {
            lock()
            return@with activeInfo
        } finally {
            unlock()
        }
    }

    override fun getActiveInfos(): List<BSMInfo> {
        // An invalid cursor yields an empty list rather than an error, and the finally block
        // closes the cursor even if building a row throws.
        val cursor = queryActiveInfo()
        val bsmInfoArray = arrayListOf<BSMInfo>()
        try {
            if (cursorController.isValid(cursor)) {
                while (cursor.moveToNext()) {
                    bsmInfoArray.add(buildBsmInfo(cursor))
                }
            }
        } finally {
            cursor?.close()
        }
        return bsmInfoArray
    }

    override fun delete(backEndId: String) {
        // The lambda's return is taken as the deleted row count, so an unknown id gives 0 and
        // sends no message.
        val count = coreDbHandler.execute(bsmDatabase) { database -> database.deleteInfo(backEndId) }
        if (count > 0) {
            requestService.sendMessage(3027)
        }
    }
}
