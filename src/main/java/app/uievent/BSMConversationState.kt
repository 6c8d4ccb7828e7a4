package app.uievent

/**
 * View state of a brand message conversation. The screen keeps no state of its own: every link
 * click is handled as a one-off UiEvent.
 */
class BSMConversationState
