/*
 * Stores the voice balance values and two warning flags as separate preference entries under fixed
 * keys. Two balances are kept apart: calling seconds, read with a default of -1, and received
 * balance seconds, read with a default of 0. The two warning flags are only written here; no
 * method reads them back.
 */
package com.galvidex.textfree.call.voice.balance.dao

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import toothpick.InjectConstructor
import voicebalancestorage.VoiceBalanceDao

/**
 * Every read and write goes straight to the app preferences, without caching or validating the values.
 */
@InjectConstructor
class VoiceBalancePreferencesDao(
      @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper,
) : VoiceBalanceDao {

      /**
       * -1 when no balance has been stored, which tells that case apart from a zero balance.
       */
      override fun loadVoiceBalanceSeconds() = preferences.getInt(KEY_CALLING_SECONDS, -1)

      override fun saveVoiceBalanceSeconds(seconds: Int) {
            // Overwrites any earlier value; saving -1 would later read back as the unset case.
            preferences.putInt(KEY_CALLING_SECONDS, seconds)
      }

      override fun saveOutOfMinutesWarning(enabled: Boolean) {
            preferences.putBoolean(KEY_OUT_OF_MINUTES_WARNING, enabled)
      }

      override fun saveLowMinutesWarning(enabled: Boolean) {
            preferences.putBoolean(KEY_LOW_MINUTES_WARNING, enabled)
      }

      override fun saveBalanceSeconds(seconds: Int) {
            preferences.putInt(KEY_VOICE_BALANCE_RECEIVED, seconds)
      }

      /**
       * Defaults to 0, so an unset received balance cannot be told apart from a zero one, unlike
       * loadVoiceBalanceSeconds.
       */
      override fun loadBalanceSeconds() = preferences.getInt(KEY_VOICE_BALANCE_RECEIVED, 0)

      private companion object {
            // These strings are the stored preference names; renaming one leaves values saved
            // under the old name unread.
            const val KEY_CALLING_SECONDS = "key_calling_seconds"
            const val KEY_OUT_OF_MINUTES_WARNING = "out_of_minutes_voice_balance_warning"
            const val KEY_LOW_MINUTES_WARNING = "low_minutes_voice_balance_warning"
            const val KEY_VOICE_BALANCE_RECEIVED = "key_voice_balance_received"
      }
}
