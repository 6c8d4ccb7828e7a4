package com.galvidex.unifiedlogger.logging

import android.os.Build

/**
 * Captures various environment and application details
 */
data class AppInfo(
    val os: String = "Android",
    val osVersion: String = Build.VERSION.RELEASE,
    val deviceType: String = Build.DEVICE,
    val appConsumerKey: String,
    val appVersion: String,
    val appVersionCode: Int,
    val installationId: String,
    val userId: String,
    val accountId: String,
    val grantedPermissions: List<String>,
    val classOfServiceGrants: List<String>
)
