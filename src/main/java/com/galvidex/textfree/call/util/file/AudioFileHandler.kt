package com.galvidex.textfree.call.util.file

import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.PingerFileProvider
import java.io.File
import javax.inject.Inject

/**
 * Where the app keeps its own audio recordings (voice messages and greetings being recorded), and
 * the recording files that older versions left in the app's directory.
 */
class AudioFileHandler @Inject constructor(
    private val pingerFileProvider: PingerFileProvider,
    private val fileHandler: FileHandler
) {

    fun getRecordingsDirectory(): File = File(pingerFileProvider.getPingerDirectory(), RECORDINGS_DIRECTORY)

    /**
     * True for a path (with or without a "file://" prefix) inside the recordings directory.
     */
    fun isRecordingFile(path: String): Boolean =
        path.removePrefix(FILE_PREFIX).startsWith(getRecordingsDirectory().absolutePath + File.separator)

    /**
     * Deletes every recording, keeping the directory.
     */
    fun clearRecordings() {
        getRecordingsDirectory().listFiles()?.forEach { fileHandler.deleteRecursively(it) }
    }

    fun getOldRecordingFile(): File = File(pingerFileProvider.getPingerDirectory(), OLD_RECORDING_FILE)

    fun getOldGreetingFile(): File = File(pingerFileProvider.getPingerDirectory(), OLD_GREETING_FILE)

    private companion object {
        const val FILE_PREFIX = "file://"
        const val RECORDINGS_DIRECTORY = "recordings"
        const val OLD_RECORDING_FILE = "recording"
        const val OLD_GREETING_FILE = "greeting"
    }
}
