package app.reflection

import com.galvidex.textfree.call.util.TextActionSource
import com.galvidex.textfree.call.util.UpsellAction

/**
 *  An object that provides the receiving class, typed as a [TextActionSource] class.
 */
object ReceiverClassProvider {

    /**
     * Generics are erased at runtime, so this cast is never checked here.
     */
    @Suppress("UNCHECKED_CAST")
    fun getReceiverClass(): Class<TextActionSource> = UpsellAction::class.java as Class<TextActionSource>
}
