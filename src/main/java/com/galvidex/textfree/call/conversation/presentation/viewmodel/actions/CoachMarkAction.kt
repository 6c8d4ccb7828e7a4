/*
 * Holds a coach mark type but does no work when executed.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.presentation.viewmodel.CoachMarkType

class CoachMarkAction(
    private val coachMarkType: CoachMarkType
) : SuspendTask {
    override suspend fun execute() {
        // Does nothing.
    }
}
