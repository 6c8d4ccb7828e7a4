/*
 * Implements IntentHandler by only passing each intent's string form to Logger.e; the class is
 * open for overriding.
 */
package com.galvidex.base.mvi

import logging.Logger2 as Logger
import javax.inject.Inject

open class GeneralIntentTimberLogger<VIEWINTENT> @Inject constructor() : IntentHandler<VIEWINTENT> {

    override fun handleIntent(intent: VIEWINTENT) {
        Logger.e("Handling intent: $intent")
    }
}
