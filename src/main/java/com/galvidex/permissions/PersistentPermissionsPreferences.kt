/*
 * Records, for each permission string, whether never ask again was chosen and whether the
 * permission was denied, in a private preferences file of its own. Each key is a fixed prefix plus
 * the permission name, so every permission gets two independent booleans that read false until
 * set.
 */
package com.galvidex.permissions

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentPermissionsPreferences @Inject constructor(private val context: Context) {
  /**
   * Opened lazily on first use, so constructing the singleton does not touch storage.
   */
  private val prefs: SharedPreferences by lazy {
    context.getSharedPreferences(PERMISSIONS_PREFERENCES, Context.MODE_PRIVATE)
  }

  fun setNeverAskAgainSelected(permission: String, selected: Boolean) {
    // apply() writes to disk asynchronously, but a read made right after it already sees the new
    // value in memory.
    prefs.edit().putBoolean(NEVER_ASK_AGAIN_SELECTED_CLASSIFIER + permission, selected).apply()
  }

  fun setDeniedSelected(permission: String, selected: Boolean) {
    prefs.edit().putBoolean(DENIED_SELECTED_CLASSIFIER + permission, selected).apply()
  }

  fun isNeverAskAgainSelected(permission: String): Boolean {
    return prefs.getBoolean(NEVER_ASK_AGAIN_SELECTED_CLASSIFIER + permission, false)
  }

  fun isDeniedSelected(permission: String): Boolean {
    return prefs.getBoolean(DENIED_SELECTED_CLASSIFIER + permission, false)
  }

  companion object {
    private const val PERMISSIONS_PREFERENCES = "com.galvidex.permission.prefs"
    private const val NEVER_ASK_AGAIN_SELECTED_CLASSIFIER = "never_ask_again_selected_"
    private const val DENIED_SELECTED_CLASSIFIER = "denied_selected_"
  }
}
