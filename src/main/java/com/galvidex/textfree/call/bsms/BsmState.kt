/*
 * Three singleton states telling whether a BSM was created, updated or deleted.
 */
package com.galvidex.textfree.call.bsms

sealed class BsmState {
    object BsmUpdatedState : BsmState()
    object BsmDeletedState : BsmState()
    object BsmCreatedState : BsmState()
}
