package com.galvidex.textfree.call.dialpad.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask

/**
 * A dialpad task that flavors may implement in their own packages.
 */
interface DialpadAction : SuspendTask
