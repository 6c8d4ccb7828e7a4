/*
 * Reads and replaces one account's messaging sync entry. Updates return a new AppState, and reads
 * of an unknown account return a fresh all-NEEDS_SYNC state without storing it.
 */
@file:JvmName("AppStateKt")

package com.galvidex.common.app.state.domain.entities

fun AppState.copyUpdateMessagingSyncState(
    accountId: String,
    messagingSyncState: MessagingSyncState
): AppState = copy(
    overallMessagingSyncState = this@copyUpdateMessagingSyncState.overallMessagingSyncState.plus(accountId to messagingSyncState)
)

fun AppState.getMessagingSyncState(accountId: String): MessagingSyncState =
    overallMessagingSyncState[accountId] ?: MessagingSyncState()
