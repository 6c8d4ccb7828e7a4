package com.galvidex.textfree.call.util.calling

import android.text.Spanned
import com.galvidex.textfree.call.util.providers.SpannableProvider
import javax.inject.Inject
import app.ui.StringProvider
import resources.SettingsFragmentProvider

/**
 * Responsible for building the correctly formatted text of the voice balance
 *  to be used in UI elements.
 *
 * @param stringProvider for getting the formatted string.
 * @param spannableProvider for turning the string into a [Spanned].
 */
class VoiceBalanceStringProvider @Inject constructor(
    private val stringProvider: StringProvider,
    private val spannableProvider: SpannableProvider
) {

    /**
     * Builds a correctly formatted [Spanned] based on the given [balanceInMinutes].
     *
     * If the balance is 1, minute_remaining is used, else minutes_remaining.
     *
     * @param balanceInMinutes the remaining minutes.
     */
    fun formatVoiceBalance(balanceInMinutes: Int): Spanned {
        // Only exactly 1 takes the singular string. Zero, negative and larger values all use
        // minutes_remaining, so 0 gives the plural form.
        val rawString = when (balanceInMinutes) {
            1 -> {
                stringProvider.format(SettingsFragmentProvider.minute_remaining, balanceInMinutes)
            }
            else -> {
                stringProvider.format(SettingsFragmentProvider.minutes_remaining, balanceInMinutes)
            }
        }

        // The result is returned as a Spanned for UI elements rather than as a plain string.
        return spannableProvider.toSpanned(rawString)
    }
}
