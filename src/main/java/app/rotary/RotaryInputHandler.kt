package app.rotary

import androidx.compose.ui.node.DelegatableNode

/**
 * Node that receives rotary input events.
 */
interface RotaryInputHandler : DelegatableNode {
    /**
     * Handles a [RotaryScrollEvent] before it is passed on.
     *
     * @param event The rotary input event delegated to this [RotaryInputHandler].
     *
     * @return True, if the event was consumed.
     *
     * @see onRotaryScrollEvent
     */
    fun onPreRotaryScrollEvent(event: RotaryScrollEvent): Boolean

    /**
     * Handles a [RotaryScrollEvent].
     *
     * @param event The rotary input event delegated to this [RotaryInputHandler].
     *
     * @return True, if the event was consumed.
     *
     * @see onPreRotaryScrollEvent
     */
    fun onRotaryScrollEvent(event: RotaryScrollEvent): Boolean
}
