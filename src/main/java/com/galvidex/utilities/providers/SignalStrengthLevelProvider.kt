/*
 * Maps a signal level to a label from the signal_strength_levels string array.
 */
package com.galvidex.utilities.providers

import android.content.Context

import com.galvidex.utilities.R

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SignalStrengthLevelProvider @Inject constructor(private val context: Context) {
    fun getStrengthLabel(level: Int): String = context.resources.getStringArray(R.array.signal_strength_levels)
        .run {
            // Levels at or beyond the array size fall back to the first entry.
            if (level < size) {
                this[level]
            } else {
                this[0]
            }
        }
}
