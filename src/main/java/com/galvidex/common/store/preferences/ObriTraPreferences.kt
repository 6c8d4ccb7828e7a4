package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Accessor for auto reply preferences
 */
@Singleton
class ObriTraPreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    /**
     * Each list is kept as one string; null when unset, and setting null removes the key.
     */
    var callObriTra: String?
        get() = preferences.getStringWithDefault(KEY_CALL_AUTO_REPLIES, null)
        set(obriTra) = preferences.putString2(KEY_CALL_AUTO_REPLIES, obriTra)

    var textObriTra: String?
        get() = preferences.getStringWithDefault(KEY_TEXT_AUTO_REPLIES, null)
        set(obriTra) = preferences.putString2(KEY_TEXT_AUTO_REPLIES, obriTra)

    /**
     * The selected replies are only written here; no getter in this class reads them.
     */
    fun setSelectedCallAutoReply(autoReply: String?) {
        preferences.putString2(KEY_SELECTED_CALL_AUTO_REPLY, autoReply)
    }

    fun setSelectedTextAutoReply(autoReply: String?) {
        preferences.putString2(KEY_SELECTED_TEXT_AUTO_REPLY, autoReply)
    }

    /**
     * Removes both stored lists and both selections, so they read as unset until synced again.
     */
    fun reset() {
        preferences.remove(
            KEY_CALL_AUTO_REPLIES,
            KEY_SELECTED_CALL_AUTO_REPLY,
            KEY_TEXT_AUTO_REPLIES,
            KEY_SELECTED_TEXT_AUTO_REPLY
        )
    }

    companion object {

        // Keys
        private const val KEY_CALL_AUTO_REPLIES = "ObriTra.KEY_CALL_AUTO_REPLIES"
        /**
         * The "ObriTra." prefix keeps these keys apart from other accessors sharing the app
         * preferences file.
         */
        private const val KEY_SELECTED_CALL_AUTO_REPLY = "ObriTra.KEY_SELECTED_CALL_AUTO_REPLY"
        private const val KEY_TEXT_AUTO_REPLIES = "ObriTra.KEY_TEXT_AUTO_REPLIES"
        private const val KEY_SELECTED_TEXT_AUTO_REPLY = "ObriTra.KEY_SELECTED_TEXT_AUTO_REPLY"
    }
}
