/*
 * Display values for voice quality: signal text and an icon value.
 */
package app.voice

data class VoiceQualityViewInfo(val signalStrengthText: String = "", val connectionQualityIcon: Int = -1)
