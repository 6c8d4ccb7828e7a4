package com.galvidex.textfree.call.bsms.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask

/** Interface representing an action to be executed. */
interface BSMConversationAction : SuspendTask
