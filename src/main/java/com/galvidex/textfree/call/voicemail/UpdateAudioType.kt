package com.galvidex.textfree.call.voicemail

import android.media.AudioManager
import com.galvidex.common.logger.PingerLogger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

/**
 * Handles the state of audio when we change from speaker to headset and vice versa
 * @property pingerLogger the logger
 * @property setAudioManagerMode the use case for setting the audio manager mode
 * @property ioDispatcher the coroutine dispatcher
 */
class UpdateAudioType @Inject constructor(
	private val pingerLogger: PingerLogger,
	private val setAudioManagerMode: SetAudioManagerMode,
	@ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) {


	/**
	 * Updates the audio playback mode.
	 * @param audioManager the audio manager
	 * @param playbackMode the mode to set
	 * @param hasWiredHeadset whether a wired headset is connected or not
	 */
	operator fun invoke(
		audioManager: AudioManager?,
		playbackMode: PlaybackMode,
		hasWiredHeadset: Boolean
	) {
		// This returns at once. The mode and speakerphone changes happen later on ioDispatcher, in
		// a scope tied to no lifecycle.
		CoroutineScope(ioDispatcher).launch {
			pingerLogger.logInfo("update playback mode: $playbackMode")
			when (playbackMode) {
				PlaybackMode.HEADSET -> {
					// For HEADSET, a wired headset gives MODE_NORMAL. Without one the mode is
					// MODE_IN_COMMUNICATION.
					setAudioManagerMode.setAudioManagerMode(audioManager,
						if (hasWiredHeadset) AudioManager.MODE_NORMAL else AudioManager.MODE_IN_COMMUNICATION)
					// The speakerphone flag is set after the mode. A null manager skips this
					// silently, while the mode step logs it.
					audioManager?.isSpeakerphoneOn = false
				}

				PlaybackMode.SPEAKER -> {
					// SPEAKER is the inverse of HEADSET: MODE_IN_COMMUNICATION only when a wired
					// headset is plugged in.
					setAudioManagerMode.setAudioManagerMode(audioManager,
						if (hasWiredHeadset) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL)
					audioManager?.isSpeakerphoneOn = true
				}
			}
		}
	}
}
