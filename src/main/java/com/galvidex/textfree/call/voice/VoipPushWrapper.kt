/*
 * Marks a VoIP push bundle with push type 1063 and passes it to whatever handler the factory
 * returns for it. That handler then runs in a new coroutine on the injected dispatcher.
 */
package com.galvidex.textfree.call.voice

import android.os.Bundle
import com.galvidex.textfree.call.push.PingerPushFeatureCodeHandlerFactory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

/**
 * Wrapper for {@link PingerPushFeatureCodeHandlerFactory}.
 */
class VoipPushWrapper @Inject constructor(
    private val pushFeatureCodeHandlerFactory: PingerPushFeatureCodeHandlerFactory,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {

    fun handleVoipPush(bundle: Bundle) {
        // This writes into the caller's own bundle, so the factory and the handler both see the
        // type.
        bundle.putInt("pushType", 1063)
        // If the factory returns null, the push is dropped without any error.
        pushFeatureCodeHandlerFactory.createHandlerFor(bundle)?.let { handler ->
            CoroutineScope(ioDispatcher).launch {
                handler.execute(bundle)
            }
        }
    }
}
