/*
 * Holds two notification switches in the persistent preferences store rather than the default one:
 * whether notifications are blocked and whether message previews are shown. When they are unset,
 * blocking reads false and previews read true. canDisplayPrivateInfo and areNotificationsDisabled
 * simply return the two is-getters, so changing a key or a default changes what they return too.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier as PersistentPreferences
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentNotificationsPreferences @Inject constructor(
  @PersistentPreferences private val preferences: SharedPreferencesWrapper
) {

  fun setTextFreeNotificationsBlocked(textFreeNotificationsBlocked: Boolean) {
    preferences.putBoolean(KEY_TEXTFREE_NOTIFICATONS_BLOCKED, textFreeNotificationsBlocked)
  }

  fun setShowPreviewMessage(showPreviewMessage: Boolean) {
    preferences.putBoolean(KEY_SHOW_PREVIEW_MESSAGE, showPreviewMessage)
  }


  fun isTextFreeNotificationsBlocked(): Boolean {
    return preferences.getBoolean(KEY_TEXTFREE_NOTIFICATONS_BLOCKED, false)
  }

  fun isShowPreviewMessage(): Boolean {
    return preferences.getBoolean(KEY_SHOW_PREVIEW_MESSAGE, true)
  }

  /**
   * Message text may be shown in notifications while previews are on.
   */
  fun canDisplayPrivateInfo(): Boolean = isShowPreviewMessage()

  fun areNotificationsDisabled(): Boolean = isTextFreeNotificationsBlocked()

  companion object {
    private const val KEY_TEXTFREE_NOTIFICATONS_BLOCKED =
      "Notifications.KEY_NOTIFICATONS_BLOCKED_TEXTFREE"
    private const val KEY_SHOW_PREVIEW_MESSAGE =
      "Notifications.KEY_NOTIFICATION_SHOW_PREVIEW_MESSAGE"
  }
}
