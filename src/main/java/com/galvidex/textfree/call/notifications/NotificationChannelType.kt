/*
 * Kinds of notification channel, used here to pick a notification sound.
 */
package com.galvidex.textfree.call.notifications

enum class NotificationChannelType {
    Message,
    MissedCalls,
    IncomingCall,
    Default
}
