/*
 * Application log event named "Inbox Shown" that carries no parameter.
 */
package com.galvidex.textfree.call.onboarding

object InboxShownEvent : ApplicationLogFlow.LogEvent(
    "Inbox Shown"
)
