package com.galvidex.textfree.call.voicemail

import android.media.AudioManager
import com.galvidex.common.logger.PingerLogger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

/**
 * Use case for setting the audio manager mode.
 * @param pingerLogger the logger
 * @property ioDispatcher the coroutine dispatcher
 */
class SetAudioManagerMode @Inject constructor(
	private val pingerLogger: PingerLogger,
	@ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
) {

	/**
	 * Sets the audio mode on the audio manager.
	 * @param audioManager the audio manager
	 * @param mode the mode to set
	 */
	fun setAudioManagerMode(audioManager: AudioManager?, mode: Int) {
		// Failures never reach the caller: a null manager is logged and skipped, and any exception
		// from setting the mode is caught and only logged.
		try {
			if (audioManager != null) {
				audioManager.mode = mode
			} else {
				pingerLogger.logInfo("Could not set audio manager mode, audioManager is null")
			}
		} catch (ex: Exception) {
			pingerLogger.logInfo("Could not set audio manager mode")
		}
	}

	/**
	 * Invokes the use case on a coroutine with the provided [ioDispatcher].
	 * @param audioManager the audio manager
	 * @param mode the mode to set
	 */
	fun invokeAsync(audioManager: AudioManager?, mode: Int) {
		// Each call makes a new scope. The call returns before the mode is set, and the caller
		// gets no Job to wait on or cancel.
		CoroutineScope(ioDispatcher).launch {
			setAudioManagerMode(audioManager, mode)
		}
	}
}
