/*
 * The four states of the call state machine, each a singleton object, so states carry no data and
 * compare by identity.
 */
package com.galvidex.textfree.call.util.calling.statemachine

import com.google.android.gms.common.annotation.KeepName

@KeepName
sealed class CallState {
    @KeepName
    object Idle : CallState()

    @KeepName
    object Ringing : CallState()

    @KeepName
    object ActiveCall : CallState()

    @KeepName
    object PreparingCall : CallState()
}
