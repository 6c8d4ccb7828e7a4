package com.galvidex.textfree.call.calling

import app.calls2.CallDirection
import app.calls2.CallDirectionListener
import javax.inject.Inject

/**
 * Satisfies CallDirectionListener. Every call event is ignored, so there is no post-call work.
 */
internal class TextfreePostCallHandler @Inject constructor() : CallDirectionListener {

    //<editor-fold desc="Post call handler">
    override fun onCallEvent(direction: CallDirection, isOpenSIPConnected: Boolean, connectionPhoneNumber: String?) {
        // Nothing to do after a call.
    }
    //</editor-fold>
}
