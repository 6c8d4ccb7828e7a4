package com.galvidex.textfree.call.voice.balance.dao

import com.galvidex.common.store.preferences.UserPreferences
import toothpick.InjectConstructor
import zs.VoiceBalanceDao

/**
 * Every read and write goes straight to UserPreferences, without caching or validating the values.
 */
@InjectConstructor
class VoiceBalancePreferencesDao(
      private val userPreferences: UserPreferences,
) : VoiceBalanceDao {

      override fun setVoiceBalance(voiceBalance: Int) {
            userPreferences.o(voiceBalance)
      }

      override fun getVoiceBalance() = userPreferences.e()

      override fun getBalanceLimit() = userPreferences.c()

      override fun setBalanceAlertEnabled(isAlertEnabled: Boolean) {
            userPreferences.n(isAlertEnabled)
      }

      override fun setBalanceLimit(limit: Int) {
            userPreferences.m(limit)
      }

      override fun setVoiceEnabled(isEnabled: Boolean) {
            userPreferences.j(isEnabled)
      }
}
