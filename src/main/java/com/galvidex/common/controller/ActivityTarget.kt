package com.galvidex.common.controller

import android.content.Intent

/**
 * The screen an intent leads to, or what the started screen should do next. It travels in the
 * intent as an extra.
 */
enum class ActivityTarget {
    AFTER_LOGOUT,
    ASSIGN_NUMBER,
    CONVERSATION,
    CREATE_ACCOUNT,
    EXTRA_OPTIONS_ACTIVITY,
    GOTO_CALL_THEN_CONVERSATION,
    GOTO_CALL_THEN_RETURN,
    LOGIN,
    SETTINGS,
    WELCOME;

    /**
     * Puts this target into [intent].
     */
    fun infest(intent: Intent) {
        intent.putExtra(EXTRA_ACTIVITY_TARGET, name)
    }

    companion object {
        const val EXTRA_ACTIVITY_TARGET = "activity_target"
    }
}
