/*
 * Wraps the Braze metadata column of the current cursor row, read by column name, into a
 * view-holder model together with whether this row is the cursor's last.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import android.database.Cursor
import app.conversation.model.BrazeNativeMessageHolderModel
import storage.schema.MessageColumn
import javax.inject.Inject

class BrazeNativeMessageHolderConverter @Inject constructor() {
    fun convertBrazeMessage(cursor: Cursor): BrazeNativeMessageHolderModel {
        val metaIndex = cursor.getColumnIndex(MessageColumn.BRAZE_METADATA.colName)
        val isLast = cursor.isLast
        val metadata = cursor.getString(metaIndex)

        return BrazeNativeMessageHolderModel(isLast, metadata)
    }

}
