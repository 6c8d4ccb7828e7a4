/*
 * Maps a stored BSM thread to an inbox item by copying its fields and adding one derived field,
 * the timestamp from timeInMs formatted with the date format the provider currently supplies.
 */
package com.galvidex.textfree.call.inbox.converters

import bsmthread.BsmThreadEntity
import com.galvidex.textfree.call.util.coredb.CursorController
import com.galvidex.utilities.date.DateFormatProvider
import com.galvidex.utilities.date.PingerDateUtils
import inbox.BSMInboxItem as BsmInboxItem
import javax.inject.Inject

class BsmInboxItemConverter @Inject constructor(
    cursorController: CursorController,
    private val pingerDateUtils: PingerDateUtils,
    private val dateFormatProvider: DateFormatProvider,
) {

    fun convert(bsmThreadEntity: BsmThreadEntity): BsmInboxItem {
        // Arguments are positional, so their order must match the BsmInboxItem constructor; date,
        // timeInMs and time are passed raw next to the formatted string.
        return BsmInboxItem(
            bsmThreadEntity.conversationId,
            bsmThreadEntity.phoneNumber,
            bsmThreadEntity.displayText,
            bsmThreadEntity.date,
            bsmThreadEntity.timeInMs,
            bsmThreadEntity.time,
            pingerDateUtils.formatTimestamp(
                bsmThreadEntity.timeInMs,
                dateFormatProvider.dateFormat,
            ),
            bsmThreadEntity.type,
            bsmThreadEntity.profileName,
            bsmThreadEntity.canBlock,
        )
    }
}
