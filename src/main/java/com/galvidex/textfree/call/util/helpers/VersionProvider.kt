/*
 * Exposes fixed build identifiers as constant properties, with appVersion and version both
 * returning versionName unchanged.
 */
package com.galvidex.textfree.call.util.helpers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VersionProvider @Inject constructor() {
    val versionName: String = "12.69"
    val versionCode: Int = 260032
    val applicationId: String = "com.example.messaging"
    val buildTag: String = "RC_v.69"

    /** Same as [versionName]. */
    val appVersion: String get() = versionName

    /** Same as [versionName]. */
    val version: String get() = versionName
}
