/*
 * Gives access to the Braze singleton and builds the in-app message objects that BSMLogUtil
 * restores and logs.
 */
package com.galvidex.textfree.call.logging

import android.content.Context
import app.messaging4.InAppMessageState
import com.braze.Braze
import com.braze.models.inappmessage.InAppMessageModal
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Wraps access to the Braze instance and the in-app message models.
 */
@Singleton
class BrazeWrapper
    @Inject
    constructor(
        private val context: Context,
    ) {
        // The instance is fetched with the application context, not the injected context itself.
        fun getBraze(): Braze {
            val appContext = context.applicationContext
            return Braze.getInstance(appContext)
        }

        fun createMessageModel(): InAppMessageState = InAppMessageState()

        fun deserializeModal(jsonObject: JSONObject?): InAppMessageModal? {
            if (jsonObject == null) return null
            // A null input, or anything that deserialises to a non-modal message, yields null.
            return getBraze().deserializeInAppMessageString(jsonObject.toString()) as? InAppMessageModal
        }
    }
