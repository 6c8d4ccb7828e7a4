package com.galvidex.base.util

/**
 * The parameter that names the action the user took, e.g. "Google" on the welcome screen.
 */
fun actionPair(action: String): Pair<String, Any?> = "Action" to action

/**
 * The parameter of a "Server Error" event that names the failed request; like the other server
 * error events, the key is the event name itself.
 */
fun requestNameParam(requestName: String): Pair<String, Any?> = "Server Error" to requestName
