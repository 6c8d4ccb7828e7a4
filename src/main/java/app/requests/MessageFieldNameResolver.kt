/*
 * Looks up the TFMessages field name matching a message what code.
 */
package app.requests

import com.galvidex.common.messaging.MessageHelper
import com.galvidex.textfree.call.messaging.TFMessages

object MessageFieldNameResolver {
    fun getMessageFieldName(what: Int) = MessageHelper.getFieldNameForMessage(TFMessages::class.java, what)
}
