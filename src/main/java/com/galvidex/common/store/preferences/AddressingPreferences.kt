/*
 * Keeps one unsent draft, a message text and an image path string, in the default app preferences
 * under two fixed keys. Each set, get and clear call touches only its own key, so the text and the
 * image are saved or cleared independently, and a getter returns null when nothing is stored.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier as DefaultPreferences
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AddressingPreferences @Inject constructor(
  @DefaultPreferences private val preferences: SharedPreferencesWrapper
) {

  fun getDraftMessage(): String? {
    return preferences.getString(KEY_DRAFT_MESSAGE, null)
  }

  fun setDraftMessage(draftMessage: String?) {
    preferences.putString(KEY_DRAFT_MESSAGE, draftMessage)
  }

  fun clearDraftMessage() {
    preferences.remove(KEY_DRAFT_MESSAGE)
  }

  fun setDraftImage(draftImage: String?) {
    preferences.putString(KEY_DRAFT_IMAGE, draftImage)
  }

  fun getDraftImagePath(): String? {
    return preferences.getString(KEY_DRAFT_IMAGE, null)
  }

  fun clearDraftImage() {
    preferences.remove(KEY_DRAFT_IMAGE)
  }

  companion object {
    private const val KEY_DRAFT_IMAGE = "Addressing.KEY_DRAFT_IMAGE"
    private const val KEY_DRAFT_MESSAGE = "Addressing.KEY_DRAFT_MESSAGE"
  }
}
