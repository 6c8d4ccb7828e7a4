/*
 * One singleton per From-To transition, emitted as the side effect type of the call state machine.
 * The thirteen objects have no Idle to Idle, Ringing to Preparing or Preparing to Active.
 */
package com.galvidex.textfree.call.util.calling.statemachine

import com.google.android.gms.common.annotation.KeepName

@KeepName
sealed class SideEffect {
    @KeepName
    object IdleToRinging : SideEffect()

    @KeepName
    object IdleToActive : SideEffect()

    @KeepName
    object IdleToPreparing : SideEffect()

    @KeepName
    object RingingToIdle : SideEffect()

    @KeepName
    object RingingToRinging : SideEffect()

    @KeepName
    object RingingToActive : SideEffect()

    @KeepName
    object ActiveToIdle : SideEffect()

    @KeepName
    object ActiveToActive : SideEffect()

    @KeepName
    object ActiveToRinging : SideEffect()

    @KeepName
    object ActiveToPreparing : SideEffect()

    @KeepName
    object PreparingToPreparing : SideEffect()

    @KeepName
    object PreparingToIdle : SideEffect()

    @KeepName
    object PreparingToRinging : SideEffect()
}
