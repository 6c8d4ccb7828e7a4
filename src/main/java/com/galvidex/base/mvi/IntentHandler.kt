package com.galvidex.base.mvi

/**
 * Intent handler is responsible for processing intents / actions / events from the view layer.
 */
interface IntentHandler<VIEWINTENT> {

    /**
     * Handles the given intent.
     *
     * This method does not return a ViewState, instead it is to be used for any processing needed for the intent
     * and/or for launching intent specific work.
     *
     * @param intent to be handled
     */
    fun handleIntent(intent: VIEWINTENT)
}
