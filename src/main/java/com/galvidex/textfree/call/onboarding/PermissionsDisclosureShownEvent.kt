/*
 * Application log event named "Permissions Disclosure Shown" that carries no parameter.
 */
package com.galvidex.textfree.call.onboarding

object PermissionsDisclosureShownEvent : ApplicationLogFlow.LogEvent(
    "Permissions Disclosure Shown"
)
