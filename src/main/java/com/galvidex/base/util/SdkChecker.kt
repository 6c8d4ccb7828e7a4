package com.galvidex.base.util

import android.os.Build
import javax.inject.Inject

/**
 * Reads Build.VERSION.SDK_INT on every call instead of caching it. Each check compares against a
 * platform constant.
 */
class SdkChecker @Inject constructor() {

    /**
     * Checks if the SDK version is at least Android O (API level 26).
     */
    fun isAtLeastAndroidO(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * Checks if the SDK version is at least Android O MR1 (API level 27).
     */
    fun isAtLeastAndroidO1(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
    }

    /**
     * Checks if the SDK version is at least Android P (API level 28).
     */
    fun isAtLeastAndroidP(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    /**
     * Checks if the SDK version is at least Android Q (API level 29).
     */
    fun isAtLeastAndroidQ(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * Checks if the SDK version is at least Android R (API level 30).
     */
    fun isAtLeastAndroidR(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * Checks if the SDK version is above Android R (API level 30).
     */
    fun isAboveAndroidR(): Boolean {
        // Uses strict greater-than, so this is false on API 30 itself, where isAtLeastAndroidR is
        // true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R
    }

    /**
     * Checks if the SDK version is at least Android T (API level 33).
     */
    fun isAtLeastAndroidT(): Boolean {
        // Named T, but checks TIRAMISU (API 33). S (31) has its own check below.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Same as [isAtLeastAndroidT].
     */
    fun isAtLeastTiramisu(): Boolean = isAtLeastAndroidT()

    /**
     * Checks if the SDK version is at least Android S (API level 31).
     */
    fun isAtLeastS(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /**
     * Same as [isAtLeastAndroidQ].
     */
    fun isAtLeastQ(): Boolean = isAtLeastAndroidQ()

    /**
     * Scoped storage is enforced for every app from Android R (API level 30) on.
     */
    fun isScopedStorageEnforced(): Boolean = isAtLeastAndroidR()

    /**
     * Notification channels exist from Android O (API level 26) on.
     */
    fun supportsNotificationChannels(): Boolean = isAtLeastAndroidO()

    /**
     * Replying straight from a notification (RemoteInput inline reply) exists from Android N
     * (API level 24) on.
     */
    fun isInlineReplySupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * The phone permission group (READ_PHONE_STATE, ANSWER_PHONE_CALLS) is asked for at run time
     * from Android O (API level 26) on, where ANSWER_PHONE_CALLS exists.
     */
    fun isPhonePermissionSupported(): Boolean = isAtLeastAndroidO()

    /**
     * Checks if the SDK version is at least the given API level.
     */
    fun isAtLeastApi(apiLevel: Int): Boolean = Build.VERSION.SDK_INT >= apiLevel

    /**
     * NetworkCapabilities.NET_CAPABILITY_FOREGROUND exists from Android P (API level 28) on.
     */
    fun isForegroundCapabilitySupported(): Boolean = isAtLeastAndroidP()

    /**
     * The share sheet shows a content preview from Android Q (API level 29) on.
     */
    fun isRichSharePreviewSupported(): Boolean = isAtLeastAndroidQ()

    /**
     * NotificationChannel.isBlockable exists from Android P (API level 28) on.
     */
    fun supportsBlockableChannels(): Boolean = isAtLeastAndroidP()

    /**
     * NotificationChannel.canBubble exists from Android Q (API level 29) on.
     */
    fun supportsBubbles(): Boolean = isAtLeastAndroidQ()

    /**
     * From Android T (API level 33) on, the storage permission group no longer governs media reads.
     */
    fun isStoragePermissionExempt(): Boolean = isAtLeastAndroidT()

    /**
     * Expedited jobs run as such from Android S (API level 31) on.
     */
    fun supportsExpeditedWork(): Boolean = isAtLeastS()
}
