package com.galvidex.textfree.call.push

import android.os.Bundle
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.push.handlers.AccountBlockStatePushHandler
import com.galvidex.textfree.call.push.handlers.AccountStatePushHandler
import com.galvidex.textfree.call.push.handlers.AssignedPhoneChangedHandler
import com.galvidex.textfree.call.push.handlers.SICNPushHandler
import com.galvidex.textfree.call.push.handlers.ConversationStatusUpdatePushHandler
import com.galvidex.textfree.call.push.handlers.EndOfCallPushHandler
import com.galvidex.textfree.call.push.handlers.IncomingMessagePushHandler
import com.galvidex.textfree.call.push.handlers.MarkAllAsReadPushHandler
import com.galvidex.textfree.call.push.handlers.MissedCallPushHandler
import javax.inject.Inject
import toothpick.Toothpick

/**
 * Default implementation of the factory that creates [PushHandler] for a [PushFeatureCode].
 */
open class PingerPushFeatureCodeHandlerFactory @Inject constructor(
    private val flavorProfile: FlavorProfile
) {

    /**
     * Creates a [PushHandler] based on a feature code.
     * It may return null if the type found on the [Bundle] is not supported.
     *
     * @param bundle the data received with the push notifications
     */
    fun createHandlerFor(bundle: Bundle): PushHandler? {
        // The flavor check comes first, so unsupported flavors never read the bundle.
        if (!flavorProfile.supportsPushFeatureCodes())
            return null

        val featureCode = bundle.getString(FEATURE_CODE_KEY)
        if (featureCode.isNullOrEmpty())
            return null

        return createHandlerForCode(featureCode)
    }

    /**
     * Creates a [PushHandler] based on the given feature code.
     *
     * @param code defines the logic to handler the push notification
     * @return nullable [PushHandler] might be null if feature code represents a functionality not supported by this application
     */
    protected open fun createHandlerForCode(code: String): PushHandler? {
        val featureCode = PushFeatureCode.findByCode(code)
        // Handlers are resolved from the Toothpick root scope on every call, so their dependencies
        // come from whatever is bound there.
        val scope = Toothpick.openRootScope()
        return when (featureCode) {
            PushFeatureCode.SIDELINE_INCOMING_CALL_NAME -> scope.getInstance(SICNPushHandler::class.java)

            PushFeatureCode.ACCOUNT_STATE_CHANGED -> scope.getInstance(AccountStatePushHandler::class.java)

            PushFeatureCode.MARK_ALL_READ -> scope.getInstance(MarkAllAsReadPushHandler::class.java)

            PushFeatureCode.CONVERSATION_STATUS_UPDATE -> scope.getInstance(ConversationStatusUpdatePushHandler::class.java)

            PushFeatureCode.END_OF_CALL -> scope.getInstance(EndOfCallPushHandler::class.java)

            PushFeatureCode.MISSED_CALL -> scope.getInstance(MissedCallPushHandler::class.java)

            PushFeatureCode.ACCOUNT_BLOCK_STATE_CHANGED -> scope.getInstance(AccountBlockStatePushHandler::class.java)

            PushFeatureCode.INCOMING_MESSAGE -> scope.getInstance(IncomingMessagePushHandler::class.java)

            PushFeatureCode.ASSIGNED_PHONE_CHANGED -> scope.getInstance(AssignedPhoneChangedHandler::class.java)
            else -> null
        }
    }

    companion object {

        /**
         * This extra key is used to determine which logic should be performed as result of receiving a push notification
         * check [PushFeatureCode] for supported handlers
         * */
        const val FEATURE_CODE_KEY = "fc"
    }
}
