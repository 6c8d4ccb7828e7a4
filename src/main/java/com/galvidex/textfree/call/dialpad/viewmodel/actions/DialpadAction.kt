package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask

/**
 * Because it is sealed, implementations must sit in this module and package.
 */
sealed interface DialpadAction : SuspendTask
