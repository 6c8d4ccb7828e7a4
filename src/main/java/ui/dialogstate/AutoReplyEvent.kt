/*
 * Sealed event hierarchy whose single case, DeleteObriTra, carries a nullable AutoReplyBean.
 */
package ui.dialogstate

import com.galvidex.textfree.call.beans.AutoReplyBean

sealed class AutoReplyEvent {
    data class DeleteObriTra(val autoReplyItem: AutoReplyBean?) : AutoReplyEvent()
}
