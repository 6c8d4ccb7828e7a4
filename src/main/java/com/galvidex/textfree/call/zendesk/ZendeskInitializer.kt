/*
 * Starts the Zendesk SDK with the default messaging factory, reading the channel key from app
 * resources and logging whether setup succeeded or failed.
 */
package com.galvidex.textfree.call.zendesk

import android.content.Context
import javax.inject.Inject
import logging.Logger2
import app.resources.StringIds
import zendesk.android.Zendesk
import zendesk.logger.Logger
import zendesk.messaging.android.DefaultMessagingFactory

class ZendeskInitializer @Inject constructor() {

    private fun onInitSuccess(zendesk: Zendesk) {
        Logger2.info("Zendesk initialization successful")
    }

    private fun onInitFailure(error: Throwable) {
        Logger2.error(error, "Zendesk initialization failed")
    }

    /**
     * A null context skips SDK setup, yet the SDK logger is still switched on because that line
     * runs first.
     */
    fun initialize(context: Context?) {
        Logger.setLoggable(true) // Turn on the Zendesk SDK logger
        context?.let {
            Zendesk.initialize(
                it,
                it.getString(StringIds.zendesk_channel_key),
                ::onInitSuccess,
                ::onInitFailure,
                DefaultMessagingFactory()
            )
        }
    }
}
