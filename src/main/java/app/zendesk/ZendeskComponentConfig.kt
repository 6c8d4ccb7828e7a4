/*
 * Immutable value holder for the channel key, base URL, version name and OS version.
 */
package app.zendesk

import zendesk.android.c

internal data class ZendeskComponentConfig(
    val channelKey: c,
    val baseUrl: String,
    val versionName: String,
    val osVersion: String,
)
