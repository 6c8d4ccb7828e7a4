/*
 * Describes dialpad keys and builds the four rows of three in phone-keypad order: 1–3, 4–6, 7–9,
 * then *, 0 and #. Each key's letter line is read from string resources. Each key's character is
 * derived from its tone, and keys built here always keep the default letters font.
 */
package com.galvidex.textfree.call.ui.callscreen

import android.content.Context
import app.resources.StringIds
import app.resources2.ResFont
import com.galvidex.voice.DTMFTone

/**
 * One key of the dialpad: the character it enters, the letters shown under it, the character a
 * long press enters instead (empty for none) and the tone it plays.
 */
data class DialpadKeyModel(
    val key: String,
    val letters: String,
    val tone: DTMFTone,
    val longPressKey: String = "",
    val lettersFont: Int = ResFont.aileron,
) {

    /**
     * True only for a non-empty longPressKey; among the rows built here, only the 0 key has one.
     */
    val hasLongPressKey: Boolean
        get() = longPressKey.isNotEmpty()

    companion object {

        // The key text is the tone's asciiCode turned into a one-character string, so a code of 49
        // yields "1".
        private fun key(tone: DTMFTone, letters: String, longPressKey: String = "") =
            DialpadKeyModel(Char(tone.asciiCode.toInt()).toString(), letters, tone, longPressKey)

        // Key 1 shows no letters. Each row function takes a Context only to read the letter
        // strings.
        fun firstRow(context: Context): List<DialpadKeyModel> = listOf(
            key(DTMFTone.ONE, ""),
            key(DTMFTone.TWO, context.getString(StringIds.two_chars)),
            key(DTMFTone.THREE, context.getString(StringIds.three_chars)),
        )

        fun secondRow(context: Context): List<DialpadKeyModel> = listOf(
            key(DTMFTone.FOUR, context.getString(StringIds.four_chars)),
            key(DTMFTone.FIVE, context.getString(StringIds.five_chars)),
            key(DTMFTone.SIX, context.getString(StringIds.six_chars)),
        )

        fun thirdRow(context: Context): List<DialpadKeyModel> = listOf(
            key(DTMFTone.SEVEN, context.getString(StringIds.seven_chars)),
            key(DTMFTone.EIGHT, context.getString(StringIds.eight_chars)),
            key(DTMFTone.NINE, context.getString(StringIds.nine_chars)),
        )

        /**
         * A long press on 0 enters "+".
         */
        fun fourthRow(context: Context): List<DialpadKeyModel> = listOf(
            key(DTMFTone.ASTERISK, ""),
            key(DTMFTone.ZERO, context.getString(StringIds.zero_chars), longPressKey = "+"),
            key(DTMFTone.HASH, ""),
        )
    }
}
