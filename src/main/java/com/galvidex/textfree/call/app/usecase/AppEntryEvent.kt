/*
 * Names the app entry points; runRefreshRequests passes APP_ENTERED to
 * FetchAutoReplyAndGreetings.onStartPoint.
 */
package com.galvidex.textfree.call.app.usecase

enum class AppEntryEvent {
    APP_ENTERED,

    LOGIN,

    SYNC_ACCOUNT,

    REGISTRATION_UPSELL,
}
