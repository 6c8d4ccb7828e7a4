/*
 * Tracks upload progress per item. It maps a step percentage into a range and compares the result
 * with the stored value. Only a larger value is saved and posted through RequestService.
 */
package com.galvidex.textfree.call.util.helpers

import android.os.Message
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.textfree.call.beans.MediaTransferProgress
import item.ItemType
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgressHelper @Inject constructor(
    private val progressPreferences: ProgressPreferences,
) {

    companion object {
        const val MAX_PROGRESS = 8
    }

    fun updateProgress(steps: Int, offset: Int, maxProgress: Int, itemId: Long) {
        // Integer math maps steps 0 to 100 onto offset to maxProgress. For example, offset 10, max
        // 90 and steps 50 give 10 + 80 * 50 / 100 = 50; the division truncates.
        val progress = offset + ((maxProgress - offset) * steps) / 100

        // Repeated or lower values are dropped, so stored progress never goes down.
        if (progressPreferences.getUploadProgress(itemId) < progress) {
            // 4038: progress update message code
            sendProgressMessage(4038, itemId, progress)
            progressPreferences.setUploadProgress(progress, itemId)
        }
    }

    /**
     * Sends the progress of a video upload as the MediaTransferProgress its listeners read;
     * isLastStep is not part of it.
     */
    fun sendProgressMessage(msgCode: Int, itemId: Long, steps: Int, isLastStep: Boolean = false) {
        // Message.obtain reuses a pooled Message rather than allocating one.
        val msg = Message.obtain()
        msg.what = msgCode
        // The third argument is always false, whatever the caller passes.
        msg.obj = MediaTransferProgress(itemId, steps, false, ItemType.MEDIA)

        RequestService.getInstance().sendMessage(msg)
    }
}
