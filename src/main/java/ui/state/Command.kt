package ui.state

/**
 * Something a screen's view model tells the screen to do once, such as navigating elsewhere.
 */
interface Command
